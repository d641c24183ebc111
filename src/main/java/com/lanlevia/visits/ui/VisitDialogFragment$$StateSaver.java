/*
 * Saves the four @State fields of a VisitDialogFragment into a Bundle and restores them, each
 * under a key equal to the field name. The DialogFragment saver handles inherited state first.
 * save and restore must keep using matching keys and types for each field.
 */
package com.lanlevia.visits.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.lanlevia.common.ui.DialogFragment$$StateSaver;

import java.util.HashMap;
import java.util.UUID;

/**
 * Assists a {@link VisitDialogFragment} in saving and restoring its state.
 */
public class VisitDialogFragment$$StateSaver<T extends VisitDialogFragment> extends DialogFragment$$StateSaver<T>
{
    /**
     * No custom bundlers are registered, so the helper uses only its typed put and get methods.
     */
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
    private static final InjectionHelper HELPER = new InjectionHelper("com.lanlevia.visits.ui.VisitDialogFragment$$StateSaver", BUNDLERS);

    @Override
    public void restore(T target, Bundle state) {
        super.restore(target, state);
        target.fromVisitList = HELPER.getBoolean(state, "fromVisitList");
        target.listenTaskRecall = HELPER.getBoolean(state, "listenTaskRecall");
        // visitGuid is stored as a Serializable and cast back to UUID on restore.
        target.visitGuid = (UUID)HELPER.getSerializable(state, "visitGuid");
        target.visitReference = HELPER.getString(state, "visitReference");
    }

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        HELPER.putBoolean(state, "fromVisitList", target.fromVisitList);
        HELPER.putBoolean(state, "listenTaskRecall", target.listenTaskRecall);
        HELPER.putSerializable(state, "visitGuid", target.visitGuid);
        HELPER.putString(state, "visitReference", target.visitReference);
    }

}
