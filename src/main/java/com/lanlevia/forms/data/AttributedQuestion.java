/*
 * Holds a question's text in two forms: a SpannableString that carries Android styling spans for
 * display, and the plain string. The two are set independently, so nothing keeps them in step.
 */
package com.lanlevia.forms.data;

import android.text.SpannableString;

public class AttributedQuestion {
    private SpannableString attributedString;
    private String plainText;

    public SpannableString getAttributedString() {
        return attributedString;
    }

    public String getPlainText() {
        return plainText;
    }

    public void setAttributedString(SpannableString attributedString) {
        this.attributedString = attributedString;
    }

    public void setPlainText(String plainText) {
        this.plainText = plainText;
    }
}
