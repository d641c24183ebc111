/*
 * Lists the actions a user may take on a task and runs the one tapped. setup stores the visit and
 * task. getOptions derives the actions once from the task type, the status and the work type's
 * omit and copy flags, and buildDialog shows them. A tap executes that action on the task and
 * dismisses the dialog, and hasOptions lets a caller check first whether the list is empty. The
 * visit and task live only in fields, so a recreated instance shows an empty dialog.
 */
package com.lanlevia.visits.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.FormBasedTask;
import com.lanlevia.visits.entities.task.MenuTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.entities.task.TaskType;

import java.util.ArrayList;
import java.util.List;

public class TaskOptionDialogFragment extends VisitDialogFragment {

    public static final String TAG = UIUtils.generateTag(TaskOptionDialogFragment.class);

    private Visit visit;
    private Task task;
    /**
     * Built once by getOptions and reused, so later changes to the task status do not change it.
     */
    private List<ITaskOptionAction> options;

    /**
     * Each adapter item is the action object itself, so ArrayAdapter shows its toString as the row
     * text.
     */
    private AdapterView.OnItemClickListener optionClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ((ITaskOptionAction) parent.getItemAtPosition(position)).execute(task);
            getDialog().dismiss();
        }
    };

    /**
     *
     * @return A list of possible options based on the current task type and/or status.
     */
    private List<ITaskOptionAction> getOptions() {

        if(options != null) {
            return options;
        }

        options = new ArrayList<>();

        boolean omitEnabled = visit.getWorkType().isOmitTaskEnabled();

        // For coded and text tasks, quantity update is always last. Completed with omit enabled
        // gives omit and quantity, and omitted gives complete and quantity. Completed with omit
        // disabled falls into the last branch and gives complete and quantity.
        if(task.getTaskType() == TaskType.Coded || task.getTaskType() == TaskType.Text) {
            if(task.getStatus().equals(TaskStatus.Completed) && omitEnabled) {
                // omit enabled on worktype and task is completed
                // so we can either change the quantity or omit
                options.add(new OmitTaskOptionAction(visit));
            } else if (task.getStatus().equals(TaskStatus.Omitted)){
                // if the task is omitted then you can either complete it again, or change quantity
                options.add(new CompleteTaskOptionAction());
            } else {
                options.add(new CompleteTaskOptionAction());
                if (omitEnabled)
                    options.add(new OmitTaskOptionAction(visit));
            }
            options.add(new UpdateTaskQuantityOptionAction(visit));

            return options;
        }

        // Appointment tasks offer only omit, and only until complete, so the list can be empty.
        if(task.getTaskType() == TaskType.Appointment){
            if(!task.isComplete()){
                options.add(new OmitTaskOptionAction(visit));
            }
            return options;
        }

        // Omit option for the remaining task types
        if (omitEnabled
                && (task.getStatus().equals(TaskStatus.NotDone)
                || task.getStatus().equals(TaskStatus.InProgress)
                || task.getStatus().equals(TaskStatus.Completed))) {

            // For other types, omit is offered only when the work type allows it and the status is
            // NotDone, InProgress or Completed, so omitted or submitted tasks never get it.
            options.add(new OmitTaskOptionAction(visit));
        }

        // Delete option for asset tasks and deletable menu tasks
        if ((task.getTaskType() == TaskType.Asset || (task.getTaskType() == TaskType.Menu && ((MenuTask) task).isCanDelete()))
                && (task.getStatus().equals(TaskStatus.NotDone)
                    || task.getStatus().equals(TaskStatus.Completed)
                    || task.getStatus().equals(TaskStatus.InProgress)
                    || task.getStatus().equals(TaskStatus.Omitted))) {

            // Asset tasks and deletable menu tasks can be deleted in the four listed statuses; the
            // MenuTask cast is reached only after the type check.
            options.add(new DeleteAssetTaskOptionAction(visit));
        }

        // Copy option
        if ((visit.getWorkType() != null && visit.getWorkType().isCopyTaskEnabled())
                && task instanceof FormBasedTask
                && (task.getStatus().equals(TaskStatus.Completed)
                    || task.getStatus().equals(TaskStatus.Submitted))) {

            // Copy needs the work type flag, a form-based task and a status of Completed or
            // Submitted.
            options.add(new CopyTaskAction(visit));
        }

        return options;
    }

    @Override
    protected Dialog buildDialog(Bundle savedInstanceState) {
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity(), false);
        View v = getActivity().getLayoutInflater().inflate(R.layout.visit_task_options_dialog_fragment, null);
        builder.setView(v);
        builder.setTitle(R.string.visit_task_options_title);

        // Without a visit and task, only the titled empty layout is shown.
        if(visit == null || task == null)
            return builder.create();

        ListView listView = (ListView) v.findViewById(R.id.taskOptionsList);
        listView.setAdapter(new ArrayAdapter<ITaskOptionAction>(
                getActivity(),
                R.layout.common_dialog_list_item,
                getOptions()));

        listView.setOnItemClickListener(optionClicked);
        builder.setListView(listView);
        return builder.create();
    }

    /**
     * Builds and caches the options if needed, so setup must have run first.
     */
    boolean hasOptions() {
        return getOptions().size() > 0;
    }

    /**
     * The arguments hold only ids and the reference, while the objects themselves are kept in
     * fields.
     */
    public void setup(Visit visit, Task task) {
        Bundle bundle = new Bundle();
        bundle.putString("VISIT_GUID", visit.getGuid().toString());
        bundle.putString("VISIT_REFERENCE", visit.getReference());
        bundle.putString("TASK_GUID", task.getGuid().toString());
        setArguments(bundle);
        this.task = task;
        this.visit = visit;
    }

}
