/*
 * Saves and restores AddTextTaskFragment's addedTextTasks list in a Bundle under the key
 * "addedTextTasks", stored as a Serializable, after the superclass has handled its own fields.
 * Restore assigns a new list object to the field rather than filling the existing one.
 */
package com.lanlevia.visits.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.lanlevia.common.ui.Fragment$$StateSaver;

import java.util.ArrayList;
import java.util.HashMap;

public class AddTextTaskFragment$$StateSaver<T extends AddTextTaskFragment> extends Fragment$$StateSaver<T>  {

    private final static HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private final static InjectionHelper HELPER = new InjectionHelper("com.lanlevia.visits.ui.AddTextTaskFragment$$StateSaver", BUNDLERS);

    @Override public void restore(T target, Bundle state) {
        super.restore(target, state);
        //noinspection unchecked,UnusedAssignment
        target.addedTextTasks = (ArrayList<com.lanlevia.visits.entities.task.AddedTextTask>)HELPER.getSerializable(state, "addedTextTasks");
    }

    @Override public void save(T target, Bundle state) {
        super.save(target, state);
        HELPER.putSerializable(state, "addedTextTasks", target.addedTextTasks);
    }
}
