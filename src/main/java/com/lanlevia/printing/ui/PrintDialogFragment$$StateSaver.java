/*
 * Saves and restores PrintDialogFragment's JSON print data, processor page path, design and visit
 * GUID in the state Bundle, keyed by field name, after the base dialog state. The design and the
 * visit id are stored as Serializable values and cast back on restore, so PrintDesign must stay
 * serializable for the fragment to be recreated.
 */
package com.lanlevia.printing.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.lanlevia.common.ui.DialogFragment$$StateSaver;
import com.lanlevia.printing.PrintDesign;

import java.util.HashMap;
import java.util.UUID;

public class PrintDialogFragment$$StateSaver<T extends PrintDialogFragment> extends DialogFragment$$StateSaver<T>  {


    
    
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("com.lanlevia.printing.ui.PrintDialogFragment$$StateSaver", BUNDLERS);
    

    @Override
    public void restore(T target, Bundle state) {
        super.restore(target, state);

target.data = HELPER.getString(state, "data");
target.design = (PrintDesign) HELPER.getSerializable(state, "design");
target.processorPath = HELPER.getString(state, "processorPath");
target.visitId = (UUID) HELPER.getSerializable(state, "visitId");
    }

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);

HELPER.putString(state, "data", target.data);
HELPER.putSerializable(state, "design", target.design);
HELPER.putString(state, "processorPath", target.processorPath);
HELPER.putSerializable(state, "visitId", target.visitId);
    }

}
