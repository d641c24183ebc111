/*
 * Shows a date-time element's answer as a time and edits it through TimeElementDialogFragment.
 * Selecting opens the picker in form mode for this element, and a long press asks to discard the
 * answer.
 */
package com.lanlevia.forms.ui;

import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.common.ui.DateFormatter;
import com.lanlevia.forms.core.DateTimeElement;
import com.lanlevia.forms.core.ElementResponse;

import java.util.Calendar;

public class TimeElementView extends SelectableElementView {

    @Override
    protected void internalBind(ElementResponse elementResponse) {
        super.internalBind(elementResponse);
        Calendar date = DateTimeElementView.getDate(this.getElementResponse());
        // With no stored date the text is cleared instead of formatted.
        textView.setText(date != null ? DateFormatter.formatTime(date.getTime()) : null);
    }

    @Override
    public void internalSelect(BaseActivity activity) {
        final DateTimeElement dateElement = (DateTimeElement) this.getElement();
        Calendar date = DateTimeElementView.getDate(this.getElementResponse());
        // Form mode with the element's display type, so the picked time is sanitised and written
        // back to this element; a null date makes the picker start at the current time.
        TimeElementDialogFragment.createInstance(date, false, true, dateElement.getIdentity().getReference(), dateElement.getDisplayType(),
                getFormResponseCacheType()).showSafely(getHostFragment(), TimeElementDialogFragment.TAG);
    }

    @Override
    public void longSelect(BaseActivity activity) {
        confirmDiscardElement();
    }
}
