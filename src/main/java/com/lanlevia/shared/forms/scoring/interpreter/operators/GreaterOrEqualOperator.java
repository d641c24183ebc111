/*
 * Evaluates the >= comparison. Both operand expressions are transformed to literals, left before
 * right, and the pair of runtime types picks which literal helper computes the result. Two
 * numbers, an array on either side or both sides, and two dates are handled, and the first
 * matching type test wins. Any other pairing throws.
 */
package com.lanlevia.shared.forms.scoring.interpreter.operators;

import com.lanlevia.shared.forms.scoring.interpreter.literals.ArrayLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.DateLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import com.lanlevia.shared.forms.scoring.interpreter.literals.NumberLiteral;
import expressions.Expression;

public class GreaterOrEqualOperator extends BinaryOperator {

    @Override
    public Literal apply(Expression left, Expression right) {
        // Passing Literal.class only checks that transformation produced a literal at all; the
        // tests below sort out the concrete type.
        Literal leftLiteral = evaluateAs(left, Literal.class);
        Literal rightLiteral = evaluateAs(right, Literal.class);

        if (leftLiteral instanceof NumberLiteral && rightLiteral instanceof NumberLiteral)
            return NumberLiteral.greaterOrEqual((NumberLiteral) leftLiteral, (NumberLiteral) rightLiteral);

        if (leftLiteral instanceof ArrayLiteral && rightLiteral instanceof NumberLiteral)
            return ArrayLiteral.greaterOrEqualScalar((ArrayLiteral) leftLiteral, (NumberLiteral) rightLiteral);

        // A number on the left with an array on the right goes to a NumberLiteral helper, so the
        // arguments keep their left-to-right order.
        if (leftLiteral instanceof NumberLiteral && rightLiteral instanceof ArrayLiteral)
            return NumberLiteral.greaterOrEqualFromArgs((NumberLiteral) leftLiteral, (ArrayLiteral) rightLiteral);

        if (leftLiteral instanceof ArrayLiteral && rightLiteral instanceof ArrayLiteral)
            return ArrayLiteral.greaterOrEqualArrays((ArrayLiteral) leftLiteral, (ArrayLiteral) rightLiteral);

        // Two dates go to DateLiteral.isAfterOrEqual, but a date paired with a number is not
        // converted and falls through to the throw.
        if (leftLiteral instanceof DateLiteral && rightLiteral instanceof DateLiteral)
            return DateLiteral.isAfterOrEqual((DateLiteral) leftLiteral, (DateLiteral) rightLiteral);

        throw new UnsupportedOperationException(
                "Greater than or equal to operator requires arguments of type Number or DateTime. Argument types are " +
                        leftLiteral.getClass().getName() + " " + rightLiteral.getClass().getName());
    }

    @Override
    public String getSymbol() {
        return ">=";
    }
}
