package com.lanlevia.shared.forms.scoring.interpreter.operators;

import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import com.lanlevia.shared.forms.scoring.interpreter.literals.NumberLiteral;

import expressions.Expression;

/**
 * Unary plus: the number itself. It is a prefix operator held in the binary table, so it reads
 * only its right operand. Its symbol differs from "+", which the table gives to addition.
 */
public class PlusSignOperator extends BinaryOperator {
    @Override
    public Literal apply(Expression left, Expression right) {
        return evaluateAs(right, NumberLiteral.class);
    }

    @Override
    public String getSymbol() {
        return "POS";
    }
}
