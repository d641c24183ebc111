/*
 * Saves and restores VisitPrintDesignPickerFragment's printDesignsList field in a Bundle. Each
 * method first lets the VisitDialogFragment saver handle the inherited fields, then reads or
 * writes one serializable entry under "printDesignsList".
 */
package com.lanlevia.visits.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;

import java.util.HashMap;

public class VisitPrintDesignPickerFragment$$StateSaver<T extends com.lanlevia.visits.ui.VisitPrintDesignPickerFragment> extends com.lanlevia.visits.ui.VisitDialogFragment$$StateSaver<T> {
  /**
   * An empty map: no custom bundlers are registered for this class.
   */
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final InjectionHelper HELPER;
  static {
    HELPER = new InjectionHelper("com.lanlevia.visits.ui.VisitPrintDesignPickerFragment$$StateSaver", BUNDLERS);
    
  }
  
  @SuppressWarnings("all")
  @Override
  public void restore(T target, Bundle bundle) {
    super.restore(target, bundle);
    // The stored value is cast back to the PrintDesigns wrapper.
    target.printDesignsList = (VisitPrintDesignPickerFragment.PrintDesigns) HELPER.getSerializable(bundle, "printDesignsList");
  }
  
  @SuppressWarnings("all")
  @Override
  public void save(T target, Bundle state) {
    super.save(target, state);
    HELPER.putSerializable(state, "printDesignsList", target.printDesignsList);
  }
  
}
