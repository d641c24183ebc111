/*
 * A lazily created single instance that marks a score formula error. getAsString returns the
 * localized error text from the settings.
 */
package com.lanlevia.forms.core;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;

public class ErrorValue {
    private static ErrorValue instance = null;

    public static String getAsString() {
        String error = SettingsHolder.getSettings().getString(R.string.forms_core_score_formula_error_message);
        return error;
    }

    public static ErrorValue getInstance() {
        if (null == instance) {
            instance = new ErrorValue();
        }
        return instance;
    }

    private ErrorValue() {
    }
}
