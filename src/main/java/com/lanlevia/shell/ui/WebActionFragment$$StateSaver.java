/*
 * Saves and restores WebActionFragment's two @State booleans in a Bundle, after the base Fragment
 * state, with the field names as keys. HELPER does the Bundle reads and writes; BUNDLERS stays
 * empty because neither field needs a custom Bundler.
 */
package com.lanlevia.shell.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.lanlevia.common.ui.Fragment$$StateSaver;

import java.util.HashMap;

public class WebActionFragment$$StateSaver<T extends WebActionFragment> extends Fragment$$StateSaver<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
    private static final InjectionHelper HELPER;

    @Override
    public void restore(T target, Bundle state) {
        super.restore(target, state);
        target.isWaitingForAction = HELPER.getBoolean(state, "isWaitingForAction");
        target.shouldPublishFolioAccessed = HELPER.getBoolean(state, "shouldPublishFolioAccessed");
    }

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        // The keys must match those read in restore, or a recreated fragment gets default values.
        HELPER.putBoolean(state, "isWaitingForAction", target.isWaitingForAction);
        HELPER.putBoolean(state, "shouldPublishFolioAccessed", target.shouldPublishFolioAccessed);
    }

    static {
        // Built in the static block after BUNDLERS exists, and named after this class.
        HELPER = new InjectionHelper("com.lanlevia.shell.ui.WebActionFragment$$StateSaver", BUNDLERS);
    }
}
