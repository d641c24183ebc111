/*
 * Copies the dialog's title, message and visitRecalled flag into a Bundle on save and back onto
 * the fragment on restore, using the state library's InjectionHelper with each field's name as its
 * key. Both methods call the parent saver first, so the base dialog's state travels in the same
 * Bundle.
 */
package com.lanlevia.visits.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.lanlevia.common.ui.DialogFragment$$StateSaver;

import java.util.HashMap;

public class VisitUpdatedDialogFragment$$StateSaver<T extends VisitUpdatedDialogFragment> extends DialogFragment$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
    private static final InjectionHelper HELPER = new InjectionHelper("com.lanlevia.visits.ui.VisitUpdatedDialogFragment$$StateSaver", BUNDLERS);

    @Override
    public void restore(T t, Bundle savedInstanceState) {
        super.restore(t, savedInstanceState);
        // The keys read here must match the keys written in save, so renaming one means changing
        // both places.
        t.message = HELPER.getString(savedInstanceState, "message");
        t.title = HELPER.getString(savedInstanceState, "title");
        t.visitRecalled = HELPER.getBoolean(savedInstanceState, "visitRecalled");
    }

    @Override
    public void save(T t, Bundle outState) {
        super.save(t, outState);
        HELPER.putString(outState, "message", t.message);
        HELPER.putString(outState, "title", t.title);
        HELPER.putBoolean(outState, "visitRecalled", t.visitRecalled);
    }
}
