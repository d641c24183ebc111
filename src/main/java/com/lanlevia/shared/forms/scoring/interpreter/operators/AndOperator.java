/*
 * Implements logical AND. The transform result of each operand is coerced to a BooleanLiteral and
 * the two are combined with Java's &&. An array is coerced through ArrayLiteral.allMatch against
 * true, and any other literal type throws UnsupportedOperationException.
 */
package com.lanlevia.shared.forms.scoring.interpreter.operators;

import com.lanlevia.shared.forms.scoring.interpreter.literals.ArrayLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.BooleanLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import expressions.Expression;

public class AndOperator extends BinaryOperator {
    private BooleanLiteral toBoolean(Literal literal) {
        if (literal instanceof BooleanLiteral) {
            return (BooleanLiteral)literal;
        } else if (literal instanceof ArrayLiteral) {
            // An array counts as true only when allMatch reports that its elements match true.
            return ArrayLiteral.allMatch((ArrayLiteral)literal, new BooleanLiteral(true));
        } else {
            throw new UnsupportedOperationException(literal.toString() + " is not of type Boolean or Array");
        }
    }

    @Override
    public Literal apply(Expression a, Expression b) {
        // The right operand is only evaluated when the left one is true
        return new BooleanLiteral(toBoolean(a.transform()).getValue() && toBoolean(b.transform()).getValue());
    }

    @Override
    public String getSymbol() {
        return "AND";
    }
}
