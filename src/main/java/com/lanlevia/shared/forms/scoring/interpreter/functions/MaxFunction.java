/*
 * Returns the largest non-null value produced by populateDecimalArray, or null when there is none.
 */
package com.lanlevia.shared.forms.scoring.interpreter.functions;

import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import com.lanlevia.shared.forms.scoring.interpreter.literals.NumberLiteral;

import expressions.Expression;

import java.util.Vector;

public class MaxFunction extends AggregateFunction {

    @Override
    public boolean canHandleNull(Expression[] args) {
	return true;
    }

    @Override
    public String getName() {
	return "MAX";
    }

    @Override
    public Literal execute(Expression[] args) {
	Double maxSoFar = null;

	Vector decimalArray = populateDecimalArray(args);

	for (int i = 0; i < decimalArray.size(); i++) {
	    // Null entries are skipped, and a NaN held so far is replaced by the next entry;
	    // comparisons with NaN are false, so a later NaN never replaces a number: [NaN, 3, 5]
	    // gives 5, [3, NaN] gives 3.
	    if (decimalArray.elementAt(i) != null && ((maxSoFar == null) || maxSoFar.isNaN() || (maxSoFar < ((Double) decimalArray.elementAt(i)))))
		maxSoFar = (Double) decimalArray.elementAt(i);
	}

	// Empty, all-null or all-NaN input yields null instead of a literal.
	if ((maxSoFar == null) || maxSoFar.isNaN()) {
	    return null;
	}
	return new NumberLiteral(maxSoFar);
    }

}
