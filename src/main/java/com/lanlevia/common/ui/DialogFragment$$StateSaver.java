/*
 * Saves and restores DialogFragment's listScrollPosition for the Android-State library, storing it
 * in the Bundle as a Serializable under the key "listScrollPosition". No custom bundlers are
 * registered, so BUNDLERS stays empty.
 */
package com.lanlevia.common.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class DialogFragment$$StateSaver<T extends DialogFragment> extends Injector.Object<T>
{
	private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
	private static final InjectionHelper HELPER = new InjectionHelper("com.lanlevia.common.ui.DialogFragment$$StateSaver", BUNDLERS);

	@Override
	public void restore ( T target, Bundle state )
	{
		// Must use the same key as save, and the cast expects the ListScrollPosition that save
		// stored.
		target.listScrollPosition = ((ListScrollPosition) HELPER.getSerializable(state, "listScrollPosition"));
	}

	@Override
	public void save(T target, Bundle state)
	{
		HELPER.putSerializable(state, "listScrollPosition", target.listScrollPosition);
	}
}
