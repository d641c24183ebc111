/*
 * Base class for form providers that build form elements with a shared look. Each factory method
 * creates an element, sets its reference, text and visibility flags, and gives it a ThemeDetails
 * from createDefault. Every element gets its own ThemeDetails instance built from the Context held
 * at construction.
 */
package com.lanlevia.visits.service;

import android.content.Context;

import com.lanlevia.R;
import com.lanlevia.forms.core.AnswerOption;
import com.lanlevia.forms.core.DurationElement;
import com.lanlevia.forms.core.DurationSaveMode;
import com.lanlevia.forms.core.ItemIdentity;
import com.lanlevia.forms.core.MultiSelectElement;
import com.lanlevia.forms.core.NumericElement;
import com.lanlevia.forms.core.TextElement;
import com.lanlevia.forms.ui.DurationPart;
import com.lanlevia.forms.ui.FormThemeHelper;
import com.lanlevia.forms.ui.ThemeDetails;

import java.util.List;

public class FormProvider {
    private Context context;

    public FormProvider(Context context) {
        this.context = context;
    }

    /**
     * Builds the colour set from app resources, looked up with no theme. The hint colour is the
     * element text colour at 50% alpha, and the selector colour is the element background darkened
     * by 0.2. Both are derived from values set just above, so those setters must run first.
     */
    protected ThemeDetails createDefault() {
        ThemeDetails themeDetails = new ThemeDetails();
        themeDetails.setSectionHeaderBackgroundColor(context.getResources().getColor(R.color.white, null));
        themeDetails.setSectionHeaderTextColor(context.getResources().getColor(R.color.text, null));
        themeDetails.setElementBackgroundColor(context.getResources().getColor(R.color.white, null));
        themeDetails.setElementTextColor(context.getResources().getColor(R.color.text, null));
        themeDetails.setAccentColor(context.getResources().getColor(R.color.colorAccent, null));
        themeDetails.setAnswerColor(context.getResources().getColor(R.color.labelText, null));
        themeDetails.setElementTextHintColor(FormThemeHelper.adjustAlpha(FormThemeHelper.getElementTextColor(themeDetails), 0.5f));
        themeDetails.setElementBackgroundSelectorColor(FormThemeHelper.changeColorBrightness(themeDetails.getElementBackgroundColor(), -0.2f));
        themeDetails.setDividerColor(FormThemeHelper.getDividerColor(themeDetails, context));
        return themeDetails;
    }

    /**
     * The hours and minutes display parts replace any defaults, and limiting to the display format
     * keeps input to those two parts. The save mode decides the unit the value is stored in.
     */
    protected DurationElement createDurationElement(String reference, String text, boolean hidden, boolean readOnly, double defaultValue, DurationSaveMode saveMode) {
        DurationElement durationElement = new DurationElement();
        durationElement.setIdentity(new ItemIdentity());
        durationElement.getIdentity().setReference(reference);
        durationElement.setHidden(hidden);
        durationElement.setReadOnly(readOnly);
        durationElement.setText(text);
        // Cleared first so that only hours and minutes are shown, whatever the element starts
        // with.
        durationElement.getDisplayOptions().clear();
        durationElement.getDisplayOptions().add(DurationPart.HOURS);
        durationElement.getDisplayOptions().add(DurationPart.MINUTES);
        durationElement.setLimitToDisplayFormat(true);
        durationElement.setDefaultValue(defaultValue);
        durationElement.setThemeDetails(createDefault());
        durationElement.setSaveMode(saveMode);
        return durationElement;
    }

    /**
     * Uses the identity the element already carries rather than assigning a new ItemIdentity, and
     * appends the given options after any the element already has.
     */
    protected MultiSelectElement createMultiSelectElement(String reference, String text, List<AnswerOption> answerOptions, boolean hidden, boolean readonly) {
        MultiSelectElement preferredDaysList = new MultiSelectElement();
        preferredDaysList.setText(text);
        preferredDaysList.getIdentity().setReference(reference);
        preferredDaysList.getOptions().addAll(answerOptions);
        preferredDaysList.setThemeDetails(createDefault());
        preferredDaysList.setHidden(hidden);
        preferredDaysList.setReadOnly(readonly);
        return preferredDaysList;
    }

    /**
     * decimalPlace sets how many decimal places the numeric answer allows; richText marks the
     * question text as rich text.
     */
    protected NumericElement createNumericElement(String reference, String questionText, boolean richText, boolean hidden, boolean readOnly, int decimalPlace) {
        NumericElement numericElement = new NumericElement();
        numericElement.setIdentity(new ItemIdentity());
        numericElement.setRichTextQuestion(richText);
        numericElement.getIdentity().setReference(reference);
        numericElement.setHidden(hidden);
        numericElement.setReadOnly(readOnly);
        numericElement.setText(questionText);
        numericElement.setDecimalPlaces(decimalPlace);
        numericElement.setThemeDetails(createDefault());
        return numericElement;
    }

    /**
     * Produces a visible or hidden text element that is always editable, since no read-only flag
     * is set.
     */
    protected TextElement createTextElement(String reference, String questionText, boolean hidden) {
        TextElement textElement = new TextElement();
        textElement.setIdentity(new ItemIdentity());
        textElement.getIdentity().setReference(reference);
        textElement.setHidden(hidden);
        textElement.setText(questionText);
        textElement.setThemeDetails(createDefault());
        return textElement;
    }
}
