/*
 * Saves and restores the phoneNumbers field of MakeCallDialogFragment in a Bundle through the
 * state library's helper. It first lets the VisitDialogFragment saver handle the inherited fields.
 */
package com.lanlevia.visits.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.lanlevia.core.NameValuePairCollection;

import java.util.HashMap;

public class MakeCallDialogFragment$$StateSaver<T extends MakeCallDialogFragment> extends VisitDialogFragment$$StateSaver<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
    private static final InjectionHelper HELPER = new InjectionHelper("com.lanlevia.visits.ui.MakeCallDialogFragment$$StateSaver", BUNDLERS);

    @Override
    public void restore(T target, Bundle state) {
        // The parent restores the inherited fields first. Both methods use the same "phoneNumbers"
        // key, so renaming it on one side loses the value on restore.
        super.restore(target, state);

        target.phoneNumbers = (NameValuePairCollection) HELPER.getSerializable(state, "phoneNumbers");
    }

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);

        HELPER.putSerializable(state, "phoneNumbers", target.phoneNumbers);
    }
}
