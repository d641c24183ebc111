/*
 * Copies the four @State fields of DiaryEventDetailsContentFragment to and from a Bundle, after
 * the superclass saver has handled inherited state. save and restore use the same string keys, so
 * a key renamed in one method must be renamed in the other. The two Calendar fields travel as
 * Serializable values and are cast back on restore.
 */
package com.lanlevia.visits.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.lanlevia.common.ui.Fragment$$StateSaver;

import java.util.Calendar;
import java.util.HashMap;

public class DiaryEventDetailsContentFragment$$StateSaver<T extends DiaryEventDetailsContentFragment> extends Fragment$$StateSaver<T> {
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

  private static final InjectionHelper HELPER = new InjectionHelper("com.lanlevia.visits.ui.DiaryEventDetailsContentFragment$$StateSaver", BUNDLERS);

  @Override
  public void restore(T target, Bundle b) {
    super.restore(target, b);
    target.description = HELPER.getString(b, "description");
    target.endCal = (Calendar) HELPER.getSerializable(b, "endCal");
    target.startCal = (Calendar) HELPER.getSerializable(b, "startCal");
    target.title = HELPER.getString(b, "title");
  }

  @Override
  public void save(T target, Bundle b) {
    super.save(target, b);
    HELPER.putString(b, "description", target.description);
    HELPER.putSerializable(b, "endCal", target.endCal);
    HELPER.putSerializable(b, "startCal", target.startCal);
    HELPER.putString(b, "title", target.title);
  }
}
