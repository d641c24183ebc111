/*
 * Opens the duration dialog when its element is selected, passing the element's reference,
 * question text, current answer as a double, min and max, cache type, save mode and display
 * options in a Bundle.
 */
package com.lanlevia.forms.ui;

import android.os.Bundle;

import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.forms.core.DurationElement;
import com.lanlevia.forms.core.NumericAnswer;
import com.lanlevia.forms.core.NumericElement;

/**
 * {@link android.view.View} representing a {@link DurationElement}
 */
public class DurationElementView extends NumericElementView
{
    @Override
    public void internalSelect(BaseActivity parentActivity)
    {
        Bundle extras = new Bundle();
        // DurationElementDialogFragment reads ELEMENT_REFERENCE, VALUE, DURATION_SAVE_MODE and
        // DURATION_DISPLAY_OPTIONS by these exact keys, so renaming one side breaks the other.
        extras.putString("ELEMENT_REFERENCE", this.getElement().getIdentity().getReference());
        extras.putString("ANSWER_TEXT", this.getElementResponse().getDisplayQuestionText());
        // The cast assumes the element's answer is a NumericAnswer; a NaN here makes the dialog
        // start at 0.
        extras.putDouble("VALUE", ((NumericAnswer) this.getElementResponse().getAnswer()).getAsDouble());
        extras.putDouble("MAX_VALUE", ((NumericElement) this.getElement()).getMax());
        extras.putDouble("MIN_VALUE", ((NumericElement) this.getElement()).getMin());
        extras.putSerializable("FORM_RESPONSE_CACHE_TYPE_KEY", this.getFormResponseCacheType());
        extras.putSerializable("DURATION_SAVE_MODE", ((DurationElement) this.getElement()).getSaveMode());
        extras.putSerializable("DURATION_DISPLAY_OPTIONS", ((DurationElement) this.getElement()).getDisplayOptions());

        DurationElementDialogFragment dialog = DurationElementDialogFragment.getInstance(extras);
        dialog.showSafely(this.getHostFragment(), DurationElementDialogFragment.TAG);
    }
}
