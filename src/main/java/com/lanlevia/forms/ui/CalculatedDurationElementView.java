/*
 * Opens a duration dialog for a calculated-duration element when it is selected. The element's
 * reference, display text, current numeric value, min/max bounds, cache type and duration display
 * and save options are passed in a bundle to DurationElementDialogFragment.
 */
package com.lanlevia.forms.ui;

import android.os.Bundle;

import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.forms.core.CalculatedDurationElement;
import com.lanlevia.forms.core.NumericAnswer;
import com.lanlevia.forms.core.NumericElement;

public class CalculatedDurationElementView extends ScoreElementView {

    @Override
    public void internalSelect(BaseActivity activity) {
        Bundle bundle = new Bundle();
        bundle.putString("ELEMENT_REFERENCE", getElement().getIdentity().getReference());
        bundle.putString("ANSWER_TEXT", getElementResponse().getDisplayQuestionText());
        // These casts require the element to be both a NumericElement and a
        // CalculatedDurationElement, with a NumericAnswer; any other type throws
        // ClassCastException.
        bundle.putDouble("VALUE", ((NumericAnswer) getElementResponse().getAnswer()).getAsDouble());
        bundle.putDouble("MAX_VALUE", ((NumericElement) getElement()).getMax());
        bundle.putDouble("MIN_VALUE", ((NumericElement) getElement()).getMin());
        bundle.putSerializable("FORM_RESPONSE_CACHE_TYPE_KEY", getFormResponseCacheType());
        bundle.putSerializable("DURATION_DISPLAY_OPTIONS", ((CalculatedDurationElement) getElement()).getDisplayOptions());
        bundle.putSerializable("DURATION_SAVE_MODE", ((CalculatedDurationElement) getElement()).getSaveMode());

        DurationElementDialogFragment durationElementDialogFragment = DurationElementDialogFragment.getInstance(bundle);
        // Shown through the host fragment under the dialog's own tag.
        durationElementDialogFragment.showSafely(getHostFragment(), DurationElementDialogFragment.TAG);
    }
}
