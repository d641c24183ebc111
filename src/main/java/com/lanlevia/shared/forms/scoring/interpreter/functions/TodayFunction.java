/*
 * Takes no arguments and returns the current instant as a DateLiteral.
 */
package com.lanlevia.shared.forms.scoring.interpreter.functions;

import com.lanlevia.shared.forms.scoring.interpreter.literals.DateLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;

import expressions.Expression;

import java.util.Date;

public class TodayFunction extends NonAggregateFunction {

    @Override
    public boolean canHandleNull(Expression[] args) {
	return false;
    }

    @Override
    public String getName() {
	return "TODAY";
    }

    @Override
    public Literal execute(Expression[] args) {
	ensureArgumentCountIs(args, 0);
	// A java.util.Date includes the time of day, so comparisons with other dates see hours and
	// minutes too.
	return new DateLiteral(new Date());
    }

}
