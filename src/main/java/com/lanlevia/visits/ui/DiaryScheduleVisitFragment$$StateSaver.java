/*
 * Writes the fragment's two calendars and its pending-update flag into a Bundle, and reads them
 * back into the same fields. The parent saver runs first in both directions. Each key string is
 * shared by save and restore, so renaming one side alone loses that value.
 */
package com.lanlevia.visits.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.lanlevia.common.ui.Fragment$$StateSaver;

import java.util.Calendar;
import java.util.HashMap;

public class DiaryScheduleVisitFragment$$StateSaver<T extends DiaryScheduleVisitFragment> extends Fragment$$StateSaver<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();

    /**
     * Shared by every instance. BUNDLERS is never filled in this class because no field here uses
     * a custom Bundler.
     */
    private static final InjectionHelper HELPER = new InjectionHelper("com.lanlevia.visits.ui.DiaryScheduleVisitFragment$$StateSaver", BUNDLERS);
    public DiaryScheduleVisitFragment$$StateSaver() {
    }

    @Override
    public void restore(T target, Bundle savedState) {
        super.restore(target, savedState);
        target.endCal = (Calendar) HELPER.getSerializable(savedState, "endCal");
        target.startCal = (Calendar) HELPER.getSerializable(savedState, "startCal");
        target.visitChanged = HELPER.getBoolean(savedState, "visitChanged");
    }

    @Override
    public void save(T state, Bundle toSave) {
        super.save(state, toSave);
        HELPER.putSerializable(toSave, "endCal", state.endCal);
        HELPER.putSerializable(toSave, "startCal", state.startCal);
        HELPER.putBoolean(toSave, "visitChanged", state.visitChanged);
    }
}
