/*
 * Copies the six @State fields of the status dialog into a Bundle and back. Each direction first
 * lets the parent saver handle the inherited fields. save and restore must use the same string
 * keys, so renaming a key on one side only would leave that field at its default after a restore.
 */
package com.lanlevia.visits.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.lanlevia.visits.entities.StatusFlow;

import java.util.HashMap;
import java.util.UUID;

public class UpdateStatusDialogFragment$$StateSaver<T extends UpdateStatusDialogFragment> extends VisitDialogFragment$$StateSaver<T> {
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();

  /**
   * The map handed to the helper is empty, since no field here needs a custom Bundler.
   */
  private static final InjectionHelper HELPER = new InjectionHelper("com.lanlevia.visits.ui.UpdateStatusDialogFragment$$StateSaver", BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    super.restore(target, state);
    target.earlierVisitReference = HELPER.getString(state, "earlierVisitReference");
    target.earlierVisitsCount = HELPER.getInt(state, "earlierVisitsCount");
    // The UUID and the StatusFlow go through the Serializable path, so they need a cast on the way
    // back in.
    target.earliestVisitGuid = (UUID) HELPER.getSerializable(state, "earliestVisitGuid");
    target.nextStepStarted = HELPER.getBoolean(state, "nextStepStarted");
    target.showingEarlierVisitSameReference = HELPER.getBoolean(state, "showingEarlierVisitSameReference");
    target.statusFlow = (StatusFlow) HELPER.getSerializable(state, "statusFlow");
  }

  @Override
  public void save(T target, Bundle state) {
    super.save(target, state);
    HELPER.putString(state, "earlierVisitReference", target.earlierVisitReference);
    HELPER.putInt(state, "earlierVisitsCount", target.earlierVisitsCount);
    HELPER.putSerializable(state, "earliestVisitGuid", target.earliestVisitGuid);
    HELPER.putBoolean(state, "nextStepStarted", target.nextStepStarted);
    HELPER.putBoolean(state, "showingEarlierVisitSameReference", target.showingEarlierVisitSameReference);
    HELPER.putSerializable(state, "statusFlow", target.statusFlow);
  }
}
