/*
 * Implements =. It evaluates both sides and chooses a comparison routine from the runtime types of
 * the pair. The order matters. Tagged numbers are tested first, then a compound boolean against a
 * plain boolean in either direction, then plain booleans, numbers, arrays, dates and text, and the
 * first match wins. Mixed pairs go to helpers on either class depending on which side holds which
 * type. Any pair not listed throws UnsupportedOperationException naming both classes.
 */
package com.lanlevia.shared.forms.scoring.interpreter.operators;

import com.lanlevia.shared.forms.scoring.interpreter.literals.ArrayLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.BooleanLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.CompoundBooleanLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.DateLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import com.lanlevia.shared.forms.scoring.interpreter.literals.NumberLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.TaggedNumberLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.TextLiteral;
import expressions.Expression;

public class EqualsOperator extends BinaryOperator {
    @Override
    public Literal apply(Expression a, Expression b) {
        Literal left = (Literal) evaluateAs(a, Literal.class);
        Literal right = (Literal) evaluateAs(b, Literal.class);
        // Reused in the second branch; the first branch repeats the same instanceof test inline.
        boolean leftIsTagged = left instanceof TaggedNumberLiteral;
        if (left instanceof TaggedNumberLiteral && right instanceof TextLiteral) {
            return TaggedNumberLiteral.equalsText((TaggedNumberLiteral) left, (TextLiteral) right);
        } else if (leftIsTagged && right instanceof TaggedNumberLiteral) {
            return TaggedNumberLiteral.equalTagged((TaggedNumberLiteral) left, (TaggedNumberLiteral) right);
        } else if (left instanceof CompoundBooleanLiteral && right instanceof BooleanLiteral) {
            return CompoundBooleanLiteral.combineLeft((CompoundBooleanLiteral) left, (BooleanLiteral) right);
        } else {
            boolean leftIsBooleanLiteral = left instanceof BooleanLiteral;
            // This is tested before the plain boolean pair, so a compound right side goes to
            // combineRight.
            if (leftIsBooleanLiteral && right instanceof CompoundBooleanLiteral) {
                return CompoundBooleanLiteral.combineRight((BooleanLiteral) left, (CompoundBooleanLiteral) right);
            } else if (leftIsBooleanLiteral && right instanceof BooleanLiteral) {
                return BooleanLiteral.equivalent((BooleanLiteral) left, (BooleanLiteral) right);
            } else {
                boolean leftIsNumber = left instanceof NumberLiteral;
                if (leftIsNumber && right instanceof NumberLiteral) {
                    // Numeric equality compares unboxed values, so 2 = 2.0 is true.
                    return NumberLiteral.numbersEqualOp((NumberLiteral) left, (NumberLiteral) right);
                } else {
                    boolean leftIsArray = left instanceof ArrayLiteral;
                    boolean leftIsText = left instanceof TextLiteral;
                    if (leftIsArray && right instanceof NumberLiteral) {
                        return ArrayLiteral.equalsScalar((ArrayLiteral) left, (NumberLiteral) right);
                    } else if (leftIsNumber && right instanceof ArrayLiteral) {
                        // Only a one-element array is accepted: 3 = [3] gives true, while [3, 3]
                        // fails requireSingleElement.
                        return NumberLiteral.equalsFromArgs((NumberLiteral) left, (ArrayLiteral) right);
                    } else if (leftIsArray && right instanceof ArrayLiteral) {
                        return ArrayLiteral.equalArrays((ArrayLiteral) left, (ArrayLiteral) right);
                    } else if (left instanceof DateLiteral && right instanceof DateLiteral) {
                        // Two dates are compared through DateLiteral.sameDate. A date against any
                        // other type reaches the exception.
                        return DateLiteral.sameDate((DateLiteral) left, (DateLiteral) right);
                    } else if (leftIsText && right instanceof TextLiteral) {
                        return TextLiteral.equalsText((TextLiteral) left, (TextLiteral) right);
                    } else if (leftIsText && right instanceof TaggedNumberLiteral) {
                        // Text against a tagged number uses TaggedNumberLiteral.textEqualsTagged.
                        // The reverse pair is handled by the first branch through equalsText.
                        return TaggedNumberLiteral.textEqualsTagged((TextLiteral) left, (TaggedNumberLiteral) right);
                    } else {
                        throw new UnsupportedOperationException("Equality operator requires arguments of type Number, DateTime or Text. Argument types are " + left.getClass().getName() + " " + right.getClass().getName());
                    }
                }
            }
        }
    }

    @Override
    public String getSymbol() {
        return "=";
    }
}
