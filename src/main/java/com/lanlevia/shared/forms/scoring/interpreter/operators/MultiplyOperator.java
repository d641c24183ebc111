/*
 * Evaluates *. Number times number, array times number and number times array each delegate to a
 * multiply helper chosen by the operand types. Every other pairing ends in a path that throws from
 * the number type check.
 */
package com.lanlevia.shared.forms.scoring.interpreter.operators;

import com.lanlevia.shared.forms.scoring.interpreter.literals.ArrayLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import com.lanlevia.shared.forms.scoring.interpreter.literals.NumberLiteral;
import expressions.Expression;

public class MultiplyOperator extends BinaryOperator {

    @Override
    public Literal apply(Expression left, Expression right) {

        // Operands are transformed here and again in the fallback. On a failing pairing, each
        // side's transform runs twice, and the left side is checked first.
        Literal leftLiteral = evaluateAs(left, Literal.class);
        Literal rightLiteral = evaluateAs(right, Literal.class);

        if (leftLiteral  instanceof NumberLiteral && rightLiteral instanceof NumberLiteral)
            return NumberLiteral.multiply((NumberLiteral)leftLiteral, (NumberLiteral)rightLiteral);

        // The array stays the first argument, matching its place on the left of the expression.
        if (leftLiteral instanceof ArrayLiteral && rightLiteral instanceof NumberLiteral)
            return ArrayLiteral.multiplyScalar((ArrayLiteral) leftLiteral, (NumberLiteral) rightLiteral);

        if (leftLiteral instanceof NumberLiteral && rightLiteral instanceof ArrayLiteral)
            return NumberLiteral.multiplyFromArgs((NumberLiteral) leftLiteral, (ArrayLiteral) rightLiteral);

        // re-evaluate both sides as numbers so a non-number argument is reported by the type check
        return NumberLiteral.multiply((NumberLiteral) evaluateAs(left, NumberLiteral.class), (NumberLiteral) evaluateAs(right, NumberLiteral.class));
    }

    @Override
    public String getSymbol() {
        return "*";
    }
}
