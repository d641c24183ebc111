/*
 * Implements >. It evaluates both operands and picks a comparison from their runtime types: two
 * numbers, an array and a number in either order, two arrays, or two dates compared through
 * DateLiteral.isAfter. Text and boolean operands match no branch and throw
 * UnsupportedOperationException.
 */
package com.lanlevia.shared.forms.scoring.interpreter.operators;

import com.lanlevia.shared.forms.scoring.interpreter.literals.ArrayLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.DateLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import com.lanlevia.shared.forms.scoring.interpreter.literals.NumberLiteral;
import expressions.Expression;

public class GreaterThanOperator extends BinaryOperator {
    @Override
    public Literal apply(Expression a, Expression b) {
        Literal left = (Literal) evaluateAs(a, Literal.class);
        Literal right = (Literal) evaluateAs(b, Literal.class);
        // Computed once for the first branch and the number-versus-array branch.
        boolean leftIsNumber = left instanceof NumberLiteral;
        if (leftIsNumber && right instanceof NumberLiteral) {
            // Compares unboxed Doubles, so NaN on either side gives false.
            return NumberLiteral.greaterThan((NumberLiteral) left, (NumberLiteral) right);
        } else {
            boolean leftIsArray = left instanceof ArrayLiteral;
            if (leftIsArray && right instanceof NumberLiteral) {
                return ArrayLiteral.greaterThanScalar((ArrayLiteral) left, (NumberLiteral) right);
            } else if (leftIsNumber && right instanceof ArrayLiteral) {
                // The array must hold exactly one element: 5 > [3] gives true.
                return NumberLiteral.greaterThanFromArgs((NumberLiteral) left, (ArrayLiteral) right);
            } else if (leftIsArray && right instanceof ArrayLiteral) {
                return ArrayLiteral.greaterThanArrays((ArrayLiteral) left, (ArrayLiteral) right);
            } else if (left instanceof DateLiteral && right instanceof DateLiteral) {
                // Only two dates are compared. A date against a number reaches the exception.
                return DateLiteral.isAfter((DateLiteral) left, (DateLiteral) right);
            } else {
                throw new UnsupportedOperationException("Greater than operator requires arguments of type Number or DateTime. Argument types are " + left.getClass().getName() + " " + right.getClass().getName());
            }
        }
    }

    @Override
    public String getSymbol() {
        // This symbol is returned by getSymbol.
        return ">";
    }

}
