/*
 * Evaluates OR with short-circuiting. The left operand is transformed and coerced to a boolean,
 * and only when it is false is the right operand transformed, coerced and returned. An array
 * counts as a boolean through ArrayLiteral.allMatch against true.
 */
package com.lanlevia.shared.forms.scoring.interpreter.operators;

import com.lanlevia.shared.forms.scoring.interpreter.literals.ArrayLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.BooleanLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import expressions.Expression;

public class OrOperator extends BinaryOperator {

    /**
     * Any literal that is neither a boolean nor an array, such as a number or text, throws.
     */
    private BooleanLiteral asBoolean(Literal literal) {
        if (literal instanceof BooleanLiteral) {
            return (BooleanLiteral)literal;
        }
        else if (literal instanceof ArrayLiteral) {
            return ArrayLiteral.allMatch((ArrayLiteral)literal, new BooleanLiteral(true));
        }
        else {
            throw new UnsupportedOperationException(literal.toString() + " is not of type Boolean or Array");
        }
    }

    @Override
    public Literal apply(Expression left, Expression right) {

        BooleanLiteral leftLiteral = asBoolean((Literal) left.transform());
        // A true left side is returned as is and the right side is never transformed, so errors in
        // the right side do not surface.
        if (leftLiteral.getValue())
            return leftLiteral;
        return asBoolean((Literal) right.transform());
    }

    @Override
    public String getSymbol() {
        return "OR";
    }
}
