/*
 * Lets the user enter a completed quantity for one task and saves it. onCreateView takes the task
 * straight from the arguments when it has no guid; otherwise it loads the visit and visitLoaded
 * finds the task by guid, marking an unread coded task as read. setTask fills the binding and
 * picks the starting quantity. afterTextChanged turns the text into completedQuantity, which gates
 * both the toolbar save item and the Enter key. save either publishes CodedItemQuantityUpdated or
 * sends UpdateTaskRequest, and the raw text survives configuration changes through the saved
 * state.
 */
package com.lanlevia.visits.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.lanlevia.R;
import com.lanlevia.common.DecimalKeyListener;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.DialogHelper;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.FormatterHolder;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.databinding.CodedItemQuantityDialogBinding;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.CodedTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.entities.task.TaskType;
import com.lanlevia.visits.events.CodedItemQuantityUpdated;
import com.lanlevia.visits.events.TaskClosed;
import com.lanlevia.visits.service.GetVisitRequest;
import com.lanlevia.visits.service.GetVisitResponse;
import com.lanlevia.visits.service.task.UpdateTaskRequest;

import java.text.DecimalFormat;
import java.util.UUID;

public class UpdateCodedTaskQuantityDialogFragment extends DialogFragment {

    public static final String TAG =
            UIUtils.generateTag(UpdateCodedTaskQuantityDialogFragment.class);
    /**
     * Bundle key for the raw text of the quantity field, written in onSaveInstanceState and read
     * back in onCreateDialog.
     */
    private static final String QUANTITY_KEY = "QUANTITY";

    private CodedItemQuantityDialogBinding binding;
    private MenuItem taskMenuItem;
    private Task task;
    private Toolbar toolbar;
    private UUID taskGuid;

    /**
     * Null whenever the field holds no parsable, non-negative number; save() may only run while it
     * is non-null.
     */
    private Double completedQuantity;

