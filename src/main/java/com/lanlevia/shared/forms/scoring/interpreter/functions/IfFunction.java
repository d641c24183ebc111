/*
 * Implements If(condition, then, else). The condition picks which of the other two arguments is
 * evaluated and returned, so the branch not chosen is never evaluated here.
 */
package com.lanlevia.shared.forms.scoring.interpreter.functions;

import com.lanlevia.shared.forms.scoring.interpreter.literals.ArrayLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.BooleanLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import expressions.Expression;

public class IfFunction extends NonAggregateFunction {
	public boolean canHandleNull(Expression[] arguments) {
		// Null handling is decided by the condition argument alone.
		return arguments[0].canHandleNull();
	}

	public Literal execute(Expression[] arguments) {
		// Exactly three arguments are required, and this is checked before the condition is
		// evaluated.
		ensureArgumentCountIs(arguments, 3);
		Literal literal = arguments[0].transform();

		if (literal instanceof BooleanLiteral) {
			return getTransformedArgument(arguments, ((BooleanLiteral) literal).getValue() ? 1 : 2, Literal.class);
		}
		else if (literal instanceof ArrayLiteral) {
			// An array condition picks the then branch when ArrayLiteral.allMatch against true
			// reports true, and the else branch otherwise.
			return getTransformedArgument(arguments, ArrayLiteral.allMatch((ArrayLiteral) literal, new BooleanLiteral(true)).getValue() ? 1 : 2, Literal.class);
		}
		else {
			throw new UnsupportedOperationException(arguments[0].toString() + " is not of type Boolean or Array");
		}
	}

	public String getName() {
		return "If";
	}
}
