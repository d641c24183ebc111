/*
 * Implements /. It evaluates both operands and dispatches by type: number by number, array by
 * number, number by a one-element array, or array by array. A zero number divisor raises
 * DataException inside NumberLiteral, and unmatched type pairs throw
 * UnsupportedOperationException.
 */
package com.lanlevia.shared.forms.scoring.interpreter.operators;

import com.lanlevia.shared.forms.scoring.interpreter.literals.ArrayLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import com.lanlevia.shared.forms.scoring.interpreter.literals.NumberLiteral;
import expressions.Expression;

public class DivideOperator extends BinaryOperator {
    @Override
    public Literal apply(Expression a, Expression b) {
        Literal aLiteral = (Literal) evaluateAs(a, Literal.class);
        Literal bLiteral = (Literal) evaluateAs(b, Literal.class);
        // Computed once and reused by two later branches.
        boolean aIsNumber = aLiteral instanceof NumberLiteral;
        if (aIsNumber && bLiteral instanceof NumberLiteral) {
            return NumberLiteral.divide((NumberLiteral) aLiteral, (NumberLiteral) bLiteral);
        } else {
            boolean aIsArray = aLiteral instanceof ArrayLiteral;
            if (aIsArray && bLiteral instanceof NumberLiteral) {
                return ArrayLiteral.divideScalar((ArrayLiteral) aLiteral, (NumberLiteral) bLiteral);
            } else if (aIsNumber && bLiteral instanceof ArrayLiteral) {
                // The array must hold a single element: 10 / [4] gives 2.5, and a zero element
                // raises DataException.
                return NumberLiteral.divideFromArgs((NumberLiteral) aLiteral, (ArrayLiteral) bLiteral);
            } else if (aIsArray && bLiteral instanceof ArrayLiteral) {
                // divideArrays already returns a NumberLiteral; its value is wrapped again in a
                // new NumberLiteral before returning.
                NumberLiteral result = ArrayLiteral.divideArrays((ArrayLiteral) aLiteral, (ArrayLiteral) bLiteral);
                return new NumberLiteral(result.getValue());
            } else {
                throw new UnsupportedOperationException("Add operator requires arguments of type Number, DateTime or Text. Argument types are " + aLiteral.getClass().getName() + " " + bLiteral.getClass().getName());
            }
        }
    }

    @Override
    public String getSymbol() {
        return "/";
    }
}
