/*
 * Returns the length of its single text argument as a NumberLiteral, declining null input through
 * canHandleNull.
 */
package com.lanlevia.shared.forms.scoring.interpreter.functions;

import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import com.lanlevia.shared.forms.scoring.interpreter.literals.NumberLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.TextLiteral;

import expressions.Expression;

public class LenFunction extends NonAggregateFunction {

    @Override
    public boolean canHandleNull(Expression[] args) {
	return false;
    }

    @Override
    public String getName() {
	return "LEN";
    }

    @Override
    public Literal execute(Expression[] args) {
	ensureArgumentCountIs(args, 1);
	// The cast relies on getTransformedArgument returning a TextLiteral when asked for
	// TextLiteral.class.
	TextLiteral text = (TextLiteral) getTransformedArgument(args, 0, TextLiteral.class);
	return new NumberLiteral(text.length());
    }

}
