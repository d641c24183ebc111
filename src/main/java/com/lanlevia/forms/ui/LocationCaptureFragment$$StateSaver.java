/*
 * Copies the fragment's @State fields into a Bundle and back, using each field's own name as the
 * key, after the parent saver has handled the base Fragment's fields. save and restore must use
 * the same key strings, so renaming a field means changing both of its lines.
 */
package com.lanlevia.forms.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.google.android.gms.maps.model.CameraPosition;
import com.lanlevia.common.ui.Fragment$$StateSaver;

import java.util.HashMap;

public class LocationCaptureFragment$$StateSaver<T extends LocationCaptureFragment>
        extends Fragment$$StateSaver<T> {
    /**
     * Left empty; each field below is read and written through a typed helper call instead of a
     * custom bundler.
     */
    private static final HashMap<String, Bundler<?>> BUNDLERS;
    private static final InjectionHelper HELPER;
    static {
        BUNDLERS = new HashMap<>();
        HELPER = new InjectionHelper("com.lanlevia.forms.ui.LocationCaptureFragment$$StateSaver", BUNDLERS);
    }
    @Override
    public void restore(T target, Bundle state) {
        // The superclass saver handles the fields declared on the base Fragment class before this
        // class's own fields are read.
        super.restore(target, state);
        target.enableLocationRequested = HELPER.getBoolean(state, "enableLocationRequested");
        target.locationPermissionRequested = HELPER.getBoolean(state, "locationPermissionRequested");
        target.openMarkerSnippet = HELPER.getBoolean(state, "openMarkerSnippet");
        target.savedCameraPosition = (CameraPosition) HELPER.getParcelable(state, "savedCameraPosition");
        target.savedLocationAnswer = HELPER.getString(state, "savedLocationAnswer");
        // The boxed accessor keeps null apart from zero, and the fragment treats a null
        // selectedMarkerPosition as no selected pin.
        target.selectedMarkerPosition = HELPER.getBoxedInt(state, "selectedMarkerPosition");
        target.showDeleteButton = HELPER.getBoolean(state, "showDeleteButton");
        target.userLocationSet = HELPER.getBoolean(state, "userLocationSet");
    }
    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        HELPER.putBoolean(state, "enableLocationRequested", target.enableLocationRequested);
        HELPER.putBoolean(state, "locationPermissionRequested", target.locationPermissionRequested);
        HELPER.putBoolean(state, "openMarkerSnippet", target.openMarkerSnippet);
        HELPER.putParcelable(state, "savedCameraPosition", target.savedCameraPosition);
        HELPER.putString(state, "savedLocationAnswer", target.savedLocationAnswer);
        HELPER.putBoxedInt(state, "selectedMarkerPosition", target.selectedMarkerPosition);
        HELPER.putBoolean(state, "showDeleteButton", target.showDeleteButton);
        HELPER.putBoolean(state, "userLocationSet", target.userLocationSet);
    }
}
