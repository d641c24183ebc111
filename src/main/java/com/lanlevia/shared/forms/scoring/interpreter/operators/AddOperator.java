/*
 * Implements the + operator. It evaluates both operands to literals and dispatches on their
 * runtime types: number plus number, array plus number, number plus a one-element array, date plus
 * a number of days, or text concatenation. The branches are tried in order and the first matching
 * pair wins. Any other pair throws UnsupportedOperationException naming both classes.
 */
package com.lanlevia.shared.forms.scoring.interpreter.operators;

import com.lanlevia.shared.forms.scoring.interpreter.literals.ArrayLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.DateLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import com.lanlevia.shared.forms.scoring.interpreter.literals.NumberLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.TextLiteral;
import expressions.Expression;

public class AddOperator extends BinaryOperator {
    @Override
    public Literal apply(Expression a, Expression b) {
        // Both operands are evaluated before any type is checked, so both are evaluated even when
        // the pair turns out to be unsupported.
        Literal aLiteral = (Literal) evaluateAs(a, Literal.class);
        Literal bLiteral = (Literal) evaluateAs(b, Literal.class);
        boolean aIsNumber = aLiteral instanceof NumberLiteral;
        if (aIsNumber && bLiteral instanceof NumberLiteral) {
            return NumberLiteral.add((NumberLiteral) aLiteral, (NumberLiteral) bLiteral);
        } else if (aLiteral instanceof ArrayLiteral && bLiteral instanceof NumberLiteral) {
            return ArrayLiteral.addScalar((ArrayLiteral) aLiteral, (NumberLiteral) bLiteral);
        } else if (aIsNumber && bLiteral instanceof ArrayLiteral) {
            // Goes through addFromArgs, so the array must hold exactly one element: 2 + [5] gives
            // 7.0.
            return NumberLiteral.addFromArgs((NumberLiteral) aLiteral, (ArrayLiteral) bLiteral);
        } else if (aLiteral instanceof DateLiteral && bLiteral instanceof NumberLiteral) {
            return DateLiteral.addDays((DateLiteral) aLiteral, (NumberLiteral) bLiteral);
        } else if (aLiteral instanceof TextLiteral && bLiteral instanceof TextLiteral) {
            return TextLiteral.concat((TextLiteral) aLiteral, (TextLiteral) bLiteral);
        } else {
            throw new UnsupportedOperationException("Add operator requires arguments of type Number, DateTime or Text. Argument types are " + aLiteral.getClass().getName() + " " + bLiteral.getClass().getName());
        }
    }

    @Override
    public String getSymbol() {
        return "+";
    }
}
