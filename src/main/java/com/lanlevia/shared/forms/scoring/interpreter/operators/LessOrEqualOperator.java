/*
 * Evaluates <= by transforming the left and then the right operand into literals. It then
 * dispatches on their runtime types to a helper on NumberLiteral, ArrayLiteral or DateLiteral.
 * Mixed number and array pairs are handled in both orders, while pairs such as a date with a
 * number, or any text operand, reach the final throw.
 */
package com.lanlevia.shared.forms.scoring.interpreter.operators;

import com.lanlevia.shared.forms.scoring.interpreter.literals.ArrayLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.DateLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import com.lanlevia.shared.forms.scoring.interpreter.literals.NumberLiteral;
import expressions.Expression;

public class LessOrEqualOperator extends BinaryOperator {

    @Override
    public Literal apply(Expression left, Expression right) {
        Literal leftLiteral = evaluateAs(left, Literal.class);
        Literal rightLiteral = evaluateAs(right, Literal.class);

        if (leftLiteral instanceof NumberLiteral && rightLiteral instanceof NumberLiteral)
            return NumberLiteral.lessOrEqual((NumberLiteral) leftLiteral, (NumberLiteral) rightLiteral);

        // For an array with a scalar, the array is the first argument to lessOrEqualScalar, which
        // matches the operand order in the expression.
        if (leftLiteral instanceof ArrayLiteral && rightLiteral instanceof NumberLiteral)
            return ArrayLiteral.lessOrEqualScalar((ArrayLiteral) leftLiteral, (NumberLiteral) rightLiteral);

        if (leftLiteral instanceof NumberLiteral && rightLiteral instanceof ArrayLiteral)
            return NumberLiteral.lessOrEqualFromArgs((NumberLiteral) leftLiteral, (ArrayLiteral) rightLiteral);

        if (leftLiteral instanceof ArrayLiteral && rightLiteral instanceof ArrayLiteral)
            return ArrayLiteral.lessOrEqualArrays((ArrayLiteral) leftLiteral, (ArrayLiteral) rightLiteral);

        // Dates compare through isBeforeOrEqual; a date set against a number or an array does not
        // match here and falls through.
        if (leftLiteral instanceof DateLiteral && rightLiteral instanceof DateLiteral)
            return DateLiteral.isBeforeOrEqual((DateLiteral) leftLiteral, (DateLiteral) rightLiteral);


        // The message lists both runtime class names, for example a TextLiteral and a
        // NumberLiteral.
        throw new UnsupportedOperationException(
                "Less than or equal to operator requires arguments of type Number or DateTime. Argument types are " +
                        leftLiteral.getClass().getName() + " " + rightLiteral.getClass().getName());
    }

    @Override
    public String getSymbol() {
        return "<=";
    }
}
