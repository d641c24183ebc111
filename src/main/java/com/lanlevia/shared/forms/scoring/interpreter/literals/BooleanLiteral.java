/*
 * Holds a boolean result and supplies the logical operators, each returning a new BooleanLiteral
 * rather than changing an operand.
 */
package com.lanlevia.shared.forms.scoring.interpreter.literals;

public class BooleanLiteral extends Literal {
    /**
     * Protected so that CompoundBooleanLiteral can change it after construction.
     */
    protected boolean value;

    public BooleanLiteral(boolean value) {
	this.value = value;
    }

    public boolean getValue() {
	return this.value;
    }

    /**
     * A null on either side compares unequal, so equals, xor and equivalent do not throw on null
     * operands.
     */
    private static BooleanLiteral valuesEqual(BooleanLiteral left, BooleanLiteral right) {
	if (left == null || right == null) {
	    return new BooleanLiteral(false);
	}
	return new BooleanLiteral((left.value == right.value));
    }

    @Override
    public boolean equals(Object toCompare) {
	if (toCompare != null && toCompare instanceof BooleanLiteral)
	    return valuesEqual(this, (BooleanLiteral) toCompare).getValue();
	return false;
    }

    @Override
    public String toString() {
	return Boolean.toString(this.value);
    }
    /**
     * not, or and and read the operands directly, so they require non-null arguments.
     */
    public static BooleanLiteral not(BooleanLiteral operand) {
        return new BooleanLiteral(!operand.value);
    }
    
    public static BooleanLiteral or(BooleanLiteral left, BooleanLiteral right) {
        return new BooleanLiteral(left.getValue() || right.getValue());
    }

    public static BooleanLiteral and(BooleanLiteral left, BooleanLiteral right) {
        return new BooleanLiteral(left.getValue() && right.getValue());
    }
    
    public static BooleanLiteral xor(BooleanLiteral left, BooleanLiteral right) {
        return BooleanLiteral.not(valuesEqual(left, right));
    }
    public static BooleanLiteral equivalent(BooleanLiteral left, BooleanLiteral right) {
        return valuesEqual(left, right);
    }
}
