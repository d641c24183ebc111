/*
 * Holds a form theme's colours as strings and turns them into a ThemeDetails of resolved colour
 * ints for a given Android Context. The setters fill the string fields. getThemeDetails then
 * parses each string, falling back to an app colour resource when a string is missing or
 * unparseable. It then derives the hint, selector and divider colours from the parsed values
 * through FormThemeHelper.
 */
package com.lanlevia.forms.service;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.lanlevia.R;
import com.lanlevia.forms.ui.FormThemeHelper;
import com.lanlevia.forms.ui.ThemeDetails;

public class FormThemeDetail {
    private String sectionHeaderBackgroundColor;
    private String sectionHeaderTextColor;
    private String elementBackgroundColor;
    private String elementTextColor;
    private String accentColor;
    private String answerColor;

    public void setSectionHeaderBackgroundColor(String sectionHeaderBackgroundColor) {
        this.sectionHeaderBackgroundColor = sectionHeaderBackgroundColor;
    }

    public void setSectionHeaderTextColor(String sectionHeaderTextColor) {
        this.sectionHeaderTextColor = sectionHeaderTextColor;
    }

    public void setElementBackgroundColor(String elementBackgroundColor) {
        this.elementBackgroundColor = elementBackgroundColor;
    }

    public void setElementTextColor(String elementTextColor) {
        this.elementTextColor = elementTextColor;
    }

    public void setAccentColor(String accentColor) {
        this.accentColor = accentColor;
    }

    public void setAnswerColor(String answerColor) {
        this.answerColor = answerColor;
    }

    /**
     * Returns the parsed colour, or the resolved defaultColor resource when color is null or
     * Color.parseColor rejects it. For example, "#FF0000" gives opaque red, while an unrecognised
     * string such as "notacolor" falls back. defaultColor is a resource id, not a colour value.
     */
    private int parseColor(Context context, String color, int defaultColor) {
        if (color == null) {
            // return default color
            return ContextCompat.getColor(context, defaultColor);
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            return ContextCompat.getColor(context, defaultColor);
        }
    }

    public ThemeDetails getThemeDetails(Context context) {
        ThemeDetails details = new ThemeDetails();
        details.setSectionHeaderBackgroundColor(parseColor(context, sectionHeaderBackgroundColor, R.color.white));
        details.setSectionHeaderTextColor(parseColor(context, sectionHeaderTextColor, R.color.text));
        details.setElementBackgroundColor(parseColor(context, elementBackgroundColor, R.color.white));
        details.setElementTextColor(parseColor(context, elementTextColor, R.color.text));
        details.setAccentColor(parseColor(context, accentColor, R.color.colorAccent));
        // The answer colour uses the element text colour string only when answerColor is null. A
        // non-null but unparseable answerColor goes straight to the labelText resource, as does an
        // unparseable element text colour.
        details.setAnswerColor(parseColor(context, answerColor == null ? elementTextColor : answerColor, R.color.labelText));
        // The derived colours read values that were already parsed, so these lines must stay after
        // the setters above. The hint is the element text colour at half alpha (0.5f), and the
        // selector is the element background with its brightness changed by -0.2f.
        details.setElementTextHintColor(FormThemeHelper.adjustAlpha(FormThemeHelper.getElementTextColor(details), 0.5f));
        details.setElementBackgroundSelectorColor(FormThemeHelper.changeColorBrightness(details.getElementBackgroundColor(), -0.2f));

        details.setDividerColor(FormThemeHelper.getDividerColor(details, context));
        return details;
    }

}
