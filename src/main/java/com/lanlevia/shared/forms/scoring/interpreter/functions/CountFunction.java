/*
 * Implements the COUNT aggregate, which returns the total number of elements across all its array
 * arguments. It accepts nulls and reports true for willCount.
 */
package com.lanlevia.shared.forms.scoring.interpreter.functions;

import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import com.lanlevia.shared.forms.scoring.interpreter.literals.NumberLiteral;
import expressions.Expression;

import java.util.Vector;

public class CountFunction extends AggregateFunction {
	public boolean canHandleNull(Expression[] arguments) {
		return true;
	}

	public Literal execute(Expression[] arguments) {
		Vector literals = new Vector();

		for (int i = 0; i < arguments.length; i++) {
			// Literal.class admits every element type, so only the size matters. Each argument
			// must still evaluate to an ArrayLiteral, and [1,"a"] with [2] counts 3.
			Literal[] result = getTransformedArgumentArray(arguments, i, Literal.class);

			for (int n = 0; n < result.length; n++) {
				literals.addElement(result[n]);
			}

		}

		return new NumberLiteral(literals.size());
	}

	public String getName() {
		return "COUNT";
	}

	public boolean willCount() {
		return true;
	}
}
