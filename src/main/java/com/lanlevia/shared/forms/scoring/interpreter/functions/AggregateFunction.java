/*
 * Base for aggregate functions: isAggregate is true and willCount defaults to false, which
 * CountFunction overrides.
 */
package com.lanlevia.shared.forms.scoring.interpreter.functions;

public abstract class AggregateFunction extends ScoringFunction {
	public boolean isAggregate() {
		return true;
	}

	public boolean willCount() {
		return false;
	}
}
