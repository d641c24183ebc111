/*
 * Expression function ANY takes exactly one argument, which must evaluate to an array, and returns
 * ArrayLiteral.anyMatch against boolean true. Any other type throws UnsupportedOperationException.
 */
package com.lanlevia.visits.taskdependencies.functions;

import com.lanlevia.shared.forms.scoring.interpreter.functions.AggregateFunction;
import com.lanlevia.shared.forms.scoring.interpreter.literals.ArrayLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.BooleanLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;

import expressions.Expression;

public class Any extends AggregateFunction {
    @Override
    public Literal execute(Expression[] arguments) {
        ensureArgumentCountIs(arguments, 1);
        // In TaskDependencyEvaluator a dependency-group variable holds one completion boolean per
        // task in that group.
        Literal l = arguments[0].transform();

        if (l instanceof ArrayLiteral)
            return ArrayLiteral.anyMatch((ArrayLiteral)l, new BooleanLiteral(true));

        throw new UnsupportedOperationException("expected Array type but was " + l.getClass().getName());
    }

    @Override
    public boolean canHandleNull(Expression[] arguments) {
        return false;
    }

    @Override
    public String getName() {
        return "ANY";
    }
}
