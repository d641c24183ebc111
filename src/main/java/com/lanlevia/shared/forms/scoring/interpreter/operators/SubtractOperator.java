/*
 * Evaluates the - operator by transforming both operands and dispatching on their runtime types.
 * Numbers pair with numbers, or with arrays on either side. A date minus a number goes to
 * DateLiteral.subtractDays, and a date minus a date goes to DateLiteral.daysBetween, with operands
 * passed in left-then-right order. Other pairings, including a number minus a date, throw.
 */
package com.lanlevia.shared.forms.scoring.interpreter.operators;

import com.lanlevia.shared.forms.scoring.interpreter.literals.ArrayLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.DateLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import com.lanlevia.shared.forms.scoring.interpreter.literals.NumberLiteral;
import expressions.Expression;

public class SubtractOperator extends BinaryOperator {

    @Override
    public Literal apply(Expression left, Expression right) {
        // Both operands are transformed before any type test, left first.
        Literal leftLiteral = evaluateAs(left, Literal.class);
        Literal rightLiteral = evaluateAs(right, Literal.class);

        if (leftLiteral instanceof NumberLiteral && rightLiteral instanceof NumberLiteral)
            return NumberLiteral.subtract((NumberLiteral)leftLiteral, (NumberLiteral)rightLiteral);

        if (leftLiteral  instanceof ArrayLiteral && rightLiteral instanceof NumberLiteral)
            return ArrayLiteral.subtractScalar((ArrayLiteral)leftLiteral, (NumberLiteral)rightLiteral);

        // A number minus an array uses NumberLiteral.subtractFromArgs, so the number stays the
        // first argument.
        if (leftLiteral instanceof NumberLiteral && rightLiteral instanceof ArrayLiteral)
            return NumberLiteral.subtractFromArgs((NumberLiteral)leftLiteral, (ArrayLiteral)rightLiteral);

        // Date on the left with a number on the right; the reverse order has no branch.
        if (leftLiteral instanceof DateLiteral && rightLiteral instanceof NumberLiteral)
            return DateLiteral.subtractDays((DateLiteral)leftLiteral, (NumberLiteral)rightLiteral);

        if (leftLiteral instanceof DateLiteral && rightLiteral instanceof DateLiteral)
            return DateLiteral.daysBetween((DateLiteral)leftLiteral, (DateLiteral)rightLiteral);

        // Reached for unmatched pairs, such as two arrays, any text operand or a number minus a
        // date.
        throw new UnsupportedOperationException("Subtract operator requires arguments of type Number or DateTime. Argument types are " +
                leftLiteral.getClass().getName() + " " + rightLiteral.getClass().getName());
    }

    @Override
    public String getSymbol() {
        return "-";
    }
}
