/*
 * Copies the fragment's startDate, endDate and visitDuration into and out of a Bundle, after the
 * parent saver has handled the inherited fields. The calendars go in as serializable entries and
 * the duration as a long, each keyed by its field name. restore reads back exactly the keys that
 * save writes.
 */
package com.lanlevia.visits.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.lanlevia.common.ui.Fragment$$StateSaver;

import java.util.Calendar;
import java.util.HashMap;

public class VisitDurationFragment$$StateSaver<T extends com.lanlevia.visits.ui.VisitDurationFragment> extends com.lanlevia.common.ui.Fragment$$StateSaver<T>  {
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();

  private static final InjectionHelper HELPER = new InjectionHelper("com.lanlevia.visits.ui.VisitDurationFragment$$StateSaver", BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    // The parent restores first, so the inherited fields are in place before this class's own
    // fields are set.
    super.restore(target, state);
    target.endDate = (Calendar) HELPER.getSerializable(state, "endDate");
    target.startDate = (Calendar) HELPER.getSerializable(state, "startDate");
    target.visitDuration = HELPER.getLong(state, "visitDuration");
  }

  @Override
  public void save(T target, Bundle state) {
    super.save(target, state);
    HELPER.putSerializable(state, "endDate", target.endDate);
    HELPER.putSerializable(state, "startDate", target.startDate);
    HELPER.putLong(state, "visitDuration", target.visitDuration);
  }
}
