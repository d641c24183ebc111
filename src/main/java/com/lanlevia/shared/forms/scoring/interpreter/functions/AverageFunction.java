/*
 * Implements the AVG aggregate. Every argument must evaluate to an array of numbers, and the
 * result is the mean of all their elements pooled together.
 */
package com.lanlevia.shared.forms.scoring.interpreter.functions;

import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import com.lanlevia.shared.forms.scoring.interpreter.literals.NumberLiteral;
import expressions.Expression;

import java.util.Vector;

public class AverageFunction extends AggregateFunction {
	public boolean canHandleNull(Expression[] arguments) {
		return false;
	}

	public Literal execute(Expression[] arguments) {
		Double total = new Double(0);
		Vector values = populateDecimalArray(arguments);

		// Returning 0 when there are no values avoids dividing by zero. For example, arrays [2,4]
		// and [6] give (2+4+6)/3 = 4.
		if (values.size() == 0) return new NumberLiteral(0);

		for (int i = 0; i < values.size(); i++) {
			total = new Double(total.doubleValue() + ((Double) values.elementAt(i)).doubleValue());
		}

		return new NumberLiteral(total.doubleValue() / values.size());
	}

	public String getName() {
		return "AVG";
	}
}
