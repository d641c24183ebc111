/*
 * Omits the remaining tasks of a visit while showing a horizontal progress dialog. After
 * onLoadData fetches the visit, omit chooses the tasks and sends one OmitRemainingTasksRequest
 * without a listener. Progress comes back as RemainingTasksOmitted events, received only between
 * onStart and onStop. A finished event closes the dialog 500 ms later. Any changed Visit reported
 * by the SyncRegistry closes it at once. The screen orientation stays locked from onCreate to
 * onDestroy, and both counters are saved so a recreated dialog shows the same bar.
 */
package com.lanlevia.visits.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.common.service.sync.SyncRegistry;
import com.lanlevia.common.ui.ProgressDialog;
import com.lanlevia.common.ui.ProgressDialogFragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.events.ThreadMode;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.forms.events.RemainingTasksOmitted;
import com.lanlevia.shared.core.common.sync.SyncFilter;
import com.lanlevia.shared.core.common.sync.SyncListener;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.MenuTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskList;
import com.lanlevia.visits.entities.task.TaskType;
import com.lanlevia.visits.service.GetVisitRequest;
import com.lanlevia.visits.service.GetVisitResponse;
import com.lanlevia.visits.service.task.OmitRemainingTasksRequest;
import com.lanlevia.visits.service.task.OmitRemainingType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OmitRemainingTasksFragment extends ProgressDialogFragment implements MessageHandler<RemainingTasksOmitted>, SyncListener {

    public static final String TAG = UIUtils.generateTag(OmitRemainingTasksFragment.class);

    private SyncRegistry entityObserver;
    private EventAggregator eventAggregator;

    /**
     * Size of the omit list, kept for the progress bar's maximum across recreation.
     */
    private int maxTasks;
    /**
     * Latest count reported by RemainingTasksOmitted, restored into the bar by onCreateDialog.
     */
    private int totalTasksOmitted;
    private TaskList tasks;
    private Visit visit;

    private LoadCompleteListener<GetVisitRequest, GetVisitResponse> visitLoaded = new LoadCompleteListener<GetVisitRequest, GetVisitResponse>() {
        @Override
        public void loadComplete(RequestResult<GetVisitRequest, GetVisitResponse> result) {
            // Starts as the visit's full task list; omit may later narrow it to one menu task's
            // children.
            tasks = result.getResponse().getVisit().getTasks();
            visit = result.getResponse().getVisit();
            omit();
        }
    };

    public static OmitRemainingTasksFragment getInstance(UUID visitGuid, UUID parentTaskGuid, OmitRemainingType taskType) {
        OmitRemainingTasksFragment fragment = new OmitRemainingTasksFragment();

        Bundle extras = new Bundle();
        extras.putSerializable("VISIT_GUID", visitGuid);
        extras.putSerializable("OMIT_REMAINING_TYPE_KEY", taskType);
        extras.putSerializable("PARENT_TASK_GUID", parentTaskGuid);
        fragment.setArguments(extras);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);

        entityObserver = ServiceLocator.getDefault().getInstance(SyncRegistry.class);
        // Listens only for CHANGED events on Visit, not on one visit GUID, so any visit change
        // triggers onChanged.
        entityObserver.startListeningToTypeChanges(Visit.class, this, SyncFilter.CHANGED);

        UIUtils.lockScreenOrientation(getBaseActivity());

        // On a first creation the counters keep their default of 0; only a recreation restores
        // them.
        if (savedInstanceState == null)
            return;

        maxTasks = savedInstanceState.getInt("OMIT_MAX_TASKS_OMITTED_KEY");
        totalTasksOmitted = savedInstanceState.getInt("OMIT_TOTAL_TASKS_OMITTED_KEY");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = (ProgressDialog) super.onCreateDialog(savedInstanceState);

        // On recreation these are the saved values, so the bar keeps its previous position instead
        // of resetting.
        dialog.setProgress(totalTasksOmitted);
        dialog.setMax(maxTasks);
        dialog.setMessageRes(SettingsHolder.getSettings().getString(R.string.visit_task_omit_progress_message));
        // horizontal progress style
        dialog.setProgressStyle(1);
        dialog.setProgressNumberFormat(getString(R.string.omit_progress_dialog_format));

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        entityObserver.stopListeningToType(Visit.class, this);

        UIUtils.unlockOrientation();
    }

    @Override
    protected boolean onLoadData() {
        // The visit's tasks are not loaded yet; omit runs from visitLoaded when this request
        // answers.
        sendRequest(new GetVisitRequest((UUID) getArguments().getSerializable("VISIT_GUID")), visitLoaded);

        return super.onLoadData();
    }

    /**
     * Used only for the Coded type; filters whatever the TaskList's iterator yields through
     * shouldOmit.
     */
    private List<Task> getTasksFromAllLevels(OmitRemainingType omitType) {
        List<Task> omitTasks = new ArrayList<>();
        for (Task task : tasks) {
            if (shouldOmit(task, omitType))
                omitTasks.add(task);
        }
        return omitTasks;
    }

    /**
     * Reads the current list by index: the visit's tasks, or one menu task's children when a
     * parent GUID was given.
     */
    private List<Task> getTasksFromCurrentLevel(OmitRemainingType omitType) {
        List<Task> omitTasks = new ArrayList<>();
        for (int i = 0; i < tasks.size(); i++) {
            if (shouldOmit(tasks.get(i), omitType))
                omitTasks.add(tasks.get(i));
        }
        return omitTasks;
    }

    private void omit() {
        OmitRemainingType omitType = (OmitRemainingType) getArguments().getSerializable("OMIT_REMAINING_TYPE_KEY");

        // With a parent GUID, every type except Coded works on that menu task's children; the cast
        // expects find to return a MenuTask.
        if (getArguments().getSerializable("PARENT_TASK_GUID") != null && omitType != OmitRemainingType.Coded)
            tasks = ((MenuTask) tasks.find((UUID) getArguments().getSerializable("PARENT_TASK_GUID"))).getTasks();

        List<Task> omitTasks;
        if (omitType == OmitRemainingType.Coded)
            omitTasks = getTasksFromAllLevels(omitType);
        else
            omitTasks = getTasksFromCurrentLevel(omitType);

        // Both bar and field get the count, e.g. 4 matching tasks give a 0/4 bar that survives
        // recreation.
        setMax(omitTasks.size());
        maxTasks = omitTasks.size();

        // No listener is passed; progress and completion reach this fragment only through
        // RemainingTasksOmitted events.
        sendRequest(new OmitRemainingTasksRequest(omitTasks, omitType, this.visit), null);
    }

    private boolean shouldOmit(Task task, OmitRemainingType omitType) {

        // Null, non-actionable and already complete tasks never count, whatever the omit type.
        if (task == null ||
                !task.isActionable() ||
                task.isComplete())
            return false;

        // All takes every remaining task. Coded takes only Coded tasks; NonCoded takes every other
        // type. For example, a Coded task with NonCoded gives false.
        return omitType == OmitRemainingType.All ||
                (omitType == OmitRemainingType.Coded && task.getTaskType() == TaskType.Coded) ||
                (omitType == OmitRemainingType.NonCoded && task.getTaskType() != TaskType.Coded);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("OMIT_MAX_TASKS_OMITTED_KEY", maxTasks);
        outState.putInt("OMIT_TOTAL_TASKS_OMITTED_KEY", totalTasksOmitted);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Events are delivered on the UI thread, so perform can update the dialog directly.
        eventAggregator.subscribeWithThread(RemainingTasksOmitted.class, this, ThreadMode.UIThread);
    }

    @Override
    public void onStop() {
        super.onStop();

        eventAggregator.unsubscribe(RemainingTasksOmitted.class, this);
    }

    @Override
    public void perform(RemainingTasksOmitted message) {
        if (message.isFinished()) {
            showResults();
            return;
        }

        // The reported list size is used as the number omitted so far and is stored for
        // onSaveInstanceState.
        setProgress(message.getActualListSize());
        totalTasksOmitted = message.getActualListSize();
    }

    private void showResults() {
        // Closes 500 ms later; dismissAllowingStateLoss lets this run even after the state has
        // been saved.
        new Handler().postDelayed(this::dismissAllowingStateLoss, 500L);
    }

    @Override
    public void onChanged() {
        this.dismissAllowingStateLoss();
    }
}
