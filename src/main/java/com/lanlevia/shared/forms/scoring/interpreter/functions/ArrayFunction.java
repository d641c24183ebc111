package com.lanlevia.shared.forms.scoring.interpreter.functions;

import com.lanlevia.shared.forms.scoring.interpreter.literals.ArrayLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import expressions.ExpressionNode;

public class ArrayFunction extends NonAggregateFunction {
	public boolean canHandleNull(ExpressionNode[] arguments) {
		return false;
	}
	
	/**
	 * Evaluates every argument once, in order. Zero arguments gives an empty array, since a
	 * minimum of 0 always passes.
	 */
	public Literal execute(ExpressionNode[] arguments) {
		ensureArgumentCountIsAtLeast(arguments, 0);
		ExpressionNode[] values = new ExpressionNode[arguments.length];
		
		for(int i = 0; i < arguments.length; i++) {
			values[i] = arguments[i].transform();
		}
		
		return new ArrayLiteral(values);
	}

	public String getName() {
		return "Array";
	}
}
