/*
 * Saves and restores the fragment's editTextState field in a Bundle, on top of the fields handled
 * by the DialogFragment parent saver, so the field state survives recreation.
 */
package com.lanlevia.forms.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.lanlevia.common.ui.DialogFragment$$StateSaver;
import com.lanlevia.common.ui.EditTextState;

import java.util.HashMap;

public class TextElementDialogFragment$$StateSaver<T extends TextElementDialogFragment> extends DialogFragment$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("com.lanlevia.forms.ui.TextElementDialogFragment$$StateSaver", BUNDLERS);


    @Override
    public void restore(T target, Bundle state) {
        super.restore(target, state);
        // Restore and save use the same "editTextState" key, each after the parent's fields.
        target.editTextState = (EditTextState) HELPER.getSerializable(state, "editTextState");
    }

    @Override
    public void save(T source, Bundle outState) {
        super.save(source, outState);
        HELPER.putSerializable(outState, "editTextState", source.editTextState);
    }
}
