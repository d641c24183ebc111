package com.lanlevia.shared.forms.scoring.interpreter.operators;

import com.lanlevia.shared.forms.scoring.interpreter.literals.BooleanLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;

import expressions.Expression;

/**
 * Logical NOT. It is a prefix operator held in the binary table, so it reads only its right
 * operand; the left one is not evaluated.
 */
public class LogicalNotOperator extends BinaryOperator {
    @Override
    public Literal apply(Expression left, Expression right) {
        return BooleanLiteral.not((BooleanLiteral) evaluateAs(right, BooleanLiteral.class));
    }

    @Override
    public String getSymbol() {
        return "NOT";
    }
}
