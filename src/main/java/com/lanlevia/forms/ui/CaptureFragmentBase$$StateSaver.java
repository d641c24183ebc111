/*
 * Copies the capture fragment's @State fields into a Bundle and back through an InjectionHelper,
 * storing each value under its field's own name. Both save and restore call the parent fragment
 * saver first, so inherited state is handled before these fields.
 */
package com.lanlevia.forms.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.lanlevia.common.ui.Fragment$$StateSaver;
import com.lanlevia.forms.service.DocumentControlMetadata;

import java.util.HashMap;
import java.util.UUID;

/**
 * Typed on T so subclasses of CaptureFragmentBase reuse the same save and restore; it must sit in
 * the same package because several of the fields it reads are package-private.
 */
public class CaptureFragmentBase$$StateSaver<T extends CaptureFragmentBase> extends Fragment$$StateSaver<T> {
    private static final InjectionHelper HELPER;
    private static final HashMap<String, Bundler<?>> BUNDLERS;
    static {
        BUNDLERS = new HashMap<>();
        // The helper is built with this class's name and the BUNDLERS map, which stays empty here,
        // so every value goes through the helper's typed get and put calls.
        HELPER = new InjectionHelper("com.lanlevia.forms.ui.CaptureFragmentBase$$StateSaver", BUNDLERS);
    }

    @Override
    public void restore(T objectState, Bundle objectBundle) {
        // Each key read here must match the key written in save exactly, or the field is not
        // carried across re-creation.
        super.restore(objectState, objectBundle);
        objectState.currentViewTag = HELPER.getString(objectBundle, "currentViewTag");
        // documentGuid and documentMetadata are stored as Serializable values, so their types must
        // stay serializable.
        objectState.documentGuid = HELPER.getSerializable(objectBundle, "documentGuid");
        objectState.documentMetadata = HELPER.getSerializable(objectBundle, "documentMetadata");
        objectState.elementReference = HELPER.getString(objectBundle, "elementReference");
        objectState.filePath = HELPER.getString(objectBundle, "filePath");
        objectState.formDescription = HELPER.getString(objectBundle, "formDescription");
        objectState.includeLocation = HELPER.getBoolean(objectBundle, "includeLocation");
        objectState.locationFound = HELPER.getBoolean(objectBundle, "locationFound");
        // Restoring resultCode lets the fragment's location handler still tell whether the camera
        // already returned OK after the fragment is re-created.
        objectState.resultCode = HELPER.getInt(objectBundle, "resultCode");
        objectState.rootViewTag = HELPER.getString(objectBundle, "rootViewTag");
    }

    @Override
    public void save(T objectState, Bundle objectBundle) {
        super.save(objectState, objectBundle);
        HELPER.putString(objectBundle, "currentViewTag", objectState.currentViewTag);
        HELPER.putSerializable(objectBundle, "documentGuid", objectState.documentGuid);
        HELPER.putSerializable(objectBundle, "documentMetadata", objectState.documentMetadata);
        HELPER.putString(objectBundle, "elementReference", objectState.elementReference);
        HELPER.putString(objectBundle, "filePath", objectState.filePath);
        HELPER.putString(objectBundle, "formDescription", objectState.formDescription);
        HELPER.putBoolean(objectBundle, "includeLocation", objectState.includeLocation);
        HELPER.putBoolean(objectBundle, "locationFound", objectState.locationFound);
        HELPER.putInt(objectBundle, "resultCode", objectState.resultCode);
        HELPER.putString(objectBundle, "rootViewTag", objectState.rootViewTag);
    }
}
