/*
 * Wraps a Double as a number value of the scoring language and holds the static arithmetic and
 * comparison routines that the operator classes call. Most operations come in two forms: a plain
 * one that takes two numbers, and a FromArgs one whose right operand is an ArrayLiteral. The
 * FromArgs form checks through requireSingleElement that the array holds exactly one element,
 * casts element 0 to NumberLiteral and then calls the plain form. Each shown operation returns a
 * new literal, and the wrapped value is set only in the constructors.
 */
package com.lanlevia.shared.forms.scoring.interpreter.literals;

import com.lanlevia.shared.core.common.DataException;

import di.ServiceLocator;
import formatting.DateFormatter;

public class NumberLiteral extends Literal {
    /**
     * The initial 0.0 is replaced by every constructor, so it never survives construction.
     */
    private Double value = 0.0;

    /**
     * A null number or a null array gives false before element 0 is read. Otherwise element 0 is
     * cast to NumberLiteral, so a non-number element fails the cast instead of comparing false.
     */
    private static BooleanLiteral equalsArgs(NumberLiteral left, ArrayLiteral args) {
        return left == null || args == null ? new BooleanLiteral(false) : numbersEqual(left, (NumberLiteral) args.getElement(0));
    }

    /**
     * Compares unboxed primitives, so two distinct Double objects holding 2.0 are equal. Under
     * IEEE rules NaN is never equal to itself. A null on either side gives false.
     */
    private static BooleanLiteral numbersEqual(NumberLiteral left, NumberLiteral right) {
        boolean result = false;
        if (left != null && right != null) {
            result = left.getValue().doubleValue() == right.getValue().doubleValue();
            return new BooleanLiteral(result);
        }
        return new BooleanLiteral(false);
    }

    public static NumberLiteral addFromArgs(NumberLiteral left, ArrayLiteral args) {
        // The element count is checked before the cast, so [4, 5] fails the check even though both
        // elements are numbers. For example, 3 + [4] gives 7.0.
        args.requireSingleElement("Addition Operation");
        return add(left, (NumberLiteral) args.getElement(0));
    }

    public static NumberLiteral add(NumberLiteral left, NumberLiteral right) {
        return new NumberLiteral(left.getValue().doubleValue() + right.getValue().doubleValue());
    }

    public static NumberLiteral divideFromArgs(NumberLiteral left, ArrayLiteral args) {
        // The zero test reads element 0 before requireSingleElement runs. So [0, 5] raises
        // DataException carrying args.toString() instead of failing the count check.
        NumberLiteral arg = (NumberLiteral) args.getElement(0);
        if ((arg).getValue().doubleValue() == 0.0) {
            throw new DataException(args.toString());
        } else {
            args.requireSingleElement("Division Operation");
            return divide(left, (NumberLiteral) args.getElement(0));
        }
    }

    /**
     * Because -0.0 == 0.0 is true, a negative zero divisor is also rejected. For example, 7 / 2
     * gives 3.5.
     */
    public static NumberLiteral divide(NumberLiteral left, NumberLiteral right) {
        if (right.getValue().doubleValue() == 0.0) {
            throw new DataException();
        } else {
            return new NumberLiteral(left.getValue().doubleValue() / right.getValue().doubleValue());
        }
    }

    public static BooleanLiteral equalsFromArgs(NumberLiteral left, ArrayLiteral args) {
        args.requireSingleElement("Equality Operation");
        return equalsArgs(left, args);
    }

    /**
     * Public entry to numbersEqual, used by EqualsOperator when both sides are plain numbers.
     */
    public static BooleanLiteral numbersEqualOp(NumberLiteral left, NumberLiteral right) {
        return numbersEqual(left, right);
    }

    public static BooleanLiteral greaterThanFromArgs(NumberLiteral left, ArrayLiteral args) {
        args.requireSingleElement("Greater Than Operation");
        return greaterThan(left, (NumberLiteral) args.getElement(0));
    }

    public static BooleanLiteral greaterThan(NumberLiteral left, NumberLiteral right) {
        // The > operator unboxes both Doubles, so any comparison with NaN gives false.
        return new BooleanLiteral(left.getValue() > right.getValue());
    }

