/*
 * A boolean result that also carries the literals it was built from. combine returns true with no
 * operands when both sides agree, and otherwise false carrying the non-compound side. addOperand
 * appends a literal and forces the value to true.
 */
package com.lanlevia.shared.forms.scoring.interpreter.literals;

import java.util.ArrayList;

public class CompoundBooleanLiteral extends BooleanLiteral {
    private ArrayList<Literal> operands;
    
    public CompoundBooleanLiteral(boolean value) {
        super(value);
        operands = new ArrayList<Literal>();
    }

    public CompoundBooleanLiteral(boolean value, Literal literal) {
        super(value);
        operands = new ArrayList<Literal>();
        operands.add(literal);
    }
    
    /**
     * Keeps the passed list itself, so later changes to it show through getOperands.
     */
    public CompoundBooleanLiteral(boolean value, ArrayList<Literal> operands) {
        super(value);
        this.operands = operands;
    }
    
    private static CompoundBooleanLiteral combine(CompoundBooleanLiteral left, BooleanLiteral right) {
        if (left.getValue() == right.getValue()) {
            return new CompoundBooleanLiteral(true);
        }
        // Example: a compound true combined with a plain false gives false with operands [the
        // plain false].
        return new CompoundBooleanLiteral(false, (Literal)right);
    }

    public static CompoundBooleanLiteral combineLeft(CompoundBooleanLiteral left, BooleanLiteral right) {
        return combine(left, right);
    }
    
    /**
     * Arguments are swapped so the compound side is always combine's first parameter; only the
     * other side is ever kept as an operand.
     */
    public static CompoundBooleanLiteral combineRight(BooleanLiteral left, CompoundBooleanLiteral right) {
        return combine(right , left);
    }
    
    public void addOperand(Literal operand) {
        operands.add(operand);
        value = true;
    }
    
    /**
     * Returns the internal list, not a copy.
     */
    public ArrayList<Literal> getOperands() {
        return operands;
    }
    
    public boolean hasOperands() {
        return operands.size() > 0;
    }
}
