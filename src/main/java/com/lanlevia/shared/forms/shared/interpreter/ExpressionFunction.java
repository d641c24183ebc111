package com.lanlevia.shared.forms.shared.interpreter;

import com.lanlevia.shared.forms.scoring.interpreter.functions.NonAggregateFunction;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;

/**
 * EXPRESSION(value): the value of its one argument, evaluated. It lets a condition group a value by
 * name; the parser itself holds the language's other functions.
 */
public class ExpressionFunction extends NonAggregateFunction {

    @Override
    public Literal execute(expressions.Expression[] arguments) {
        ensureArgumentCountIs(arguments, 1);
        return arguments[0].transform();
    }

    @Override
    public boolean canHandleNull(expressions.Expression[] arguments) {
        return false;
    }

    @Override
    public String getName() {
        return "Expression";
    }
}
