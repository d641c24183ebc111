/*
 * Saves and restores the dialog fragment's two @State fields, the swiped item's guid and position,
 * in the instance-state Bundle. The base saver runs first in both directions, and then
 * InjectionHelper stores each field under a key equal to its field name.
 */
package com.lanlevia.visits.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.lanlevia.common.ui.DialogFragment$$StateSaver;

import java.util.HashMap;
import java.util.UUID;

public class DiaryUpdateErrorDialogFragment$$StateSaver<T extends DiaryUpdateErrorDialogFragment> extends DialogFragment$$StateSaver<T> {
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final InjectionHelper HELPER = new InjectionHelper("com.lanlevia.visits.ui.DiaryUpdateErrorDialogFragment$$StateSaver", BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    super.restore(target, state);
    // The keys read here must match the keys written in save, so the recreated dialog can show the
    // clear row again.
    target.swipedItemGuid = (UUID) HELPER.getSerializable(state, "swipedItemGuid");
    target.swipedItemPosition = HELPER.getInt(state, "swipedItemPosition");
  }

  @Override
  public void save(T target, Bundle state) {
    super.save(target, state);
    HELPER.putSerializable(state, "swipedItemGuid", target.swipedItemGuid);
    HELPER.putInt(state, "swipedItemPosition", target.swipedItemPosition);
  }
}
