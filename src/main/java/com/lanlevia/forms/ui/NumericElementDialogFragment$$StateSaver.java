/*
 * Saves and restores the numeric dialog's edit text state in a Bundle through the android-state
 * library, letting the superclass handle the base dialog fields first.
 */
package com.lanlevia.forms.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.lanlevia.common.ui.DialogFragment$$StateSaver;
import com.lanlevia.common.ui.EditTextState;

import java.util.HashMap;

public class NumericElementDialogFragment$$StateSaver<T extends NumericElementDialogFragment> extends DialogFragment$$StateSaver<T> {

  /**
   * No custom bundlers are registered, so this map stays empty.
   */
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap();

  private static final InjectionHelper HELPER;

  static {
    HELPER = new InjectionHelper("com.lanlevia.forms.ui.NumericElementDialogFragment$$StateSaver", BUNDLERS);
  }

  @Override
  public void restore(T target, final Bundle state) {
    super.restore(target, state);
    // Reads the same "editTextState" key that save writes; the two must stay in step.
    target.editTextState = (EditTextState) HELPER.getSerializable(state, "editTextState");
  }

  @Override
  public void save(T target, final Bundle state) {
    super.save(target, state);
    HELPER.putSerializable(state, "editTextState", target.editTextState);
  }
}
