package com.lanlevia.shared.forms.scoring.interpreter.operators;

import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import com.lanlevia.shared.forms.scoring.interpreter.literals.NumberLiteral;

import expressions.Expression;

/**
 * Arithmetic negation. It is a prefix operator held in the binary table, so it reads only its
 * right operand. Its symbol differs from "-", which the table gives to subtraction's lower
 * precedence; a minus before a number is read by the tokenizer as part of the number.
 */
public class NegationOperator extends BinaryOperator {
    @Override
    public Literal apply(Expression left, Expression right) {
        NumberLiteral operand = (NumberLiteral) evaluateAs(right, NumberLiteral.class);
        return NumberLiteral.subtract(new NumberLiteral(0), operand);
    }

    @Override
    public String getSymbol() {
        return "NEG";
    }
}
