/*
 * Holds the coded tasks of one visit and turns them into list snippets for display.
 * loadCodedTaskList stores the visit guid, registers a sync listener and loads the visit. The load
 * callback rebuilds the Trade and Location filter values, restores the selected filters from the
 * visit's JSON, builds one task snippet per non-deleted coded task and evaluates dependencies. It
 * then calls filterSnippets, which posts header, matching snippets and footer to liveItems. The
 * TasksAdded, TaskUpdated and FilterSelected handlers change the shared task and snippet lists and
 * re-run the filter, so they depend on a visit having loaded first; onCleared unsubscribes them.
 */
package com.lanlevia.visits.ui.viewmodels;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.annotation.NonNull;

import di.ServiceLocator;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.common.service.ConfigurationTask;
import com.lanlevia.common.service.sync.SyncRegistry;
import com.lanlevia.common.ui.AndroidViewModel;
import com.lanlevia.common.ui.SnippetItem;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.events.ThreadMode;
import com.lanlevia.core.SingleLiveEvent;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.shared.core.common.sync.SyncListener;
import com.lanlevia.shell.data.UserAttributeData;
import com.lanlevia.visits.entities.ISnippetFactory;
import com.lanlevia.visits.entities.SnippetType;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.CodedTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.entities.task.TaskType;
import com.lanlevia.visits.events.FilterSelected;
import com.lanlevia.visits.events.TaskUpdated;
import com.lanlevia.visits.events.TasksAdded;
import com.lanlevia.visits.service.GetCatalogueDescriptionRequest;
import com.lanlevia.visits.service.GetCatalogueDescriptionResponse;
import com.lanlevia.visits.service.GetVisitRequest;
import com.lanlevia.visits.service.GetVisitResponse;
import com.lanlevia.visits.service.UpdateVisitSelectedFiltersRequest;
import com.lanlevia.visits.service.task.FilterCodedTasksRequest;
import com.lanlevia.visits.service.task.FilterCodedTasksResponse;
import com.lanlevia.visits.service.task.UpdateMenuTaskRequest;
import com.lanlevia.visits.service.task.UpdateTaskRequest;
import com.lanlevia.visits.taskdependencies.ITaskDependencyEvaluator;
import com.lanlevia.visits.taskdependencies.TaskDependencyState;
import com.lanlevia.visits.ui.TaskHeaderTextFormatter;
import com.lanlevia.visits.ui.snippets.VisitTaskFooterSnippet;
import com.lanlevia.visits.ui.snippets.VisitTaskHeaderSnippet;
import com.lanlevia.visits.ui.snippets.VisitTaskSnippet;
import com.lanlevia.visits.ui.snippetviews.TaskSnippetView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VisitCodedTaskListViewModel extends AndroidViewModel {

    /**
     * Read in the constructor with a default of false and written by saveHideCompletedValue, so
     * the choice carries across instances.
     */
    private static final String HIDE_COMPLETED_CODED_TASKS_SETTING_KEY = "VI.CODED.HIDECOMPLETEDTASKS";
    /**
     * Compared ignoring case against each user attribute name in getTradeUserAttribute.
     */
    private static final String USER_ATTRIBUTES_TRADE_KEY = "TradeFilter";

    private final ISnippetFactory snippetFactory;
    private final EventAggregator eventAggregator;
    private final SyncRegistry entityObserver;
    /**
     * Last search text; every handler passes it back to filterSnippets so the same search stays
     * applied after a change.
     */
    private String filterText = "";
    private Gson gson;
    private UUID visitGuid;
    /**
     * Kept in step with mainSnippetList, which holds one VisitTaskSnippet per entry here; both are
     * replaced by initTaskList on each load, and header and footer stay outside both.
     */
    private List<CodedTask> mainCodedTaskList;
    private List<SnippetItem> mainSnippetList;
    private boolean hideCompletedTasks;
    private boolean filterOpen;
    private boolean fromRoot;
    private boolean closingFilter;
    /**
     * Keys "Trade" and "Location", reset on each load; values are trimmed, unique ignoring case,
     * with "None" first when any task has a blank value.
     */
    private HashMap<String, ArrayList<String>> allFilterValues = new HashMap<>();
    /**
     * Replaced whole by a FilterSelected event or by parsing the visit's stored JSON, then passed
     * to each filter request.
     */
    private HashMap<String, ArrayList<String>> selectedFilterValues = new HashMap<>();
    private MutableLiveData<List<SnippetItem>> liveItems = new MutableLiveData<>();
    private SingleLiveEvent<String> catalogueDescription = new SingleLiveEvent<>();
    private MutableLiveData<Visit> visit = new MutableLiveData<>();
    private MutableLiveData<Boolean> liveOmitRemainingMenuOptionVisible = new MutableLiveData<>();
    private SnippetItem taskHeaderSnippet;
    private SnippetItem taskFooterSnippet;
    /**
     * Stays 0 until setVisitTaskLimit is called, and with 0 isTaskLimitReached returns true
     * because any size is >= 0.
     */
    private int visitTaskLimit;
    private final ITaskDependencyEvaluator taskDependencyEvaluator;
    /**
     * Set to false only after a load that returns a visit; a null visit leaves it true.
     */
    public MutableLiveData<Boolean> loading = new MutableLiveData<>(true);
    public MutableLiveData<Boolean> addCodedTaskVisible = new MutableLiveData<>(false);
    /**
     * Each addNewTask call results in one value on the single-shot catalogueDescription event.
     */
    private final LoadCompleteListener<GetCatalogueDescriptionRequest, GetCatalogueDescriptionResponse> onCatalogueDescriptionLoaded =
            requestResult -> catalogueDescription.setValue(requestResult.getResponse().getCatalogueDescription());

    /**
     * A null task list is ignored; otherwise the tasks get snippets and filter values, then the
     * list is filtered again with the current text.
     */
    private final MessageHandler<TasksAdded> handleTasksAdded = tasksAdded -> {
        if (tasksAdded.getTasks() == null) {
            return;
        }

        appendTasks(tasksAdded.getTasks());
        filterSnippets(filterText);
    };

    /**
     * Replaces the selected filters, stores the hide-completed choice in settings and the filters
     * on the visit, then filters again.
     */
    private final MessageHandler<FilterSelected> filterSelected = filterSelected -> {
        if (filterSelected == null) {
            return;
        }

        selectedFilterValues = filterSelected.getSelectedFilterValues();
        saveHideCompletedValue(filterSelected.isHideCompletedTasks());
        saveSelectedFilters();
        filterSnippets(filterText);
    };

    /**
     * Applies a changed task to the visit and to the shared lists, then re-evaluates dependencies
     * and filters again; nothing happens before a visit has loaded.
     */
    private final MessageHandler<TaskUpdated> taskUpdated = new MessageHandler<TaskUpdated>() {
        @Override
        public void perform(TaskUpdated msg) {
            if (visit.getValue() == null) {
                return;
            }

            Task task = msg.getTask();

            visit.getValue().updateTask(task);
            // A task with a parent guid is also sent as a menu update, with the inline flag from
            // the visit's work type.
            if (task.getParentGuid() != null) {
                sendRequest(new UpdateMenuTaskRequest(Collections.singletonList(task), visit.getValue().getWorkType().isCodedTaskInline()), null);
            }

            // The matching snippet is found by comparing the task guid held by each task snippet
            // view.
            for (SnippetItem snippet : mainSnippetList) {
                if (!(snippet.getSnippet() instanceof VisitTaskSnippet)) {
                    continue;
                }
                if (((TaskSnippetView) snippet.getSnippet().getView()).getTask().getGuid().equals(task.getGuid())) {
                    // A deleted task leaves both lists, so it no longer takes part in filtering or
                    // dependency evaluation.
                    if (task.getStatus() == TaskStatus.Deleted) {
                        // remove task from the list
                        mainCodedTaskList.remove(((TaskSnippetView) snippet.getSnippet().getView()).getTask());
                        mainSnippetList.remove(snippet);
                    } else {
                        // Otherwise the snippet is flagged as changed and its incomplete highlight
                        // is cleared.
                        snippet.getSnippet().setItemChanged(true);
                        ((TaskSnippetView) snippet.getSnippet().getView()).setHighlightIncomplete(false);
                    }

                    // Stopping here matters: the deleted branch changed mainSnippetList, and
                    // continuing the for-each after a remove would throw
                    // ConcurrentModificationException.
                    break;
                }
            }

            updateTaskDependencies();

            // Re-apply the current filter text
            filterSnippets(filterText);
        }
    };

    /**
     * Any sync change to the observed visit reloads the whole visit and rebuilds the list.
     */
    private SyncListener visitChangeListener = () -> loadVisit();

    public boolean isFromRoot() {
        return fromRoot;
    }

    /**
     * TasksAdded and TaskUpdated are handled on the UI thread, and FilterSelected with the default
     * mode. The Gson instance pretty-prints the selected filters stored on the visit.
     */
    public VisitCodedTaskListViewModel(@NonNull Application application, ISnippetFactory snippetFactory, EventAggregator eventAggregator, SettingStore settingStore, SyncRegistry entityObserver, ITaskDependencyEvaluator taskDependencyEvaluator) {
        super(application);

        this.snippetFactory = snippetFactory;
        this.eventAggregator = eventAggregator;
        this.entityObserver = entityObserver;
        this.taskDependencyEvaluator = taskDependencyEvaluator;
        eventAggregator.subscribeWithThread(TasksAdded.class, handleTasksAdded, ThreadMode.UIThread);
        eventAggregator.subscribeWithThread(TaskUpdated.class, taskUpdated, ThreadMode.UIThread);
        eventAggregator.subscribeDefault(FilterSelected.class, filterSelected);
        hideCompletedTasks = settingStore.get(HIDE_COMPLETED_CODED_TASKS_SETTING_KEY).getBoolean(false);

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setPrettyPrinting();
        gson = gsonBuilder.create();
    }

    /**
     * Adds a value to the list under filterKey, which loadVisit must already have created. For
     * example " Roof " becomes "Roof" when no entry matches ignoring case. A blank value instead
     * puts "None" at index 0, only once.
     */
    private void addToAllFilteredList(String filterKey, String filterValue) {
        if (!StringUtils.isEmpty(StringUtils.toStringTrimmed(filterValue)) &&
                !StringUtils.containsIgnoreCase(allFilterValues.get(filterKey), filterValue)) {
            allFilterValues.get(filterKey).add(filterValue.trim());
        } else if (StringUtils.isEmpty(StringUtils.toStringTrimmed(filterValue)) &&
                !StringUtils.containsIgnoreCase(allFilterValues.get(filterKey), "None")) {
            allFilterValues.get(filterKey).add(0, "None");
        }
    }

    /**
     * Each task must be a CodedTask because of the cast; deleted ones are skipped. Each kept task
     * also adds its trade and location to the filter values, so new values appear. Its view is
     * built by the snippet factory from a map holding the task under "TASK".
     */
    private void appendTasks(List<Task> tasks) {
        for (Task task : tasks) {
            if (task.getStatus() == TaskStatus.Deleted) {
                continue;
            }
            CodedTask codedTask = (CodedTask) task;
            mainCodedTaskList.add(codedTask);
            addToAllFilteredList("Trade", codedTask.getTrade());
            addToAllFilteredList("Location", codedTask.getLocation());
            SnippetItem snippetItem = new SnippetItem(new VisitTaskSnippet(), 0, 1);
            Map<String, Object> data = new HashMap<>();
            data.put("TASK", codedTask);
            snippetItem.getSnippet().setView(snippetFactory.build(SnippetType.Task, data));
            mainSnippetList.add(snippetItem);
        }
    }

    /**
     * Builds the default trade selection from the user's attributes. It keeps TradeFilter values
     * present in the visit's trades, without duplicates, in the form findIgnoreCase returns from
     * that list. Example: two TradeFilter=Roof attributes with trades ["None","Roof","Gas"] give
     * ["Roof"], then ["None","Roof"] below. No user attributes gives an empty list.
     */
    private ArrayList<String> getTradeUserAttribute() {
        ArrayList<String> userTradeAttributes = new ArrayList<>();
        ArrayList<UserAttributeData> userAttributes = ServiceLocator.getDefault().getInstance(IUserService.class).getUserAttributes();
        if (userAttributes == null) {
            return userTradeAttributes;
        }
        ArrayList<String> allTrades = allFilterValues.get("Trade");
        for (UserAttributeData userAttributeData : userAttributes) {
            if (userAttributeData.getAttributeName().equalsIgnoreCase(USER_ATTRIBUTES_TRADE_KEY) &&
                    !StringUtils.containsIgnoreCase(userTradeAttributes, userAttributeData.getValue()) &&
                    allTrades != null && !allTrades.isEmpty() && StringUtils.containsIgnoreCase(allTrades, userAttributeData.getValue())) {
                userTradeAttributes.add(StringUtils.findIgnoreCase(allTrades, userAttributeData.getValue()));
            }
        }

        // "None" is added only when at least one trade matched, so a user without matching trades
        // gets an empty selection.
        if (userTradeAttributes.size() > 0 && allTrades != null && allTrades.contains("None")) {
            userTradeAttributes.add(0, "None");
        }
        return userTradeAttributes;
    }

    public HashMap<String, ArrayList<String>> getAllFilterValues() {
        return allFilterValues;
    }

    public HashMap<String, ArrayList<String>> getSelectedFilterValues() {
        return selectedFilterValues;
    }

    public SingleLiveEvent<String> getCatalogueDescription() {
        return catalogueDescription;
    }

    public MutableLiveData<Visit> getVisit() {
        return visit;
    }

    public MutableLiveData<Boolean> getOmitRemainingMenuOptionVisible() {
        return liveOmitRemainingMenuOptionVisible;
    }

    public boolean getHideCompletedTasks() {
        return hideCompletedTasks;
    }

    public void setFromRoot(boolean value) {
        fromRoot = value;
    }

    public void setClosingFilter(boolean value) {
        closingFilter = value;
    }

    public boolean isClosingFilter() {
        return closingFilter;
    }

    public void setFilterOpen(boolean value) {
        filterOpen = value;
    }

    public boolean isFilterOpen() {
        return filterOpen;
    }

    /**
     * Counts tasks including children against the limit; needs a loaded visit, as getValue() is
     * used directly.
     */
    public boolean isTaskLimitReached() {
        return visit.getValue().getTasks().sizeWithChildren() >= visitTaskLimit;
    }

    public LiveData<List<SnippetItem>> getItems() {
        return liveItems;
    }

    /**
     * Creates new lists, discarding the previous load's snippets. The header view is built with
     * empty data and filled in each filter pass; the footer gets no view here.
     */
    private void initTaskList(int codedTaskCount) {
        mainSnippetList = new ArrayList<>(codedTaskCount + 2);
        mainCodedTaskList = new ArrayList<>();
        taskHeaderSnippet = new SnippetItem(new VisitTaskHeaderSnippet(), 0, 1);
        taskHeaderSnippet.getSnippet().setView(snippetFactory.build(SnippetType.TaskHeader, ""));
        taskFooterSnippet = new SnippetItem(new VisitTaskFooterSnippet(), 0, 1);
    }

    /**
     * Needs a loaded visit; the description for its catalogue id arrives through
     * onCatalogueDescriptionLoaded.
     */
    public void addNewTask() {
        sendRequest(new GetCatalogueDescriptionRequest(visit.getValue().getCatalogueId()), onCatalogueDescriptionLoaded);
    }

    /**
     * The request gets include-completed as the negation of hideCompletedTasks. The callback maps
     * each returned task back to its existing snippet by guid, in response order, and wraps the
     * result in header and footer. Header text comes from the response counts and whether the
     * search term is non-empty.
     */
    public void filterSnippets(String filter) {
        filterText = filter;

        this.<FilterCodedTasksRequest, FilterCodedTasksResponse>sendRequest(new FilterCodedTasksRequest(mainCodedTaskList, selectedFilterValues, filterText, !hideCompletedTasks), requestResult -> {
            List<SnippetItem> filteredSnippets = new ArrayList<>();
            filteredSnippets.add(taskHeaderSnippet);
            for (Task task : requestResult.getResponse().getTasks()) {
                for (SnippetItem snippet : mainSnippetList) {
                    if (!(snippet.getSnippet() instanceof VisitTaskSnippet)) {
                        continue;
                    }
                    if (((TaskSnippetView) snippet.getSnippet().getView()).getTask().getGuid().equals(task.getGuid())) {
                        filteredSnippets.add(snippet);
                        break;
                    }
                }
            }
            filteredSnippets.add(taskFooterSnippet);
            taskHeaderSnippet.getSnippet().getView().setData(TaskHeaderTextFormatter.format(!StringUtils.isEmpty(requestResult.getRequest().getSearchTerm()),
                                                                                            requestResult.getResponse().getTotalCount(),
                                                                                            requestResult.getResponse().getCompletedCount(),
                                                                                            requestResult.getResponse().getHiddenCount(),
                                                                                            requestResult.getResponse().getFilteredCount()));
            // postValue is used, so the result may be delivered from a background thread.
            liveItems.postValue(filteredSnippets);
        });
        // Worked out from the full mainSnippetList, not from the filtered result.
        liveOmitRemainingMenuOptionVisible.postValue(shouldShowOmitting());
    }

    /**
     * Must be called before the other methods; the guid stored here is also the one onCleared uses
     * to stop listening.
     */
    public void loadCodedTaskList(UUID visitGuid) {
        this.visitGuid = visitGuid;
        startListeningForVisitChanges();
        loadVisit();
    }

    /**
     * A null visit only hides the add button. Otherwise the visit is stored, the filter values are
     * rebuilt from its coded tasks, and the snippet list is rebuilt and filtered.
     */
    private void loadVisit() {
        this.<GetVisitRequest, GetVisitResponse>sendRequest(new GetVisitRequest(visitGuid), requestResult -> {
            if (requestResult.getResponse().getVisit() == null) {
                addCodedTaskVisible.setValue(false);
            } else {
                visit.setValue(requestResult.getResponse().getVisit());
                List<Task> codedTasks = new ArrayList<>();
                allFilterValues.clear();
                allFilterValues.put("Trade", new ArrayList<>());
                allFilterValues.put("Location", new ArrayList<>());

                for (Task task : requestResult.getResponse().getVisit().getTasks()) {
                    if (task.getTaskType() != TaskType.Coded) {
                        continue;
                    }
                    CodedTask codedTask = (CodedTask) task;
                    addToAllFilteredList("Trade", codedTask.getTrade());
                    addToAllFilteredList("Location", codedTask.getLocation());
                    codedTasks.add(task);

                }
                // Must come after the loop, because the default trade selection reads
                // allFilterValues' "Trade" list.
                setSelectedFilters(visit.getValue().getSelectedFilters());
                initTaskList(codedTasks.size());
                // appendTasks adds the same trade and location values again; the ignore-case check
                // in addToAllFilteredList keeps them from repeating.
                appendTasks(codedTasks);
                // Evaluated before filtering so the posted snippets already carry current
                // dependency states.
                updateTaskDependencies();
                filterSnippets(filterText);
                loading.setValue(false);
                // The add button shows only for a catalogue id greater than 0; a null id hides it.
                addCodedTaskVisible.setValue(visit.getValue().getCatalogueId() != null && visit.getValue().getCatalogueId() > 0);
            }
        });
    }

    /**
     * Updates the flag in memory and persists it through a ConfigurationTask under the same key
     * read in the constructor.
     */
    private void saveHideCompletedValue(boolean value) {
        hideCompletedTasks = value;
        new ConfigurationTask(HIDE_COMPLETED_CODED_TASKS_SETTING_KEY, value).execute();
    }

    /**
     * Needs a loaded visit; the JSON is written onto the visit, then sent as an update without a
     * callback.
     */
    private void saveSelectedFilters() {
        visit.getValue().setSelectedFilters(gson.toJson(selectedFilterValues));

        sendRequest(new UpdateVisitSelectedFiltersRequest(visit.getValue()), null);
    }

    /**
     * Empty JSON gives the defaults: trades from the user's attributes and no locations. Invalid
     * JSON leaves the map empty, because it was cleared first.
     */
    private void setSelectedFilters(String selectedFiltersJson) {
        selectedFilterValues.clear();
        if (StringUtils.isEmpty(selectedFiltersJson)) {
            selectedFilterValues.put("Trade", getTradeUserAttribute());
            selectedFilterValues.put("Location", new ArrayList<>());
            return;
        }
        try {
            // With the raw HashMap type, Gson turns JSON arrays into ArrayList values, which
            // matches the declared value type.
            selectedFilterValues = gson.fromJson(selectedFiltersJson, HashMap.class);
        } catch (JsonSyntaxException ignored) {

        }
    }

    /**
     * True only when omitting is enabled for the work type and at least one task snippet holds an
     * incomplete task; an empty list gives false.
     */
    private boolean shouldShowOmitting() {
        if (mainSnippetList == null) {
            return false;
        }

        boolean hasIncompleteTasks = false;
        for (int i = 0; i < mainSnippetList.size(); i++) {
            hasIncompleteTasks = mainSnippetList.get(i).getSnippet().getView() instanceof TaskSnippetView && !((TaskSnippetView) mainSnippetList.get(i).getSnippet().getView()).getTask().isComplete();
            if (hasIncompleteTasks) {
                break;
            }
        }

        return hasIncompleteTasks && visit.getValue().getWorkType().isOmitTaskEnabled();
    }

    public void toggleIncludeCompleted() {
        saveHideCompletedValue(!hideCompletedTasks);
        filterSnippets(filterText);
    }

    /**
     * Cycles a task's status. NotDone goes to Completed with the remaining quantity, e.g. 3
     * remaining gives completed quantity 3. Completed goes to Omitted if omitting is enabled, else
     * to NotDone, and Omitted goes to NotDone, both with quantity 0.
     */
    public void toggleTask(Task taskSnippet) {
        boolean isOmittingEnabled = visit.getValue().getWorkType().isOmitTaskEnabled();
        // Must run before the status change, since it reads the old status to choose 0 or the
        // remaining quantity.
        taskSnippet.setCompletedQuantity(taskSnippet.getStatus() == TaskStatus.Omitted || taskSnippet.getStatus() == TaskStatus.Completed ? 0 : taskSnippet.getRemainingQuantity());
        taskSnippet.setTaskStatus(taskSnippet.getStatus() == TaskStatus.Omitted ? TaskStatus.NotDone :
                                  taskSnippet.getStatus() == TaskStatus.Completed ?
                                  (!isOmittingEnabled ? TaskStatus.NotDone : TaskStatus.Omitted) :
                                  TaskStatus.Completed);
        // Completed counts as complete; Omitted counts only when omitting is enabled.
        boolean isComplete = taskSnippet.getStatus() == TaskStatus.Omitted ? isOmittingEnabled : taskSnippet.getStatus() == TaskStatus.Completed;
        taskSnippet.setComplete(isComplete);
        sendRequest(new UpdateTaskRequest(taskSnippet), null);
    }

    /**
     * Uses the same guid and listener instance that stopListeningForVisitChanges passes, so they
     * pair up.
     */
    private void startListeningForVisitChanges() {
        entityObserver.startListening(Visit.class, visitGuid, visitChangeListener);
    }

    private void stopListeningForVisitChanges() {
        entityObserver.stopListening(Visit.class, visitGuid, visitChangeListener);
    }

    /**
     * The evaluator gets a copy typed as List<Task>; each task's state is then read back from it.
     */
    private void updateTaskDependencies() {
        List<Task> tasks = new ArrayList<>();
        tasks.addAll(mainCodedTaskList);
        taskDependencyEvaluator.evaluate(tasks);

        for (int i = 0; i < mainCodedTaskList.size(); i++) {
            updateTaskDependencyState(mainCodedTaskList.get(i));
        }
    }

    /**
     * Only a changed state is written to the task and flags its snippet as changed; an unchanged
     * state leaves the snippet untouched.
     */
    private void updateTaskDependencyState(Task task) {
        TaskDependencyState dependencyState = taskDependencyEvaluator.getDependencyState(task);
        if (task.getTaskDependencyState() == dependencyState) {
            // Status hasn't changed
            return;
        }
        task.setTaskDependencyState(dependencyState);
        for (SnippetItem snippetItem: mainSnippetList) {
            if (!(snippetItem.getSnippet() instanceof VisitTaskSnippet)) {
                continue;
            }
            if (!((TaskSnippetView) snippetItem.getSnippet().getView()).getTask().getGuid().equals(task.getGuid())) {
                continue;
            }

            snippetItem.getSnippet().setItemChanged(true);
            break;
        }
    }


    @Override
    protected void onCleared() {
        // Each unsubscribe passes the same handler instance the constructor subscribed, so it
        // removes that subscription.
        eventAggregator.unsubscribe(TasksAdded.class, handleTasksAdded);
        eventAggregator.unsubscribe(TaskUpdated.class, taskUpdated);
        eventAggregator.unsubscribe(FilterSelected.class, filterSelected);
        stopListeningForVisitChanges();
    }

    public void setVisitTaskLimit(int value) {
        visitTaskLimit = value;
    }
}
