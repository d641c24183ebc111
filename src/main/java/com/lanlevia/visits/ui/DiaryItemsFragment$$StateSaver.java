/*
 * Copies the two @State fields of a DiaryItemsFragment into a Bundle and back. It runs after the
 * superclass saver has handled inherited state, so the target visit guid and the pending
 * visit-changed code survive recreation.
 */
package com.lanlevia.visits.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.lanlevia.common.ui.Fragment$$StateSaver;

import java.util.HashMap;
import java.util.UUID;

public class DiaryItemsFragment$$StateSaver<T extends DiaryItemsFragment> extends Fragment$$StateSaver<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

    private static final InjectionHelper HELPER = new InjectionHelper(
        "com.lanlevia.visits.ui.DiaryItemsFragment$$StateSaver",
        DiaryItemsFragment$$StateSaver.BUNDLERS
    );

    @Override
    public void restore(T target, Bundle state) {
        super.restore(target, state);
        // The string keys must stay identical to those written in save, or the restored fields
        // will not get the saved values.
        target.moveToVisitGuid = (UUID) HELPER.getSerializable(state, "moveToVisitGuid");
        target.visitChanged = HELPER.getInt(state, "visitChanged");
    }

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        HELPER.putSerializable(state, "moveToVisitGuid", target.moveToVisitGuid);
        HELPER.putInt(state, "visitChanged", target.visitChanged);
    }
}
