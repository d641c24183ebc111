/*
 * Shows a score answer as read-only text. After the numeric base class binds, the answer's display
 * value is written into the inherited text view. When the value is missing or is an ErrorValue,
 * the text is cleared and the error string appears as a hint instead.
 */
package com.lanlevia.forms.ui;

import androidx.fragment.app.Fragment;

import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.ErrorValue;
import com.lanlevia.forms.core.IAnswer;
import com.lanlevia.forms.core.ui.IFormResponseCache;

public class ScoreElementView extends NumericElementView {

    @Override
    public void bind(ElementResponse elementResponse, CaptureFragmentBase captureFragmentBase, Fragment hostFragment, boolean useInlineValidation, IFormResponseCache formResponseCache) {
        super.bind(elementResponse, captureFragmentBase, hostFragment, useInlineValidation, formResponseCache);

        updateDisplayedValue(elementResponse.getAnswer());
    }

    public void updateDisplayedValue(IAnswer answer) {

        Object value = answer.getValue();
        String displayValue;
        if (value != null && !(value instanceof ErrorValue)) {
            displayValue = answer.getDisplayValue();
        } else {
            textView.setHint(ErrorValue.getAsString());
            displayValue = null;
        }
        textView.setText(displayValue);
        // Theme text colour is applied again on every update, including the error case.
        FormThemeHelper.setTextColor(themeDetails, textView);
    }

}
