/*
 * Copies the @State fields of DiaryMapFragment into a Bundle and back, keyed by each field's name.
 * Both save and restore first let the superclass saver handle inherited state. They then write or
 * read the day, the selected visit id, the pager position and the flag fields, so the fragment's
 * selection and pager survive recreation.
 */
package com.lanlevia.visits.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.lanlevia.common.ui.Fragment$$StateSaver;

import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

public class DiaryMapFragment$$StateSaver<T extends DiaryMapFragment> extends Fragment$$StateSaver<T> {

  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  /**
   * Helper bound to this saver's class name and an empty bundler table; every typed get and put
   * below goes through it.
   */
  private static final InjectionHelper HELPER = new InjectionHelper("com.lanlevia.visits.ui.DiaryMapFragment$$StateSaver", BUNDLERS);

  @Override
  public void restore(T target, Bundle savedState) {
    // Inherited fields are restored before the fragment's own fields.
    super.restore(target, savedState);

    target.date = (Date) HELPER.getSerializable(savedState, "date");
    target.enableLocationRequested = HELPER.getBoolean(savedState, "enableLocationRequested");
    target.firstDisplay = HELPER.getBoolean(savedState, "firstDisplay");
    target.isPinSelected = HELPER.getBoolean(savedState, "isPinSelected");
    target.locationPermissionRequested = HELPER.getBoolean(savedState, "locationPermissionRequested");
    target.pagerOpened = HELPER.getBoolean(savedState, "pagerOpened");
    target.pagerPosition = HELPER.getInt(savedState, "pagerPosition");
    // Read back as a Serializable and cast; the cast matches the UUID that save writes under the
    // same key.
    target.selectedVisitGuid = (UUID) HELPER.getSerializable(savedState, "selectedVisitGuid");
    target.shouldHighlightNextVisit = HELPER.getBoolean(savedState, "shouldHighlightNextVisit");
    target.userScrolledMap = HELPER.getBoolean(savedState, "userScrolledMap");
  }

  @Override
  public void save(T target, Bundle state) {
    super.save(target, state);
    HELPER.putSerializable(state, "date", target.date);
    HELPER.putBoolean(state, "enableLocationRequested", target.enableLocationRequested);
    HELPER.putBoolean(state, "firstDisplay", target.firstDisplay);
    HELPER.putBoolean(state, "isPinSelected", target.isPinSelected);
    HELPER.putBoolean(state, "locationPermissionRequested", target.locationPermissionRequested);
    HELPER.putBoolean(state, "pagerOpened", target.pagerOpened);
    HELPER.putInt(state, "pagerPosition", target.pagerPosition);
    HELPER.putSerializable(state, "selectedVisitGuid", target.selectedVisitGuid);
    HELPER.putBoolean(state, "shouldHighlightNextVisit", target.shouldHighlightNextVisit);
    HELPER.putBoolean(state, "userScrolledMap", target.userScrolledMap);
  }
}
