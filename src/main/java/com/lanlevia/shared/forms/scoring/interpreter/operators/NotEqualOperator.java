/*
 * Evaluates <> as the negation of EqualsOperator's result on the same operands.
 */
package com.lanlevia.shared.forms.scoring.interpreter.operators;

import com.lanlevia.shared.forms.scoring.interpreter.literals.BooleanLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import expressions.Expression;

public class NotEqualOperator extends BinaryOperator {

    /**
     * One EqualsOperator per instance, reused by every apply call.
     */
    private EqualsOperator equalOperator = new EqualsOperator();

    @Override
    public Literal apply(Expression left, Expression right) {
        // The cast relies on EqualsOperator returning a BooleanLiteral, and any exception it
        // throws propagates unchanged.
        BooleanLiteral equalsResult = (BooleanLiteral) equalOperator.apply(left, right);
        return new BooleanLiteral(!equalsResult.getValue());
    }

    @Override
    public String getSymbol() {
        return "<>";
    }
}
