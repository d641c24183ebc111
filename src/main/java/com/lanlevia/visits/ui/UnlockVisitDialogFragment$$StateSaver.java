/*
 * Saves and restores UnlockVisitDialogFragment's shouldCloseScreen flag in the instance-state
 * bundle, after the superclass handles the base dialog state.
 */
package com.lanlevia.visits.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.lanlevia.common.ui.DialogFragment$$StateSaver;

import java.util.HashMap;

/**
 * Generated class
 */
public class UnlockVisitDialogFragment$$StateSaver<T extends UnlockVisitDialogFragment> extends DialogFragment$$StateSaver<T>  {

  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final InjectionHelper helper = new InjectionHelper("com.lanlevia.visits.ui.UnlockVisitDialogFragment$$StateSaver", BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    super.restore(target, state);
    // The key must match the one written in save, or the flag comes back under a different name
    // and is lost.
    target.shouldCloseScreen = helper.getBoolean(state, "shouldCloseScreen");
  }

  @Override
  public void save(T target, Bundle state) {
    super.save(target, state);
    helper.putBoolean(state, "shouldCloseScreen", target.shouldCloseScreen);
  }
}
