/*
 * Implements the Array function, which evaluates each argument in order and wraps the resulting
 * literals in an ArrayLiteral. It reports that it cannot handle null.
 */
package com.lanlevia.shared.forms.scoring.interpreter.functions;

import com.lanlevia.shared.forms.scoring.interpreter.literals.ArrayLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import expressions.Expression;

public class ArrayFunction extends NonAggregateFunction {
	public boolean canHandleNull(Expression[] arguments) {
		return false;
	}
	
	public Literal execute(Expression[] arguments) {
		ensureArgumentCountIsAtLeast(arguments, 0);
		Expression[] values = new Expression[arguments.length];
		
		for(int i = 0; i < arguments.length; i++) {
			// Each argument is transformed here, so the array holds evaluated values instead of
			// the argument expressions. Zero arguments give an empty array.
			values[i] = arguments[i].transform();
		}
		
		return new ArrayLiteral(values);
	}

	public String getName() {
		return "Array";
	}
}
