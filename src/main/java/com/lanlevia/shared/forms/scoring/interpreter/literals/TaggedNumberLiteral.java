/*
 * A number that also carries a code and a label. Equality with another tagged number needs
 * matching codes and equal numbers, comparison with text looks at the code alone, and the label
 * takes part in neither.
 */
package com.lanlevia.shared.forms.scoring.interpreter.literals;

public class TaggedNumberLiteral extends NumberLiteral {
    private String code;
    private String label;

    public TaggedNumberLiteral(String code, Double value, String label) {
	super(value);
	this.code = code;
	this.label = label;
    }

    public String getCode() {
	return this.code;
    }

    public String getLabel() {
	return this.label;
    }

    /**
     * Two nulls count as equal, one null against a string as unequal.
     */
    private static BooleanLiteral stringsEqual(String left, String right) {
	if (left == null && right == null) {
	    return new BooleanLiteral(true);
	}
	if (left == null || right == null) {
	    return new BooleanLiteral(false);
	}
	return new BooleanLiteral(left.equals(right));
    }

    public static BooleanLiteral equalTagged(TaggedNumberLiteral left, TaggedNumberLiteral right) {
	BooleanLiteral sameCodes = stringsEqual(left.getCode(), right.getCode());
	// The numeric half is decided by NumberLiteral.numbersEqualOp, so both parts must agree for a
	// true result.
	BooleanLiteral sameValues = NumberLiteral.numbersEqualOp(left, right);
	return new BooleanLiteral((sameCodes.getValue()) && (sameValues.getValue()));
    }

    /**
     * Example: code "A" against text "A" is true whatever the number.
     */
    public static BooleanLiteral equalsText(TaggedNumberLiteral left, TextLiteral right) {
	return stringsEqual(left.getCode(), right.getText());
    }

    public static BooleanLiteral textEqualsTagged(TextLiteral left, TaggedNumberLiteral right) {
	return stringsEqual(left.getText(), right.getCode());
    }
}
