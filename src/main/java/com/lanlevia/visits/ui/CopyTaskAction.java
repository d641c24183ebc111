/*
 * Task option that looks in the visit for tasks eligible as copy targets for a form-based task. If
 * there is at least one, it opens CopyTaskDialogFragment for the visit and the source task; if
 * there is none, it shows a toast instead.
 */
package com.lanlevia.visits.ui;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.FormBasedTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.taskdependencies.TaskDependencyState;

import java.util.ArrayList;
import java.util.List;

public class CopyTaskAction implements ITaskOptionAction {
    /**
     * The visit whose tasks are searched for eligible targets.
     */
    private final Visit visit;

    public CopyTaskAction(Visit visit) {
        this.visit = visit;
    }

    @Override
    public void execute(Task task) {
        // Only a FormBasedTask is accepted; any other task throws IllegalArgumentException.
        if (!(task instanceof FormBasedTask))
            throw new IllegalArgumentException("task not a form or asset task");

        // The dialog is shown on the current activity, which must be a FragmentActivity for this
        // cast.
        FragmentActivity activity = (FragmentActivity) BaseApplication.getCurrentActivity();
        FormBasedTask formBasedTask = (FormBasedTask) task;
        if (getEligibleTasks(visit, formBasedTask).size() == 0) {
            Toast.makeText(activity, R.string.visit_task_option_copy_not_available, Toast.LENGTH_LONG).show();
            return;
        }

        CopyTaskDialogFragment dialogFragment = CopyTaskDialogFragment.getInstance(visit.getGuid(), formBasedTask.getGuid());
        dialogFragment.show(activity.getSupportFragmentManager(), CopyTaskDialogFragment.TAG);

    }

    /**
     * A task is eligible when it is form-based, has the same form id as the source, has status
     * NotDone or InProgress and is not Disabled by its dependencies. The source task also counts
     * when it is in the visit's list with a qualifying status, so on its own it can make the
     * result non-empty.
     */
    public static List<FormBasedTask> getEligibleTasks(Visit visit, FormBasedTask formBasedTask) {
        List<FormBasedTask> eligibleTasks = new ArrayList<>();
        for (Task task : visit.getTasks())
            if (task instanceof FormBasedTask) {
                FormBasedTask currentTask = (FormBasedTask) task;
                if (formBasedTask.getFormId() == currentTask.getFormId() &&
                        (currentTask.getStatus() == TaskStatus.NotDone || currentTask.getStatus() == TaskStatus.InProgress) &&
                    currentTask.getTaskDependencyState() != TaskDependencyState.Disabled)
                    eligibleTasks.add(currentTask);
            }
        return eligibleTasks;
    }

    @Override
    public String toString() {
        return SettingsHolder.getSettings().getString(R.string.visit_task_option_copy);
    }
 }
