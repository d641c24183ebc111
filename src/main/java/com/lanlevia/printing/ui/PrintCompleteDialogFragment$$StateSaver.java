/*
 * Saves and restores PrintCompleteDialogFragment's path and mimeType strings in the state Bundle,
 * under keys that match the field names, after the superclass has handled the base dialog state.
 * Keeping path across recreation lets the dialog still delete the file when it is dismissed.
 */
package com.lanlevia.printing.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.lanlevia.common.ui.DialogFragment$$StateSaver;

import java.util.HashMap;

public class PrintCompleteDialogFragment$$StateSaver<T extends PrintCompleteDialogFragment> extends DialogFragment$$StateSaver<T>  {


    
    
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("com.lanlevia.printing.ui.PrintCompleteDialogFragment$$StateSaver", BUNDLERS);
    

    @Override
    public void restore(T target, Bundle state) {
        super.restore(target, state);

target.mimeType = HELPER.getString(state, "mimeType");
target.path = HELPER.getString(state, "path");
    }

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);

HELPER.putString(state, "mimeType", target.mimeType);
HELPER.putString(state, "path", target.path);
    }

}
