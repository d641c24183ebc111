/*
 * Form element view for a date-only answer. Binding shows the stored date formatted, or clears the
 * text when there is none. A tap opens DateElementDialogFragment in form mode, and a long press
 * asks whether to discard the answer.
 */
package com.lanlevia.forms.ui;

import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.common.ui.DateFormatter;
import com.lanlevia.forms.core.DateTimeElement;
import com.lanlevia.forms.core.ElementResponse;

import java.util.Calendar;

public class DateElementView extends SelectableElementView {

    @Override
    protected void internalBind(ElementResponse response) {
        super.internalBind(response);

        Calendar date = DateTimeElementView.getDate(response);
        // A missing date sets null text, so a reused view does not keep the last element's date.
        String text = (date == null) ? null : DateFormatter.formatDate(date.getTime());
        textView.setText(text);
    }

    @Override
    public void internalSelect(final BaseActivity host) {
        final DateTimeElement element = (DateTimeElement) getElement();
        // fromForm is true, so the dialog writes the picked date to this element's reference after
        // sanitising it for the display type.
        DateElementDialogFragment.createInstance(DateTimeElementView.getDate(getElementResponse()),
                                                    false,
                                                    true,
                                                    element.getIdentity().getReference(),
                                                    element.getDisplayType(),
                                    getFormResponseCacheType())
                                 .showSafely(getHostFragment(), DateElementDialogFragment.TAG);
    }

    @Override
    public void longSelect(BaseActivity host) {
        confirmDiscardElement();
    }
}
