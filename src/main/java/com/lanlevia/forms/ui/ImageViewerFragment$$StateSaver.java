/*
 * Saves and restores the fragment's selectedImageIndex as an int in a Bundle under the key
 * "selectedImageIndex". Each method calls the parent saver first, so inherited fields are handled
 * before this one.
 */
package com.lanlevia.forms.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.lanlevia.common.ui.Fragment$$StateSaver;

import java.util.HashMap;

public class ImageViewerFragment$$StateSaver<T extends ImageViewerFragment> extends Fragment$$StateSaver<T> {
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

  private static final InjectionHelper HELPER = new InjectionHelper("com.lanlevia.forms.ui.ImageViewerFragment$$StateSaver", BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    super.restore(target, state);
    // The key read here must match the one written in save, or the restored index comes back as
    // the helper's default.
    target.selectedImageIndex = HELPER.getInt(state, "selectedImageIndex");
  }

  @Override
  public void save(T target, Bundle state) {
    super.save(target, state);
    HELPER.putInt(state, "selectedImageIndex", target.selectedImageIndex);
  }
}
