/*
 * An answer whose value is an ExternalAppAnswerValue. It is stored as JSON with upper-camel-case
 * names and displayed as the value's description or a localized "answer provided" text.
 */
package com.lanlevia.forms.core;

import com.google.gson.JsonParseException;
import com.lanlevia.R;
import com.lanlevia.core.GsonFactory;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.shared.core.common.StringUtils;

public class ExternalAppAnswer extends Answer {

    @Override
    public String getAsString() {
        // Without a value, the base class decides the string.
        if(this.value == null){
            return super.getAsString();
        }
        return GsonFactory.toJson(this.value, GsonFactory.NamingPolicy.UpperCamelCase);
    }

    @Override
    public void setAsString(String source) {
        try {
            // Malformed JSON throws before setValue, so the previous value stays.
            ExternalAppAnswerValue answerValue = (ExternalAppAnswerValue) GsonFactory.fromJson(ExternalAppAnswerValue.class, source);
            setValue(answerValue);
        } catch (JsonParseException jpEx) {
            // swallow
        }
    }

    @Override
    public String getDisplayValue() {
        String displayValue = "";

        Object value = getValue();
        // A null value shows as an empty string.
        if (value != null) {
            // Get the description
            displayValue = ((ExternalAppAnswerValue)value).getDescription();

            // If the description is empty then just return 'Answer Provided'
            if (StringUtils.isBlank(displayValue)) {
                displayValue = SettingsHolder.getSettings().getString(R.string.form_summary_answer_provided);
            }
        }

        return displayValue;
    }

    @Override
    public boolean getHasValue() {

        if(this.value == null){
            return false;
        }

        ExternalAppAnswerValue answerValue = (ExternalAppAnswerValue) this.value;
        int answerCount = answerValue.getAnswers().size();
        boolean hasValues = answerCount > 0;
        // A value counts as present if it has at least one answer key or a non-blank description.
        // An empty map with a blank description counts as no value.
        return hasValues || !StringUtils.isBlank(answerValue.getDescription());
    }

    public boolean isAppKilled() {
        Object value = getValue();
        if (value != null) {
            return ((ExternalAppAnswerValue)value).isAppKilled();
        }
        return false;
    }

    /**
     * Does nothing until a value exists, so the flag cannot be recorded beforehand.
     */
    public void setIsAppKilled(boolean isAppKilled) {
        Object value = getValue();
        if (value != null) {
            ((ExternalAppAnswerValue)value).setIsAppKilled(isAppKilled);
        }
    }
}