    public static BooleanLiteral greaterOrEqualFromArgs(NumberLiteral left, ArrayLiteral args) {
        args.requireSingleElement("Greater Than or Equal Operation");
        return greaterOrEqual(left, (NumberLiteral) args.getElement(0));
    }

    public static BooleanLiteral greaterOrEqual(NumberLiteral left, NumberLiteral right) {
        return new BooleanLiteral(left.getValue() >= right.getValue());
    }

    public static BooleanLiteral notEqualsFromArgs(NumberLiteral left, ArrayLiteral args) {
        args.requireSingleElement("Inequality Operation");
        // Negates equalsArgs, so a null number or a null array gives true here.
        return BooleanLiteral.not(equalsArgs(left, args));
    }

    public static BooleanLiteral notEqual(NumberLiteral left, NumberLiteral right) {
        return BooleanLiteral.not(numbersEqual(left, right));
    }

    public static BooleanLiteral lessThanFromArgs(NumberLiteral left, ArrayLiteral args) {
        args.requireSingleElement("Less Than Operation");
        return lessThan(left, (NumberLiteral) args.getElement(0));
    }

    public static BooleanLiteral lessThan(NumberLiteral left, NumberLiteral right) {
        return new BooleanLiteral(left.getValue() < right.getValue());
    }

    public static BooleanLiteral lessOrEqualFromArgs(NumberLiteral left, ArrayLiteral args) {
        args.requireSingleElement("Less Than or Equal Operation");
        return lessOrEqual(left, (NumberLiteral) args.getElement(0));
    }

    public static BooleanLiteral lessOrEqual(NumberLiteral left, NumberLiteral right) {
        return new BooleanLiteral(left.getValue() <= right.getValue());
    }

    public static NumberLiteral modulusFromArgs(NumberLiteral left, ArrayLiteral args) {
        args.requireSingleElement("Modulus Operation");
        return modulus(left, (NumberLiteral) args.getElement(0));
    }

    /**
     * Uses Java's floating remainder, whose sign follows the left operand: -7 % 3 gives -1.0 and
     * 7.5 % 2 gives 1.5. A zero right operand yields NaN and does not throw, unlike divide.
     */
    public static NumberLiteral modulus(NumberLiteral left, NumberLiteral right) {
        return new NumberLiteral(left.getValue().doubleValue() % right.getValue().doubleValue());
    }

    public static NumberLiteral multiplyFromArgs(NumberLiteral left, ArrayLiteral args) {
        args.requireSingleElement("Multiply Operation");
        return multiply(left, (NumberLiteral) args.getElement(0));
    }

    public static NumberLiteral multiply(NumberLiteral left, NumberLiteral right) {
        return new NumberLiteral(left.getValue().doubleValue() * right.getValue().doubleValue());
    }

    public static NumberLiteral subtractFromArgs(NumberLiteral left, ArrayLiteral args) {
        args.requireSingleElement("Subtraction Operation");
        return subtract(left, (NumberLiteral) args.getElement(0));
    }

    public static NumberLiteral subtract(NumberLiteral left, NumberLiteral right) {
        return new NumberLiteral(left.getValue().doubleValue() - right.getValue().doubleValue());
    }

    /**
     * Double.parseDouble trims surrounding whitespace and accepts exponents, so " 1e3 " gives
     * 1000.0. Malformed text throws NumberFormatException.
     */
    public static NumberLiteral parseNumber(String text) {
        return new NumberLiteral(Double.parseDouble(text));
    }

    public NumberLiteral(Double value) {
        this.value = value;
    }

    public NumberLiteral(int value) {
        // Every int fits exactly in a double, so no precision is lost.
        this.value = (double) value;
    }

    public NumberLiteral(double value) {
        this.value = value;
    }

    /**
     * Formatting goes through the DateFormatter registered with the service locator.
     */
    public final String format(String format) {
        return (ServiceLocator.getDefault().getInstance(DateFormatter.class)).format(this.value, format);
    }

    public Double getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object other) {
        // Delegates to numbersEqual, so equality is by numeric value. A null or a
        // non-NumberLiteral argument gives false.
        return (other == null || !(other instanceof NumberLiteral))
                ? false
                : numbersEqual(this, (NumberLiteral) other).getValue() == true;
    }

    @Override
    public String toString() {
        // Uses Double.toString, so a whole number such as 3 prints as "3.0".
        return value.toString();
    }
}
