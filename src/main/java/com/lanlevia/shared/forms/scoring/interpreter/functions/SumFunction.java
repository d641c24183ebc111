/*
 * Adds every value produced by populateDecimalArray and returns the total as a NumberLiteral.
 */
package com.lanlevia.shared.forms.scoring.interpreter.functions;

import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import com.lanlevia.shared.forms.scoring.interpreter.literals.NumberLiteral;

import expressions.Expression;

import java.util.Vector;

public class SumFunction extends AggregateFunction {
    @Override
    public boolean canHandleNull(Expression[] args) {
	return false;
    }

    @Override
    public String getName() {
	return "SUM";
    }

    @Override
    public Literal execute(Expression[] args) {
	// Starting at zero makes an empty argument list sum to 0.
	Double sum = new Double(0);
	Vector decimalArray = populateDecimalArray(args);
	for (int i = 0; i < decimalArray.size(); i++) {
	    // Each entry is cast and unboxed, so the vector must hold no null entries; canHandleNull
	    // returns false for this function.
	    Double elementSum = (Double) decimalArray.elementAt(i);
	    sum = new Double(sum.doubleValue() + elementSum.doubleValue());
	}
	return new NumberLiteral(sum);
    }
}
