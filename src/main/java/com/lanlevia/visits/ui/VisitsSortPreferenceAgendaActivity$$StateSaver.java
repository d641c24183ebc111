/*
 * Copies the activity's savedCriteria string into a Bundle and back under the key "savedCriteria",
 * so the criteria JSON survives when the activity is recreated; save writes the field and restore
 * assigns it back onto the target.
 */
package com.lanlevia.visits.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class VisitsSortPreferenceAgendaActivity$$StateSaver<T extends VisitsSortPreferenceAgendaActivity> extends Injector.Object<T> { 
	private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
	private static final InjectionHelper HELPER = new InjectionHelper("com.lanlevia.visits.ui.VisitsSortPreferenceAgendaActivity$$StateSaver", BUNDLERS);

	@Override
	public void restore(T target, Bundle source) {
		// A null value here makes loadChoices fall back to the sorter's current criteria.
		target.savedCriteria = HELPER.getString(source, "savedCriteria");
	}

	@Override
	public void save(T target, Bundle destination) {
		HELPER.putString(destination, "savedCriteria", target.savedCriteria);
	}

}