    private LoadCompleteListener<GetVisitRequest, GetVisitResponse> visitLoaded =
            new LoadCompleteListener<GetVisitRequest, GetVisitResponse>() {

                @Override
                public void loadComplete(
                        RequestResult<GetVisitRequest, GetVisitResponse> result) {

                    // A failed load or a visit without a task list shows a toast and closes the
                    // dialog, because there is no task to edit.
                    if (result.getError() != null
                            || result.getResponse().getVisit().getTasks() == null) {
                        Toast.makeText(
                                context,
                                String.format(getString(R.string.visit_load_error_message),
                                        FormatterHolder.format(true, false)),
                                Toast.LENGTH_SHORT).show();
                        dismiss();

                        return;
                    }

                    // Linear search for the task whose guid came in through the arguments; if none
                    // matches, the loop ends and the dialog is dismissed.
                    for (Task task : result.getResponse().getVisit().getTasks()) {
                        if (task.getGuid().equals(taskGuid)) {
                            if (task.getTaskType().equals(TaskType.Coded)) {
                                CodedTask codedTask = (CodedTask) task;
                                // Opening a coded task counts as reading it, so the read flag is
                                // sent once; the null listener means the response is not handled
                                // here.
                                if (!codedTask.isRead()) {
                                    codedTask.setRead(true);

                                    sendRequest(new UpdateTaskRequest(task),
                                            null);
                                }
                            }
                            setTask(task);
                            return;
                        }
                    }
                    dismiss();
                }
            };
    private View.OnKeyListener confirmKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            //Save when Enter is pressed and a valid quantity has been entered
            if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    keyCode == KeyEvent.KEYCODE_ENTER &&
                    completedQuantity != null) {
                save();
            }

            // Returning false lets the field still receive the Enter key after the save.
            return false;
        }
    };

    /**
     * Use this method to create this dialog box
     *
     * @param visit The visit from which the task came from
     * @param task  The task to be displayed and updated
     * @return An instance of a UpdateCodedTaskQuantityDialogFragment
     */
    public static UpdateCodedTaskQuantityDialogFragment getInstance(
            Visit visit, Task task) {
        // Both objects are needed because only their guids go into the arguments.
        if (task == null) {
            throw new IllegalArgumentException("task");
        }
        if (visit == null) {
            throw new IllegalArgumentException("visit");
        }

        Bundle args = new Bundle();
        args.putSerializable("VISIT_GUID",
                visit.getGuid());
        args.putSerializable("TASK_GUID", task.getGuid());

        // A task without a guid cannot be reloaded from its visit, so the whole task object is
        // stored and used directly by onCreateView.
        if (task.getGuid() == null) {
            args.putSerializable("TASK", task);
        }
        UpdateCodedTaskQuantityDialogFragment instance =
                new UpdateCodedTaskQuantityDialogFragment();
        instance.setArguments(args);
        return instance;
    }

    private void save() {
        // Unboxing needs completedQuantity to be non-null; both callers are gated on that, the
        // menu item by being enabled and the key listener by its own check.
        double quantity = completedQuantity;
        task.setComplete(true);
        task.setCompletedQuantity(quantity);
        task.setTaskStatus(TaskStatus.Completed);

        if (task.getGuid() == null) {
            //No task guid so nothing to send, instead set the
            // task's quantity and notify the event aggregator.
            task.setQuantity(quantity);
            if (task instanceof CodedTask) {
                eventAggregator.publish(CodedItemQuantityUpdated.class,
                        new CodedItemQuantityUpdated((CodedTask) task));
            }
        } else {
            //We have a task guid so we send an update request
            sendRequest(new UpdateTaskRequest(task),
                    null);
        }

        dismiss();
    }

    private void setMenuButtonEnabled() {
        // The menu item stays null until onCreateOptionsMenu has run, so earlier text changes only
        // update the field.
        if (taskMenuItem != null) {
            taskMenuItem.setEnabled(completedQuantity != null);
        }
    }

    private void setTask(Task task) {
        this.task = task;

        // A quantity that was already restored or typed wins; otherwise a task loaded by guid and
        // not yet completed starts at its remaining quantity (remaining 4 gives 4), and any other
        // task starts at its completed quantity.
        completedQuantity = completedQuantity != null ? completedQuantity
                : taskGuid != null && task.getStatus() != TaskStatus.Completed
                ?
                task.getRemainingQuantity() : task.getCompletedQuantity();

        setupToolbar();
        binding.setTask(task);

        // The starting quantity and the remaining quantity are both formatted with the pattern
        // from the quantity_decimal_format setting before they are bound.
        binding.setUnitName(new DecimalFormat(SettingsHolder
                .getSettings()
                .getString(R.string.quantity_decimal_format)).format(completedQuantity));
        binding.setCode(String.format(
                SettingsHolder.getSettings().getString(R.string.visit_coded_item_quantity_dialog_text),
                new DecimalFormat(SettingsHolder
                        .getSettings()
                        .getString(R.string.quantity_decimal_format)).format(task
                        .getRemainingQuantity())));
        // Only coded tasks get an enabled input and the coded-only fields below; for other tasks
        // the method stops here.
        binding.setEnabled(task instanceof CodedTask);

        if (!(task instanceof CodedTask)) {
            return;
        }

        CodedTask codedTask = (CodedTask) task;

        binding.setQuantity(codedTask.getCode());
        // Previous quantity is shown only when present; the current quantity is shown only when a
        // previous quantity exists and is not 0.
        binding.setTaskName(codedTask.getPreviousQuantity() == null ? null : new DecimalFormat
                (SettingsHolder.getSettings().getString(R.string.quantity_decimal_format)).format(codedTask
                .getPreviousQuantity()));
        binding.setDescription(codedTask.getPreviousQuantity() == null || codedTask.getPreviousQuantity() == 0 ?
                null : new DecimalFormat(SettingsHolder.getSettings().getString(R.string.quantity_decimal_format)).format(codedTask.getQuantity()));
        binding.setLabel(codedTask.getLocationNotes());
    }

    private void setupToolbar() {
        toolbar.setTitle(R.string.coded_task_details);
        toolbar.setNavigationIcon(R.drawable.ic_webview_back_button);
        // Any menu item click saves; the inflated menu is expected to hold just the save item.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                save();
                return true;
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void afterTextChanged(Editable s) {
        // Reset first so that empty, unparsable or negative text disables saving.
        completedQuantity = null;
        try {
            String string = s.toString();
            // Parses with the default locale's format, which reads a leading number and ignores
            // trailing text: under a dot-decimal locale "2.5x" gives 2.5, "-1" is rejected as
            // negative, and "" throws and leaves null.
            Number number = DecimalFormat.getInstance().
                    parse(string);
            double parsedNumber = number.doubleValue();
            if (parsedNumber >= 0) {
                completedQuantity = parsedNumber;
            }
        } catch (Exception e) {
            //ignore
        }
        setMenuButtonEnabled();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = DialogHelper.buildDialog(this, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Restores the text saved in onSaveInstanceState; setTask keeps this value instead of the
        // task's quantity.
        if (savedInstanceState != null &&
                savedInstanceState.containsKey(QUANTITY_KEY) &&
                savedInstanceState.getString(QUANTITY_KEY) != null) {
            try {
                // Double.valueOf reads a dot decimal, so "2.5" comes back as 2.5.
                completedQuantity = Double.valueOf(savedInstanceState.getString(QUANTITY_KEY));
            } catch (NumberFormatException e) {
                // An empty or incomplete entry leaves the quantity unset
            }
        }
        return dialog;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first stops a repeated call from adding the items twice.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.visit_update_coded_task_quantity_options_menu);
        taskMenuItem = toolbar.getMenu().findItem(R.id.visitUpdateCodedTaskQuantityMenuItem);
        setMenuButtonEnabled();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        binding = DataBindingUtil.inflate(inflater, R.layout.visit_coded_item_quantity_dialog_fragment,
                container, false);
        binding.setDialogFragment(this);
        binding.quantityInput.setKeyListener(new DecimalKeyListener(3));
        binding.quantityInput.setOnKeyListener(confirmKeyListener);

        // The toolbar is the binding's divider view, cast; setupToolbar relies on this being set
        // before setTask runs.
        toolbar = (Toolbar) binding.divider;

        taskGuid = (UUID) getArguments().getSerializable("TASK_GUID");
        // No guid means the task came whole in the arguments; otherwise it is fetched
        // asynchronously and setTask runs in visitLoaded.
        if (taskGuid == null) {
            setTask((Task) getArguments().getSerializable("TASK"));
        } else {
            sendRequest(new GetVisitRequest((UUID) getArguments().getSerializable("VISIT_GUID")),
                    visitLoaded);
        }

        // The bound layout is placed inside the containerFragment view of an outer layout, and the
        // outer view is what the fragment shows.
        View view = inflater.inflate(R.layout.update_coded_task_quantity_dialog_fragment, container,
                false);
        ((ViewGroup) view.findViewById(R.id.containerFragment)).addView(binding.getRoot());

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Published on every detach, whether after a save, a back press or a load error.
        eventAggregator.publish(TaskClosed.class, new TaskClosed());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //Keep the entered quantity across configuration changes.
        super.onSaveInstanceState(outState);
        // The raw text is stored, not completedQuantity, so partial input is kept as it was typed.
        outState.putString(QUANTITY_KEY, binding.quantityInput.getText().toString());
    }
}
