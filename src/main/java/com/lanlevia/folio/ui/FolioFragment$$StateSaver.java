/*
 * Copies the FolioFragment's drawer, list-position and selection fields into a Bundle on save, and
 * back onto the fragment on restore. The parent saver handles the base Fragment's fields first.
 * Save and restore use the same string keys through one shared InjectionHelper, so renaming a key
 * in one method but not the other loses that value on restore.
 */
package com.lanlevia.folio.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;

import java.util.HashMap;

public class FolioFragment$$StateSaver<T extends com.lanlevia.folio.ui.FolioFragment> extends com.lanlevia.common.ui.Fragment$$StateSaver<T>  {
  /**
   * Handed to HELPER. No entries are added in this class; every field goes through the helper's
   * typed put and get calls.
   */
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();

  private static final InjectionHelper HELPER = new InjectionHelper("com.lanlevia.folio.ui.FolioFragment$$StateSaver", BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    super.restore(target, state);

    target.closeDrawer = HELPER.getBoolean(state, "closeDrawer");
    target.drawerContainerDefaultWidth = HELPER.getInt(state, "drawerContainerDefaultWidth");
    target.drawerVisible = HELPER.getBoolean(state, "drawerVisible");
    target.listPosition = HELPER.getInt(state, "listPosition");
    target.openDrawer = HELPER.getBoolean(state, "openDrawer");
    target.openViewer = HELPER.getBoolean(state, "openViewer");
    // Stored as a Serializable, so FolioItem must stay serializable for the selection to survive a
    // save.
    target.selectedFolio = (com.lanlevia.folio.FolioItem) HELPER.getSerializable(state, "selectedFolio");
  }

  @Override
  public void save(T target, Bundle state) {
    super.save(target, state);

    HELPER.putBoolean(state, "closeDrawer", target.closeDrawer);
    HELPER.putInt(state, "drawerContainerDefaultWidth", target.drawerContainerDefaultWidth);
    HELPER.putBoolean(state, "drawerVisible", target.drawerVisible);
    HELPER.putInt(state, "listPosition", target.listPosition);
    HELPER.putBoolean(state, "openDrawer", target.openDrawer);
    HELPER.putBoolean(state, "openViewer", target.openViewer);
    HELPER.putSerializable(state, "selectedFolio", target.selectedFolio);
  }
}
