package com.lanlevia.forms.core;

import com.lanlevia.core.StringUtils;

/**
 * Text answer that cuts stored text to the element's length and treats text made only of
 * whitespace as no value.
 */
public class TextAnswer extends Answer {

    private final TextElement element;

    public TextAnswer(TextElement element) {
        this.element = element;
    }

    @Override
    public String getAsString() {
        return StringUtils.toStringOrEmpty(value, false);
    }

    @Override
    public boolean getHasValue() {
        if (value == null)
            return false;
        // Text made only of whitespace counts as no value.
        return !com.lanlevia.shared.core.common.StringUtils.isBlank(value.toString().trim());
    }

    @Override
    public void setValue(Object value) {
        String modifiable = value != null ? value.toString() : null;
        // Truncation is skipped when the length is zero or less or the element is auto-referenced;
        // with length 5, "abcdefg" is stored as "abcde".
        if (modifiable != null && element.getLength() > 0 && !element.isAutoRef()) {
            modifiable = modifiable.substring(0, Math.min(element.getLength(), modifiable.length()));
        }
        // Updates only when the text differs, so setting the same text sends no change.
        if (!getAsString().equals(modifiable)) {
            updateValue(modifiable);
        }
    }

}
