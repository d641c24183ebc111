/*
 * Saves and restores BaseFormActivity state through the android-state library's Injector. Only the
 * elementReference field is handled, stored as a string under the key "elementReference". The
 * field is read directly, so it has to stay visible within this package.
 */
package com.lanlevia.forms.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class BaseFormActivity$$StateSaver<T extends com.lanlevia.forms.ui.BaseFormActivity> extends Injector.Object<T> {
    private static final InjectionHelper HELPER;
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

    static {
        HELPER = new InjectionHelper("com.lanlevia.forms.ui.BaseFormActivity$$StateSaver", BUNDLERS);
    }

    @Override
    public void restore(T target, Bundle state) {
        // Reads the same key that save writes. If the two keys differ, the value is lost when the
        // activity is recreated.
        target.elementReference = HELPER.getString(state, "elementReference");
    }

    @Override
    public void save(T target, Bundle state) {
        HELPER.putString(state, "elementReference", target.elementReference);
    }
}
