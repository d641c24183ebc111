/*
 * Base for two-operand interpreter operators. Subclasses implement apply and getSymbol, and read
 * their operands through evaluateAs.
 */
package com.lanlevia.shared.forms.scoring.interpreter.operators;

import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import expressions.Expression;

/**
 * A binary operator which will accept two expressions and returns a literal.
 */
public abstract class BinaryOperator {

    private Literal requireType(Expression arg, Class literal) {
        if (!literal.isInstance(arg)) {
            throw new UnsupportedOperationException(arg.toString() + " construct is not of type " + literal + " and cannot be used with the " + getSymbol() + " operator");
        }
        return (Literal)arg;
    }

    /**
     * Transforms the expression first, then type-checks the result. A mismatch throws
     * UnsupportedOperationException, and its message names this operator through getSymbol, so
     * GreaterOrEqualOperator reports '>='.
     */
    protected final Literal evaluateAs(Expression expression, Class literalType) {
        return requireType(expression.transform(), literalType);
    }

    public abstract Literal apply(Expression left, Expression right);

    public abstract String getSymbol();

}
