/*
 * Evaluates the % operator by transforming both operands to literals and dispatching on their
 * types. Number and array pairings delegate to modulus helpers, with the array on either side. Two
 * text literals are joined with TextLiteral.concat rather than put through a numeric operation.
 * Two arrays, dates and any other pairing reach the throw.
 */
package com.lanlevia.shared.forms.scoring.interpreter.operators;

import com.lanlevia.shared.forms.scoring.interpreter.literals.ArrayLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import com.lanlevia.shared.forms.scoring.interpreter.literals.NumberLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.TextLiteral;
import expressions.Expression;

public class ModuloOperator extends BinaryOperator {

    @Override
    public Literal apply(Expression left, Expression right) {
        Literal leftLiteral = evaluateAs(left, Literal.class);
        Literal rightLiteral = evaluateAs(right, Literal.class);

        if (leftLiteral  instanceof NumberLiteral && rightLiteral instanceof NumberLiteral)
            return NumberLiteral.modulus((NumberLiteral) leftLiteral, (NumberLiteral) rightLiteral);

        if (leftLiteral instanceof ArrayLiteral && rightLiteral instanceof NumberLiteral)
            return ArrayLiteral.modulusScalar((ArrayLiteral) leftLiteral, (NumberLiteral) rightLiteral);

        if (leftLiteral instanceof NumberLiteral && rightLiteral instanceof ArrayLiteral)
            return NumberLiteral.modulusFromArgs((NumberLiteral) leftLiteral, (ArrayLiteral) rightLiteral);

        // Text % Text therefore yields concatenation: for texts a and b the result is
        // TextLiteral.concat(a, b), with the left operand first.
        if (leftLiteral instanceof TextLiteral && rightLiteral instanceof TextLiteral)
            return TextLiteral.concat((TextLiteral)leftLiteral, (TextLiteral) rightLiteral);

        // Any pairing not matched above, including two arrays, ends here with both class names in
        // the message.
        throw new UnsupportedOperationException("Add operator requires arguments of type Number, DateTime or Text. Argument types are " +
                leftLiteral.getClass().getName() + " " + rightLiteral.getClass().getName());
    }

    @Override
    public String getSymbol() {
        return "%";
    }
}
