/*
 * Evaluates a single argument and returns a BooleanLiteral telling whether it holds no value. A
 * variable whose value is null is answered before any evaluation. Otherwise the evaluated literal
 * is tested by type, and arrays are searched recursively by isAllNull, where only a boolean, or a
 * literal holding a value, makes the array non-null.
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

public class IsNullFunction extends NonAggregateFunction {
    /**
     * An empty array counts as null, and nested arrays recurse, so [[], [null text]] is all-null
     * while [null number, true] is not.
     */
    private boolean isAllNull(ArrayLiteral array) {
	if (array.size() == 0) {
	    return true;
	}
	Enumeration elements = array.getElements();
	while (elements.hasMoreElements()) {
	    // Each element is cast to Literal and transformed before its type is tested.
	    Literal element = ((Literal) elements.nextElement()).transform();
	    if (element instanceof BooleanLiteral) {
		return false;
	    }
	    // TaggedNumberLiteral must be tested before NumberLiteral because it is a subclass; it
	    // counts as non-null when either its code or its value is set.
	    if (element instanceof TaggedNumberLiteral) {
		if (((TaggedNumberLiteral) element).getCode() != null
			|| ((TaggedNumberLiteral) element).getValue() != null) {
		    return false;
		}
		continue;
	    }
	    if (element instanceof NumberLiteral && ((NumberLiteral) element).getValue() != null) {
		return false;
	    }
	    if (element instanceof TextLiteral && ((TextLiteral) element).getText() != null) {
		return false;
	    }
	    if (element instanceof ArrayLiteral) {
		ArrayLiteral subArray = (ArrayLiteral) element;
		boolean allNull = isAllNull(subArray);
		if (!allNull) {
		    return false;
		}
	    }
	}
	return true;
    }

    @Override
    public Literal execute(Expression[] args) {
	ensureArgumentCountIs(args, 1);
	// A variable with a null value is answered as null without calling transform on it.
	if (args[0] instanceof Variable) {
	    Variable varargs = (Variable) args[0];
	    if (varargs.getValue() == null) {
		return new BooleanLiteral(true);
	    }
	}
	Literal result = args[0].transform();
	// Tagged numbers are checked before plain numbers for the same subclass reason as in
	// isAllNull.
	if (result instanceof TaggedNumberLiteral) {
	    TaggedNumberLiteral tagged = (TaggedNumberLiteral) result;
	    return new BooleanLiteral(tagged.getCode() == null && tagged.getValue() == null);
	}
	if (result instanceof NumberLiteral) {
	    NumberLiteral number = (NumberLiteral) result;
	    return new BooleanLiteral(number.getValue() == null);
	}
	if (result instanceof TextLiteral) {
	    TextLiteral text = (TextLiteral) result;
	    return new BooleanLiteral(text.getText() == null);
	}
	if (result instanceof ArrayLiteral) {
	    ArrayLiteral array = (ArrayLiteral) result;
	    return new BooleanLiteral(isAllNull(array));
	}
	// Any other literal type, a boolean for instance, counts as not null.
	return new BooleanLiteral(false);
    }

    @Override
    public boolean canHandleNull(Expression[] args) {
	return true;
    }

    @Override
    public String getName() {
	return "IsNull";
    }
}
