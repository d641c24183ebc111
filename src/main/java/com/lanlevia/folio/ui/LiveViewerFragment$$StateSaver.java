/*
 * Saves and restores the three @State fields of LiveViewerFragment in a Bundle after the parent
 * saver handles the inherited state. The folio parameter list is stored as a Serializable and the
 * two flags as booleans, each under its field name.
 */
package com.lanlevia.folio.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.lanlevia.common.ui.Fragment$$StateSaver;

import java.util.ArrayList;
import java.util.HashMap;

public class LiveViewerFragment$$StateSaver<T extends LiveViewerFragment> extends Fragment$$StateSaver<T> {
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final InjectionHelper HELPER = new InjectionHelper("com.lanlevia.folio.ui.LiveViewerFragment$$StateSaver", BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    super.restore(target, state);
    // The keys must match the ones used in save. The Serializable read back is cast to the raw
    // ArrayList type.
    target.folioParameters = (ArrayList)HELPER.getSerializable(state, "folioParameters");
    target.parametersEnabled = HELPER.getBoolean(state, "parametersEnabled");
    target.shouldPublishFolioAccessed = HELPER.getBoolean(state, "shouldPublishFolioAccessed");
  }

  @Override
  public void save(T target, Bundle state) {
    super.save(target, state);
    HELPER.putSerializable(state, "folioParameters", target.folioParameters);
    HELPER.putBoolean(state, "parametersEnabled", target.parametersEnabled);
    HELPER.putBoolean(state, "shouldPublishFolioAccessed", target.shouldPublishFolioAccessed);
  }
}
