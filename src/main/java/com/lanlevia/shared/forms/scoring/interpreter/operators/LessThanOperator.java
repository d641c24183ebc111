/*
 * Evaluates the strict < comparison with the same dispatch shape as the other comparison
 * operators, but each branch calls a strict helper. Both operands are transformed to literals up
 * front. The first matching pair of runtime types then selects whether NumberLiteral, ArrayLiteral
 * or DateLiteral computes the result.
 */
package com.lanlevia.shared.forms.scoring.interpreter.operators;

import com.lanlevia.shared.forms.scoring.interpreter.literals.ArrayLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.DateLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import com.lanlevia.shared.forms.scoring.interpreter.literals.NumberLiteral;
import expressions.Expression;

public class LessThanOperator extends BinaryOperator {
    @Override
    public Literal apply(Expression left, Expression right) {
        // Both sides are evaluated before any type test, so nothing short-circuits. The right
        // operand is transformed even when the pairing will not match, and an error in either side
        // surfaces first.
        Literal leftLiteral = evaluateAs(left, Literal.class);
        Literal rightLiteral = evaluateAs(right, Literal.class);

        if (leftLiteral instanceof NumberLiteral && rightLiteral instanceof NumberLiteral)
            return NumberLiteral.lessThan((NumberLiteral) leftLiteral, (NumberLiteral) rightLiteral);

        if (leftLiteral instanceof ArrayLiteral && rightLiteral instanceof NumberLiteral)
            return ArrayLiteral.lessThanScalar((ArrayLiteral) leftLiteral, (NumberLiteral) rightLiteral);

        if (leftLiteral instanceof NumberLiteral && rightLiteral instanceof ArrayLiteral)
            return NumberLiteral.lessThanFromArgs((NumberLiteral) leftLiteral, (ArrayLiteral) rightLiteral);

        if (leftLiteral instanceof ArrayLiteral && rightLiteral instanceof ArrayLiteral)
            return ArrayLiteral.lessThanArrays((ArrayLiteral) leftLiteral, (ArrayLiteral) rightLiteral);

        // Two dates go to DateLiteral.isBefore; no other date pairing is accepted.
        if (leftLiteral instanceof DateLiteral && rightLiteral instanceof DateLiteral)
            return DateLiteral.isBefore((DateLiteral) leftLiteral, (DateLiteral) rightLiteral);


        // Reached for every unmatched pair, for example a text literal, or a date compared with a
        // number.
        throw new UnsupportedOperationException(
                "Less than operator requires arguments of type Number or DateTime. Argument types are " +
                        leftLiteral.getClass().getName() + " " + rightLiteral.getClass().getName());
    }

    @Override
    public String getSymbol() {
        return "<";
    }
}
