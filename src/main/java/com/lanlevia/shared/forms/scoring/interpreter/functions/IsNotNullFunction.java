/*
 * Implements IsNotNull, which returns a BooleanLiteral telling whether its single argument holds a
 * value. A Variable whose value is null is answered false without being evaluated. Otherwise the
 * argument is evaluated and its literal is checked by kind, and arrays are searched element by
 * element, nested arrays included, through containsValue.
 */
package com.lanlevia.shared.forms.scoring.interpreter.functions;

import com.lanlevia.shared.forms.scoring.interpreter.literals.ArrayLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.BooleanLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import com.lanlevia.shared.forms.scoring.interpreter.literals.NumberLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.TaggedNumberLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.TextLiteral;
import expressions.Expression;
import expressions.Variable;

import java.util.Enumeration;

public class IsNotNullFunction extends NonAggregateFunction {
	public boolean canHandleNull(Expression[] arguments) {
		return true;
	}

	/**
	 * Returns true as soon as any transformed element carries a value. A boolean always counts,
	 * and a tagged number counts when its code or value is set. A number or text counts when its
	 * value is not null, and a nested array counts when it contains a value. Elements of other
	 * kinds are passed over, so an empty array or one holding only null numbers gives false, while
	 * [null number, "x"] gives true.
	 */
	private boolean containsValue(ArrayLiteral array) {
		if (array.size() == 0) return false;

		for (Enumeration elements = array.getElements(); elements.hasMoreElements(); ) {
			Literal value = ((Literal) elements.nextElement()).transform();

			if (value instanceof BooleanLiteral) {
				return true;
			}
			else if (value instanceof TaggedNumberLiteral) {
				// A tagged number counts when either part is set, so a code with no value is
				// enough.
				if (((TaggedNumberLiteral) value).getCode() != null || ((TaggedNumberLiteral) value).getValue() != null) {
					return true;
				}
			}
			else if (value instanceof NumberLiteral && ((NumberLiteral) value).getValue() != null) {
				return true;
			}
			else if (value instanceof TextLiteral && ((TextLiteral) value).getText() != null) {
				return true;
			}
			else if (value instanceof ArrayLiteral && containsValue((ArrayLiteral) value)) {
				return true;
			}
		}

		return false;
	}

	public Literal execute(Expression[] arguments) {
		ensureArgumentCountIs(arguments, 1);

		// Checked before transform, so a variable with no value is never evaluated.
		if (arguments[0] instanceof Variable && ((Variable) arguments[0]).getValue() == null) {
			return new BooleanLiteral(false);
		}

		Literal value = arguments[0].transform();

		if (value instanceof TaggedNumberLiteral) {
			TaggedNumberLiteral taggedValue = (TaggedNumberLiteral) value;
			return new BooleanLiteral(taggedValue.getCode() != null || taggedValue.getValue() != null);
		}
		else if (value instanceof NumberLiteral) {
			return new BooleanLiteral(((NumberLiteral) value).getValue() != null);
		}
		else if (value instanceof TextLiteral) {
			return new BooleanLiteral(((TextLiteral) value).getText() != null);
		}
		else if (value instanceof ArrayLiteral) {
			return new BooleanLiteral(containsValue((ArrayLiteral) value));
		}
		else {
			// Any other literal kind, such as a boolean, counts as present.
			return new BooleanLiteral(true);
		}
	}

	public String getName() {
		return "IsNotNull";
	}
}
