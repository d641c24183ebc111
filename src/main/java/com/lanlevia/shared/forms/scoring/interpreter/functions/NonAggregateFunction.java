/*
 * Base for functions that report themselves as neither aggregating nor counting.
 */
package com.lanlevia.shared.forms.scoring.interpreter.functions;

public abstract class NonAggregateFunction extends ScoringFunction {
    @Override
    public boolean isAggregate() {
	return false;
    }

    @Override
    public boolean willCount() {
	return false;
    }
}
