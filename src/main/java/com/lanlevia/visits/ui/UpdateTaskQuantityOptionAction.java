/*
 * Offers a change-quantity option for a visit's tasks. execute opens the coded-quantity dialog for
 * Coded or Text tasks on the current activity, and for any other task type it shows a short toast
 * instead. toString supplies the option's display label.
 */
package com.lanlevia.visits.ui;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskType;

public class UpdateTaskQuantityOptionAction implements ITaskOptionAction {
  private final Visit visit;

  public UpdateTaskQuantityOptionAction(Visit visit) {

    // A null visit is rejected here, so execute can hand it to the dialog unchecked.
    if (visit == null) {
      throw new IllegalArgumentException("visit");
    }

    this.visit = visit;
  }

  @Override public void execute(Task task) {
    // Casts to FragmentActivity because the dialog needs its support fragment manager.
    FragmentActivity activity = (FragmentActivity) BaseApplication.getCurrentActivity();
    if (task.getTaskType() == TaskType.Coded || task.getTaskType() == TaskType.Text) {
      UpdateCodedTaskQuantityDialogFragment fragment =
            UpdateCodedTaskQuantityDialogFragment.getInstance(visit, task);
      fragment.show(activity.getSupportFragmentManager(), null);
    } else {
      Toast.makeText(activity,
            SettingsHolder.getSettings().getString(R.string.visit_task_option_unable_to_change_quantity), Toast.LENGTH_SHORT).show();
    }
  }

  @Override public String toString() {
    return SettingsHolder.getSettings().getString(R.string.visit_task_option_change_quantity);
  }
}
