/*
 * Wraps a string as a text value of the scoring language. Static helpers concatenate two texts and
 * compare a text with another text or with a TaggedNumberLiteral's code. Each comparison returns a
 * new BooleanLiteral, and a null literal on either side gives false.
 */
package com.lanlevia.shared.forms.scoring.interpreter.literals;

public class TextLiteral extends Literal {
    private String text;

    /**
     * Compares the text with right.getCode() using String.equals, which is case-sensitive and
     * exact.
     */
    private static BooleanLiteral equalsReference(TextLiteral left, TaggedNumberLiteral right) {
        if (left != null && right != null) {
            boolean result = left.text.equals(right.getCode());
            return new BooleanLiteral(result);
        }
        return new BooleanLiteral(false);
    }

    private static BooleanLiteral textsEqual(TextLiteral left, TextLiteral right) {
        if (left != null && right != null) {
            boolean result = left.text.equals(right.text);
            return new BooleanLiteral(result);
        }
        return new BooleanLiteral(false);
    }

    public static TextLiteral fromText(String text) {
        return new TextLiteral(text);
    }

    public static String toText(TextLiteral textLiteral) {
        return textLiteral.toString();
    }

    /**
     * Builds a new literal and leaves both operands unchanged. For example, "ab" and "cd" give
     * "abcd".
     */
    public static TextLiteral concat(TextLiteral left, TextLiteral right) {
        return new TextLiteral(left.text + right.text);
    }

    public static BooleanLiteral equalsOperation(TextLiteral left, TaggedNumberLiteral right) {
        return equalsReference(left, right);
    }

    public static BooleanLiteral equalsText(TextLiteral left, TextLiteral right) {
        return textsEqual(left, right);
    }

    public static BooleanLiteral notEqualsText(TextLiteral left, TextLiteral right) {
        // The result is negated, so a null operand gives true.
        return BooleanLiteral.not(textsEqual(left, right));
    }

    public TextLiteral(String text) {
        this.text = text;
    }

    public final int length() {
        return this.text.length();
    }

    @Override
    public boolean equals(Object other) {
        // Compares texts by content through textsEqual. A null or non-TextLiteral argument gives
        // false.
        return (other == null || !(other instanceof TextLiteral))
                ? false
                : textsEqual(this, (TextLiteral) other).getValue() == true;
    }

    public String getText() {
        return this.text;
    }

    @Override
    public String toString() {
        // Returns the raw text without quotes; toText also relies on this.
        return this.text;
    }
}
