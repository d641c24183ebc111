/*
 * Saves and restores the fragment's elementReference field in a Bundle under the key
 * "elementReference". It first lets the parent DialogFragment saver handle inherited state. It
 * acts as StateSaver's per-class helper for the field marked @State in the signature dialog.
 */
package com.lanlevia.common.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;

import java.util.HashMap;

public class SignatureCaptureDialogFragment$$StateSaver<T extends SignatureCaptureDialogFragment> extends DialogFragment$$StateSaver<T>
{
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap();
  private static final InjectionHelper HELPER = new InjectionHelper("com.lanlevia.common.ui.SignatureCaptureDialogFragment$$StateSaver", BUNDLERS);

  @Override
  public void restore(T target, Bundle state)
  {
    super.restore(target, state);
    target.elementReference = HELPER.getString(state, "elementReference");
  }

  @Override
  public void save(T target, Bundle state)
  {
    super.save(target, state);
    HELPER.putString(state, "elementReference", target.elementReference);
  }
}
