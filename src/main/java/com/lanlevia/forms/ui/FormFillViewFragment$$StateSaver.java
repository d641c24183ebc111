/*
 * Writes the fragment's two @State booleans into a Bundle on save and reads them back on restore,
 * each time after the superclass has handled its own fields. The same string keys are used in both
 * directions, so renaming one key means renaming it in both methods.
 */
package com.lanlevia.forms.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.lanlevia.common.ui.Fragment$$StateSaver;

import java.util.HashMap;

@SuppressWarnings("all")
public class FormFillViewFragment$$StateSaver<T extends FormFillViewFragment> extends Fragment$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();

    private static final InjectionHelper HELPER = new InjectionHelper("com.lanlevia.forms.ui.FormFillViewFragment$$StateSaver", BUNDLERS);

    @Override
    public void restore(T target, Bundle state) {
        super.restore(target, state);

        // The fields are assigned directly, so they must stay visible to this package in
        // FormFillViewFragment.
        target.closeImmediately = HELPER.getBoolean(state, "closeImmediately");
        target.isFragmentTop = HELPER.getBoolean(state, "isFragmentTop");
    }

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);

        HELPER.putBoolean(state, "closeImmediately", target.closeImmediately);
        HELPER.putBoolean(state, "isFragmentTop", target.isFragmentTop);
    }

}
