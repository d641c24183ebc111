/*
 * Default IElementView built on a DialogFragment: it inflates the hidden-element layout, returns
 * no response, and ignores bind, select, longSelect and refresh, so subclasses override only the
 * calls they need.
 */
package com.lanlevia.forms.ui;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lanlevia.R;
import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.ui.IFormResponseCache;

public abstract class BaseElementView extends DialogFragment implements IElementView {

    @Override
    public View createView(Context context) {
        // Inflated with no parent, so no container layout parameters are applied.
        return View.inflate(context, R.layout.form_hidden_element, null);
    }

    @Override
    public ElementResponse getElementResponse() {
        // Callers receive null unless a subclass overrides this method.
        return null;
    }

    @Override
    public void bind(ElementResponse response, CaptureFragmentBase context, Fragment fragment, boolean isRepeating, IFormResponseCache responseCache) {
    }

    @Override
    public void select(BaseActivity context) {
    }

    @Override
    public void longSelect(BaseActivity context) {
    }

    @Override
    public void refresh() {
    }
}
