/*
 * Lets the user pick other eligible tasks of a visit to receive a copy of the selected task's form
 * response, then either closes or shows only the tasks whose copy failed. onCreate reads the visit
 * and task GUIDs from the arguments and restores saved state, and onCreateView builds the views
 * and loads the visit. visitLoadComplete then fills the adapter. The toolbar's copy item calls
 * copy(), which sends the request. TaskFormCopied and TaskFormCopyFailed events move the progress
 * dialog and collect failures, and the finish broadcast calls showResults. Failures, checked task
 * GUIDs, busy flag, search text and scroll position are saved across recreation.
 */
package com.lanlevia.visits.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.ReceiverCompat;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.events.ThreadMode;
import com.lanlevia.forms.events.TaskFormCopied;
import com.lanlevia.forms.events.TaskFormCopyFailed;
import com.lanlevia.forms.formactions.core.IFormActionEvaluator;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.FormBasedTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.events.TaskClosed;
import com.lanlevia.visits.service.GetVisitRequest;
import com.lanlevia.visits.service.GetVisitResponse;
import com.lanlevia.visits.service.task.CopyFormResponseRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import auth.CanGoBackEvent;

public class CopyTaskFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Keys under which onSaveInstanceState stores, and onCreate restores, the fragment's state.
     */
    private static final String IS_BUSY_KEY = "BUSY";

    private static final String FAILURES_KEY = "FAILURES";
    private static final String SEARCH_KEY = "SEARCH";
    private static final String SELECTED_TASKS_KEY = "SELECTED_TASKS";
    private static final String SELECTED_COUNT_KEY = "COUNT";
    private static final String POSITION_KEY = "POSITION";

    /**
     * Intent extra holding the final copied count; showResults gets 0 when it is absent.
     */
    private static final String TOTAL_COPIED = "TotalCopied";

    /**
     * Broadcast action that the receiver listens for between onStart and onStop.
     */
    public static final String COPY_TASK_FINISHED_NOTIFICATION = "CopyTaskFinished";
    public static final String TAG = UIUtils.generateTag(CopyTaskFragment.class);

    private IFormActionEvaluator formActionEvaluator;
    private FormBasedTask selectedTask;
    /**
     * Read from the arguments in onCreate; selectedTask is resolved from it only once the visit
     * has loaded.
     */
    private UUID selectedTaskGuid;

    /**
     * Last processed count reported by copy events; used to reopen the progress dialog.
     */
    private int progress;
    private int selectedTasksCount;
    private int listPosition;

    private ListView listView;
    /**
     * Null until the visit loads, which is why resetFailures checks it.
     */
    private List<FormBasedTask> eligibleTasks;

    private UUID visitGuid;
    /**
     * GUIDs of checked tasks, filled only in onSaveInstanceState and used after recreation to
     * re-check tasks; otherwise the adapter's own selection is what counts.
     */
    private ArrayList<UUID> selectedTasks = new ArrayList<UUID>();
    /**
     * GUIDs of tasks whose copy failed; if non-empty when the visit loads or results arrive, the
     * error list is shown instead of closing.
     */
    private ArrayList<UUID> failures = new ArrayList<UUID>();

    private CopyTaskFragmentAdapter adapter;

    private SearchView searchView;
    private MenuItem copyTaskMenuItem;
    private InputMethodManager mgr;
    private Handler handler = new Handler();
    private boolean isBusy;
    private String searchText;
    private Toolbar toolbar;

    /**
     * Runs on the UI thread (see onStart) and advances the progress dialog to the reported count.
     */
    private final MessageHandler<TaskFormCopied> formCopied = new MessageHandler<TaskFormCopied>() {

        @Override
        public void perform(TaskFormCopied copyTaskComplete) {
            progress = copyTaskComplete.getCurrentUpdatedTask();
            updateProgressBar(progress);
        }

    };

    /**
     * Same progress update as formCopied, plus it records the failed task's GUID for
     * displayErrors.
     */
    private final MessageHandler<TaskFormCopyFailed> formCopyFailed = new MessageHandler<TaskFormCopyFailed>() {

        @Override
        public void perform(TaskFormCopyFailed copyTaskComplete) {
            progress = copyTaskComplete.getCurrentUpdatedTask();
            updateProgressBar(progress);
            failures.add(copyTaskComplete.getTask().getGuid());
        }

    };

    /**
     * Clears the error messages on the eligible tasks when a CanGoBackEvent arrives.
     */
    private final MessageHandler<CanGoBackEvent> handleCanGoBack = event -> resetFailures();

    private final SearchView.OnQueryTextListener searchViewQueryTextListener = new SearchView.OnQueryTextListener() {

        // Each keystroke cancels the pending filter, and a changed text schedules it again 800 ms
        // later, so typing "pump" quickly filters once, 800 ms after the last key.
        @Override
        public boolean onQueryTextChange(String s) {
            if (handleSearch(s)) {
                handler.postDelayed(runnable, SEARCH_DELAY_MILLIS);
            }

            return true;
        }

        // Submitting filters at once if the text changed, then always posts the runnable so the
        // menu is rebuilt, and hides the keyboard.
        @Override
        public boolean onQueryTextSubmit(String s) {
            if (handleSearch(s)) {
                adapter.setFilter(s);
            }

            handler.post(runnable);
            hideKeyboard();

            return true;
        }
    };

    /**
     * One shared instance, so handler.removeCallbacks in handleSearch can cancel a pending filter.
     */
    private Runnable runnable = this::filter;

    private static final int SEARCH_DELAY_MILLIS = 800;

    /**
     * Ends the copy with the reported total, then removes the sticky broadcast so a later
     * registration does not receive it again.
     */
    private BroadcastReceiver copyTaskFinishedBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            showResults(intent.getIntExtra(TOTAL_COPIED, 0));
            getActivity().removeStickyBroadcast(intent);
        }

    };

    /**
     * Marks the fragment busy, opens the progress dialog with the checked count as total, and
     * sends the form id, form result GUID and adapter selection; when the request completes a
     * TaskClosed event is published.
     */
    private void copy() {
        isBusy = true;
        selectedTasksCount = adapter.getCheckedCount();
        showProgressBar(progress, selectedTasksCount);

        sendRequest(
                new CopyFormResponseRequest(
                        selectedTask.getFormId(),
                        selectedTask.getFormResultGuid(),
                        adapter.getSelectedTasks(), getActivity().getApplication()), v -> sendTaskClosedEvent());

    }

    /**
     * Clears error messages before closing; the parent must be a CopyTaskDialogFragment or the
     * cast throws ClassCastException.
     */
    private void dismiss() {
        resetFailures();
        ((CopyTaskDialogFragment) getParentFragment()).dismiss();
    }

    /**
     * Narrows the list to failed tasks. For example, with eligible A, B, C and failures {B}, only
     * B is shown. Rows are disabled via setHasErrors, both selection lists and the filter are
     * cleared, and copying is disabled.
     */
    private void displayErrors() {
        List<FormBasedTask> failedEligibleTasks = new ArrayList<>();
        for (Task eligibleTask : eligibleTasks) {
            if (failures.contains(eligibleTask.getGuid())) failedEligibleTasks.add((FormBasedTask) eligibleTask);
        }

        toolbar.setTitle(SettingsHolder.getSettings().getString(R.string.visit_copy_error_title));

        adapter.setHasErrors(true);
        selectedTasks.clear();
        adapter.getSelectedTasks().clear();
        adapter.updateTasks(failedEligibleTasks);
        adapter.setFilter("");
        adapter.notifyDataSetChanged();

        if (copyTaskMenuItem != null)
            copyTaskMenuItem.setEnabled(false);
    }

    /**
     * Applies the stored search text and rebuilds the menu so the copy item reflects the new list.
     */
    private void filter() {
        adapter.setFilter(searchText);
        prepareOptionsMenu();
    }

    /**
     * Create a new instance
     */
    public static CopyTaskFragment getInstance(final Bundle args) {
        CopyTaskFragment fragment = new CopyTaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Linear scan returning the first task whose GUID matches selectedTaskGuid, cast to
     * FormBasedTask, or null when none matches.
     */
    private FormBasedTask getSelectedTask(List<Task> tasks) {

        FormBasedTask formBasedTask = null;
        final Iterator<Task> taskIterator = tasks.iterator();

        while (taskIterator.hasNext()) {
            Task currentTask = taskIterator.next();

            if (currentTask.getGuid().equals(this.selectedTaskGuid)) {
                formBasedTask = (FormBasedTask) currentTask;
                break;
            }
        }

        return formBasedTask;
    }

    /**
     * Always cancels a pending filter, and returns true and stores the text only when it differs
     * ignoring case. A null stored text counts as different, while "PUMP" after "pump" returns
     * false.
     */
    private boolean handleSearch(String s) {
        handler.removeCallbacks(runnable);
        if (!s.equalsIgnoreCase(this.searchText)) {
            this.searchText = s;
            return true;
        }

        return false;
    }

    /**
     * Disables and unfocuses the search view before hiding the keyboard.
     */
    private void hideKeyboard() {
        searchView.setEnabled(false);
        searchView.clearFocus();
        UIUtils.hideKeyboard(mgr, searchView, 1);
    }

    /**
     * Loads the visit asynchronously; the callback hands it to visitLoadComplete.
     */
    private void loadVisit() {
        GetVisitRequest getVisitRequest = new GetVisitRequest(this.visitGuid);
        sendRequest(getVisitRequest, vr -> visitLoadComplete(((GetVisitResponse) vr.getResponse()).getVisit()));
    }

    /**
     * The menu is cleared and re-inflated each time, so copyTaskMenuItem is re-fetched. Copy is
     * enabled only with at least one checked task and a visible list.
     */
    private void prepareOptionsMenu() {
        Menu menu = toolbar.getMenu();
        menu.clear();
        toolbar.inflateMenu(R.menu.visit_copy_task_options_menu);

        copyTaskMenuItem = menu.findItem(R.id.copy_task);
        copyTaskMenuItem.setEnabled(adapter.getCheckedCount() > 0 && listView.getVisibility() == View.VISIBLE);
    }

    /**
     * Clears only the tasks' error messages; the failures list itself is left as is.
     */
    private void resetFailures() {
        if (eligibleTasks == null)
            return;
        for (FormBasedTask t : eligibleTasks)
            t.setErrorMessage(null);
    }

    private void sendTaskClosedEvent() {
        eventAggregator.publish(TaskClosed.class, new TaskClosed());
    }

    /**
     * Puts the checked count in the title, or an empty string when nothing is checked.
     */
    private void setTitle() {
        String title = String.format(getString(R.string.visit_task_copy_select_tasks), adapter.getCheckedCount() == 0 ? "" : adapter.getCheckedCount());
        toolbar.setTitle(title);
    }

    /**
     * Needs listView and adapter already set, because prepareOptionsMenu reads both.
     */
    private void setUpToolbar(View view) {
        toolbar = view.findViewById(R.id.visitCopyTaskToolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close);

        setTitle();
        prepareOptionsMenu();

        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.copy_task)
                copy();
            return true;
        });

        toolbar.setNavigationOnClickListener(v -> dismiss());
    }

    private void showProgressBar(int progress, int total) {
        UIUtils.showProgressDialogFragment(getActivity(), R.string.visit_task_copy_progress_message, progress, total, getString(R.string.progress_dialog_format));
    }

    /**
     * Clears the busy flag, shows the final count, clears the evaluator's context and closes the
     * progress dialog before choosing between closing and the error list.
     */
    private void showResults(int currentUpdatedTask) {
        isBusy = false;
        updateProgressBar(currentUpdatedTask);
        formActionEvaluator.clearContext();
        UIUtils.dismissProgressDialogFragment(getActivity());

        if (failures.isEmpty()) // We got no errors, dismiss
            dismiss();
        else                    // We got errors, show them
            displayErrors();
    }

    private void updateProgressBar(int progress) {
        UIUtils.updateCountProgressDialogFragment(getBaseActivity(), progress);
    }

    /**
     * Copies the adapter's selection into GUIDs so it can be saved in the bundle.
     */
    private void updateSelectedTasksIds() {
        selectedTasks.clear();
        for (Task t : adapter.getSelectedTasks())
            selectedTasks.add(t.getGuid());
    }

    /**
     * With restored failures, goes straight to the error list. Otherwise it re-checks tasks whose
     * GUIDs were saved and reapplies the search. It restores the scroll position only when it is
     * still in range (position 12 with 10 rows is skipped), then refreshes the menu and title.
     */
    private void visitLoadComplete(Visit v) {
        final List<Task> tasks = v.getTasks();
        selectedTask = getSelectedTask(tasks);
        eligibleTasks = CopyTaskAction.getEligibleTasks(v, selectedTask);
        adapter.updateTasks(eligibleTasks);

        if (failures.size() > 0)
            displayErrors();
        else {
            if (selectedTasks.size() > 0) {
                for (FormBasedTask t : eligibleTasks) {
                    if (selectedTasks.contains(t.getGuid()))
                        adapter.getSelectedTasks().add(t);
                }
            }

            adapter.setFilter(searchText);
            adapter.notifyDataSetChanged();

            if (listPosition < adapter.getCount())
                listView.setSelection(listPosition);

            prepareOptionsMenu();
            setTitle();
        }
    }

    /**
     * True from copy() until showResults.
     */
    public boolean isBusy() {
        return isBusy;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation stays locked until onDestroy unlocks it.
        UIUtils.lockScreenOrientation(getActivity());

        setRetainInstance(false);

        formActionEvaluator = ServiceLocator.getDefault().getInstance(IFormActionEvaluator.class);
        mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        Bundle args = getArguments();

        this.selectedTaskGuid = (UUID) args.getSerializable("selectedTaskGuid");
        this.visitGuid = (UUID) args.getSerializable("VISIT_GUID");

        // Without saved state the fields keep their initial values: empty lists, zero, false and
        // null.
        if (savedInstanceState != null) {
            failures = (ArrayList<UUID>) savedInstanceState.getSerializable(FAILURES_KEY);
            selectedTasks = (ArrayList<UUID>) savedInstanceState.getSerializable(SELECTED_TASKS_KEY);
            selectedTasksCount = savedInstanceState.getInt(SELECTED_COUNT_KEY);
            isBusy = savedInstanceState.getBoolean(IS_BUSY_KEY);
            searchText = savedInstanceState.getString(SEARCH_KEY);
            listPosition = savedInstanceState.getInt(POSITION_KEY);
        }

        // Created here so it exists before onCreateView hands it to the list.
        adapter = new CopyTaskFragmentAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.visit_copy_task_fragment, container, false);

        searchView = rootView.findViewById(R.id.visitCopySearchView);
        searchView.setOnQueryTextListener(searchViewQueryTextListener);
        AutoCompleteTextView txtsearchtext = searchView.findViewById(R.id.search_src_text);
        txtsearchtext.setTextColor(ContextCompat.getColor(getActivity(), R.color.text));
        txtsearchtext.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.lightGrey));

        listView = rootView.findViewById(R.id.visitCopyTaskListView);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        setUpToolbar(rootView);

        // The visit is reloaded each time the view is created, which is when restored selection
        // and failures are applied.
        loadVisit();

        // Recreated during a copy, the progress dialog is reopened with the saved total.
        if (savedInstanceState != null && isBusy) showProgressBar(progress, selectedTasksCount);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UIUtils.unlockOrientation();
    }

    /**
     * Toggles the row, then updates the title and copy item to match the new count.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.toggleChecked(view, position);
        setTitle();
        prepareOptionsMenu();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Must run first, because selectedTasks is not kept in sync with the adapter otherwise.
        updateSelectedTasksIds();
        super.onSaveInstanceState(outState);
        outState.putSerializable(FAILURES_KEY, failures);
        outState.putSerializable(SELECTED_TASKS_KEY, selectedTasks);
        outState.putInt(SELECTED_COUNT_KEY, selectedTasksCount);
        outState.putBoolean(IS_BUSY_KEY, isBusy);
        outState.putString(SEARCH_KEY, searchText);
        // Saves the first visible row, which visitLoadComplete restores after reload.
        outState.putInt(POSITION_KEY, listView.getFirstVisiblePosition());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscriptions and the receiver are paired with the removals in onStop.
        eventAggregator.subscribeDefault(CanGoBackEvent.class, handleCanGoBack);
        eventAggregator.subscribeWithThread(TaskFormCopied.class, formCopied, ThreadMode.UIThread);
        eventAggregator.subscribeWithThread(TaskFormCopyFailed.class, formCopyFailed, ThreadMode.UIThread);
        ReceiverCompat.registerReceiverCompat(getActivity(), copyTaskFinishedBroadcastReceiver, new IntentFilter(COPY_TASK_FINISHED_NOTIFICATION));
    }

    @Override
    public void onStop() {
        super.onStop();
        eventAggregator.unsubscribe(CanGoBackEvent.class, handleCanGoBack);
        eventAggregator.unsubscribe(TaskFormCopied.class, formCopied);
        eventAggregator.unsubscribe(TaskFormCopyFailed.class, formCopyFailed);
        getActivity().unregisterReceiver(copyTaskFinishedBroadcastReceiver);
    }

}
