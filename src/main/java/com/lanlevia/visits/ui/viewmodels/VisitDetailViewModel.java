/*
 * Drives the screen for one visit. It loads the visit by guid, builds an ordered list of snippet
 * items, filters that list, and exposes the result, menu visibility and one-shot events through
 * LiveData and observable fields. The list holds visit-level layout snippets, a task header, one
 * snippet per shown task and a footer. An instance shows either the visit's root tasks
 * (parentTaskGuid null) or the children of one menu task. Event-bus handlers subscribed in the
 * constructor and removed in onCleared keep the list in step with task additions, task updates,
 * visit updates and folio access. A status change runs as a chain of requests and callbacks that
 * ends in an UpdateVisitStatusCommited event, which the root instance turns into an update or
 * complete request.
 */
package com.lanlevia.visits.ui.viewmodels;

import android.app.Application;
import android.net.Uri;

import androidx.databinding.ObservableField;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import androidx.annotation.NonNull;

import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.common.ContextItem;
import com.lanlevia.common.ContextRegistry;
import com.lanlevia.common.PlaceholderResolver;
import com.lanlevia.common.service.ConfigurationTask;
import com.lanlevia.common.service.sync.SyncRegistry;
import com.lanlevia.common.ui.AndroidViewModel;
import com.lanlevia.common.ui.PermissionHandler;
import com.lanlevia.common.ui.Snippet;
import com.lanlevia.common.ui.SnippetItem;
import com.lanlevia.common.ui.SnippetLayout;
import com.lanlevia.core.DeepLinkHandler;
import com.lanlevia.core.FormatterHolder;
import com.lanlevia.core.GuidUtilsKt;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.SingleLiveEvent;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.configuration.Setting;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.events.ThreadMode;
import com.lanlevia.core.logging.EventTracker;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.Request;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.core.service.Response;
import com.lanlevia.forms.core.MappingType;
import com.lanlevia.forms.events.CloseFormFillViewEvent;
import com.lanlevia.forms.service.FormBuilderHelper;
import com.lanlevia.printing.PrintDesign;
import com.lanlevia.printing.service.GetPrintDesignsRequest;
import com.lanlevia.printing.service.GetPrintDesignsResponse;
import com.lanlevia.shared.core.common.sync.SyncListener;
import com.lanlevia.shell.service.WebAppUrlMapperDataSource;
import com.lanlevia.visits.StatusAction;
import com.lanlevia.visits.entities.EarlierVisitColumnIdentifier;
import com.lanlevia.visits.entities.ISnippetFactory;
import com.lanlevia.visits.entities.SnippetType;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.StatusFlow;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.VisitHelper;
import com.lanlevia.visits.entities.task.CodedListTask;
import com.lanlevia.visits.entities.task.CodedTask;
import com.lanlevia.visits.entities.task.FolioTask;
import com.lanlevia.visits.entities.task.MenuTask;
import com.lanlevia.visits.entities.task.StatusTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.entities.task.TaskType;
import com.lanlevia.visits.events.CompleteWithOmitEvent;
import com.lanlevia.visits.events.DiaryItemChanged;
import com.lanlevia.visits.events.EarlierVisitWarningCancelled;
import com.lanlevia.visits.events.EarlierVisitWarningIgnored;
import com.lanlevia.visits.events.FolioAccessed;
import com.lanlevia.visits.events.FolioOpened;
import com.lanlevia.visits.events.IncompleteTasksFound;
import com.lanlevia.visits.events.RefreshCodedListTasksCount;
import com.lanlevia.visits.events.RefreshMenuChildCount;
import com.lanlevia.visits.events.RefreshVisit;
import com.lanlevia.visits.events.StatusFormCompleted;
import com.lanlevia.visits.events.TaskClosed;
import com.lanlevia.visits.events.TaskUpdateHandled;
import com.lanlevia.visits.events.TaskUpdated;
import com.lanlevia.visits.events.TasksAdded;
import com.lanlevia.visits.events.UpdateStatusDialogFragmentShown;
import com.lanlevia.visits.events.UpdateVisitStatusCommited;
import com.lanlevia.visits.events.VisitLoadError;
import com.lanlevia.visits.events.VisitNavigating;
import com.lanlevia.visits.events.VisitUpdated;
import com.lanlevia.visits.service.CompleteVisitRequest;
import com.lanlevia.visits.service.GetFirstEditableVisitRequest;
import com.lanlevia.visits.service.GetFirstEditableVisitResponse;
import com.lanlevia.visits.service.GetFirstVisitForReferenceRequest;
import com.lanlevia.visits.service.GetFirstVisitForReferenceResponse;
import com.lanlevia.visits.service.GetGeoPositionRequest;
import com.lanlevia.visits.service.GetStatusFlowsRequest;
import com.lanlevia.visits.service.GetStatusFlowsResponse;
import com.lanlevia.visits.service.GetVisitRequest;
import com.lanlevia.visits.service.GetVisitResponse;
import com.lanlevia.visits.service.ReadVisitRequest;
import com.lanlevia.visits.service.UpdateVisitStatusRequest;
import com.lanlevia.visits.service.task.GetInProgressTasksCountRequest;
import com.lanlevia.visits.service.task.GetInProgressTasksCountResponse;
import com.lanlevia.visits.service.task.GetIncompleteTasksRequest;
import com.lanlevia.visits.service.task.GetIncompleteTasksResponse;
import com.lanlevia.visits.service.task.UpdateMenuTaskRequest;
import com.lanlevia.visits.service.task.UpdateTaskRequest;
import com.lanlevia.visits.sorting.ITaskFilter;
import com.lanlevia.visits.taskdependencies.ITaskDependencyEvaluator;
import com.lanlevia.visits.taskdependencies.TaskDependencyState;
import com.lanlevia.visits.ui.FollowUpActivity;
import com.lanlevia.visits.ui.SnippetViewData;
import com.lanlevia.visits.ui.TaskHeaderTextFormatter;
import com.lanlevia.visits.ui.UnlockVisitEvent;
import com.lanlevia.visits.ui.snippets.TextualSnippet;
import com.lanlevia.visits.ui.snippets.VisitContactSnippet;
import com.lanlevia.visits.ui.snippets.VisitTaskFooterSnippet;
import com.lanlevia.visits.ui.snippets.VisitTaskHeaderSnippet;
import com.lanlevia.visits.ui.snippets.VisitTaskSnippet;
import com.lanlevia.visits.ui.snippets.VisitTimeSnippet;
import com.lanlevia.visits.ui.snippetviews.TaskSnippetView;

import di.ServiceLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Starts tracking itself and subscribing to events as soon as it is built. onCleared undoes both,
 * so every handler below may run at any point between construction and clearing.
 */
public class VisitDetailViewModel extends AndroidViewModel {

    private final ContextRegistry captureContextService;
    private final IVisitDetailViewModelTracker visitDetailViewModelTracker;

    private final SyncRegistry entityObserver;
    private final PermissionHandler permissionHandler;
    private final EventTracker crashReporter;
    private final ITaskDependencyEvaluator taskDependencyEvaluator;

    /**
     * Upper bound on the visit's task count, including children, as checked by isTaskLimitReached.
     * The constructor caps it at VisitHelper.MAX_VISIT_TASK_LIMIT.
     */
    private int visitTaskLimitSetting;

    private static final String HIDE_COMPLETED_TASKS_SETTING_KEY = "VI.HIDECOMPLETEDTASKS";

    private SnippetLayout snippetLayout;

    /**
     * Full ordered list: layout snippets (root only), then the task header, then task snippets,
     * then the footer. Task snippets are always inserted between header and footer.
     */
    private ArrayList<SnippetItem> snippetItems = new ArrayList<>();
    /**
     * Subset of snippetItems rebuilt by filterSnippets; notifySnippetsChanged posts this list, not
     * the full one.
     */
    private ArrayList<SnippetItem> filteredSnippetItems = new ArrayList<>();
    private MutableLiveData<List<SnippetItem>> liveSnippetItems = new MutableLiveData<>();

    /**
     * Tasks at this instance's level: the parent menu task's children when nested, otherwise the
     * visit's tasks. Assigned in setVisit and read by addTasks (through getTaskIndex) and
     * updateTaskDependencies.
     */
    private List<Task> instanceTasks;

    private UUID visitGuid;
    /**
     * Null means this instance is the root view of the visit; non-null selects one menu task whose
     * children are shown.
     */
    private UUID parentTaskGuid;
    private String visitReference;
    private MenuTask parentTask;

    private ObservableField<Visit> visit = new ObservableField<>();
    private MutableLiveData<Visit> liveVisit = new MutableLiveData<>();
    private String filterText;

    /**
     * Starts TRUE so the first load shows progress; cleared when a load finishes or fails, and set
     * again when a different visit is selected.
     */
    private ObservableField<Boolean> loading = new ObservableField<>(Boolean.TRUE);
    private ObservableField<String> errorTitle = new ObservableField<>();
    private ObservableField<String> errorMessage = new ObservableField<>();
    /**
     * Raised when incomplete tasks block a status change and lowered when the visit changes or a
     * later status update arrives.
     */
    private SingleLiveEvent<Boolean> highlightIncompleteTasks = new SingleLiveEvent<>();
    private ObservableField<Boolean> visitRecalled = new ObservableField<>();

    private SingleLiveEvent<Boolean> visitCompleted = new SingleLiveEvent<>();
    private SingleLiveEvent<Visit> liveVisitUpdated = new SingleLiveEvent<>();

    /**
     * Set only by visitChangeListener just before a reload, so that setVisit can tell a
     * sync-driven reload from a navigation and notify observers only for the former.
     */
    private boolean visitUpdated;

    private MutableLiveData<List<PrintDesign>> livePrintDesigns = new MutableLiveData<>();

    private SingleLiveEvent<Boolean> visitLocked = new SingleLiveEvent<>();

    /**
     * Read-and-cleared by isUpdatedHandled; set by notifyVisitUpdated.
     */
    private boolean isUpdateHandled = false;

    private SingleLiveEvent<GetFirstVisitForReferenceResponse> showEarlierVisitWarning = new SingleLiveEvent<>();
    private SingleLiveEvent<GetFirstEditableVisitResponse> showNavigateToVisit = new SingleLiveEvent<>();
    private MutableLiveData<Boolean> liveUpdateStatusMenuOptionVisible = new MutableLiveData<>();
    private SingleLiveEvent<StatusFlow> liveStatusFlowLoaded = new SingleLiveEvent<>();
    private MutableLiveData<Boolean> liveLockVisitMenuOptionVisible = new MutableLiveData<>();
    private MutableLiveData<Boolean> liveOmitRemainingMenuOptionVisible = new MutableLiveData<>();
    private MutableLiveData<Boolean> liveFilterViewMenuOptionVisible = new MutableLiveData<>();
    private MutableLiveData<Boolean> liveHideCompletedTasks = new MutableLiveData<>();
    private MutableLiveData<Boolean> liveShowCompletedTasks = new MutableLiveData<>();
    private ObservableField<Boolean> hasSpecialInstructions = new ObservableField<>(Boolean.FALSE);
    private MutableLiveData<Boolean> hasFormTasks = new MutableLiveData<>();
    /**
     * Emits the resolved folio URL to open, or null when the task's URL resolves to nothing.
     */
    private SingleLiveEvent<String> openFolioOutcome = new SingleLiveEvent<>();
    private MutableLiveData<Void> actionError = new MutableLiveData<>();
    private MutableLiveData<Void> toggleFolioHeight = new MutableLiveData<>();
    private SingleLiveEvent<Void> completeWithOmit = new SingleLiveEvent<>();
    private ObservableField<Boolean> showBreadcrumbs = new ObservableField<>();
    private SingleLiveEvent<Void> popToRoot = new SingleLiveEvent<>();
    private SingleLiveEvent<Void> filterTextCleared = new SingleLiveEvent<>();
    private boolean hideCompletedTasks;
    private boolean isViewModelCleared = false;
    /**
     * Defaults to true; the owner lowers it on instances that are covered by a nested one, and
     * several handlers act only on the top-most instance.
     */
    private boolean isTopMost = true;
    private boolean variationAddedToRoot = false;
    /**
     * Receives the first auto-launch task that may run once a task view closes.
     */
    private MutableLiveData<Task> taskToAutoLaunch = new MutableLiveData<>();
    /**
     * Both settings are read once at construction: the first chooses whether and by which column
     * earlier visits are checked, the second enables the single-editable-visit check.
     */
    private Setting warnAboutEarlierVisitsKey;
    private Setting singleEditableVisitKey;
    private EventAggregator eventAggregator;

    /**
     * Static, so every instance of this ViewModel shares one in-flight status change; the status
     * handlers act only on the root instance through isRoot checks.
     */
    private static StatusFlow statusFlow;
    private static StatusTask statusTask; // status task being processed, shared with the status flow callbacks
    /**
     * URL reported by the latest FolioOpened event, consumed and cleared by the FolioAccessed
     * handler.
     */
    private String accessedFolioUrl;
    /**
     * Folio task opened by openFolioTask that is waiting for the FolioAccessed event that
     * completes or releases it.
     */
    private FolioTask folioTaskAwaitingFolioAccessed;

    private final ISnippetFactory snippetFactory;
    /**
     * Anchor for task insertion: task snippets go right after this item in snippetItems, and
     * filterSnippets writes the task counts into its view.
     */
    private SnippetItem taskHeaderSnippet;
    private List<PrintDesign> printDesigns;

    public VisitDetailViewModel(@NonNull Application application,
                                EventAggregator eventAggregator,
                                ISnippetFactory snippetFactory,
                                ContextRegistry captureContextService,
                                SettingStore settingStore,
                                SyncRegistry entityObserver,
                                EventTracker crashReporter,
                                IVisitDetailViewModelTracker visitDetailViewModelTracker,
                                ITaskDependencyEvaluator taskDependencyEvaluator,
                                PermissionHandler permissionHandler
    ) {
        super(application);

        this.eventAggregator = eventAggregator;
        this.snippetFactory = snippetFactory;
        this.entityObserver = entityObserver;
        this.crashReporter = crashReporter;
        this.visitDetailViewModelTracker = visitDetailViewModelTracker;
        this.captureContextService = captureContextService;
        this.taskDependencyEvaluator = taskDependencyEvaluator;
        this.permissionHandler = permissionHandler;
        // The stored task limit is capped by Math.min, so a stored value above
        // MAX_VISIT_TASK_LIMIT is replaced by the maximum, while a missing value falls back to
        // DEFAULT_VISIT_TASK_LIMIT before capping.
        this.visitTaskLimitSetting = Math.min(settingStore.get(VisitHelper.TM_VISIT_TASK_LIMIT_SETTING_KEY).getInt(VisitHelper.DEFAULT_VISIT_TASK_LIMIT), VisitHelper.MAX_VISIT_TASK_LIMIT);
        this.hideCompletedTasks = settingStore.get(HIDE_COMPLETED_TASKS_SETTING_KEY).getBoolean(false);
        this.warnAboutEarlierVisitsKey = settingStore.get("TM.WARNABOUTEARLIERVISITS");
        this.singleEditableVisitKey = settingStore.get("VI.SINGLEEDITABLEVISIT");

        // The tracker is told about this instance before any event can reach it; onCleared calls
        // stopTracking in the reverse step.
        visitDetailViewModelTracker.startTracking(this);

        new StringBuilder().append("onCreated(): ").append(this.toString());

        // Subscribing last means every handler's collaborators and settings are already assigned
        // when the first event arrives.
        subscribeToEvents();
    }

    /**
     * Requires a loaded visit when no parent task is set, since the root case reads the visit's
     * task list directly.
     */
    public List<Task> getInstanceTasks(){

        if (parentTask != null) {
            return parentTask.getTasks();
        }

        return visit.get().getTasks();
    }

    /**
     * Returns whatever context is currently stored for the mapping type, possibly null;
     * markOpenedFoliosAsComplete uses it to save state it is about to overwrite.
     */
    private ContextItem getTaskContext(MappingType mappingType) {
        return captureContextService.getContexts().get(mappingType);
    }

    /**
     * A null saved item means the mapping had no context before, so the entry is removed rather
     * than stored as null.
     */
    private void restoreTaskContext(MappingType mappingType, ContextItem itemContext) {

        if(itemContext == null) {
            captureContextService.removeContext(mappingType);
        } else {
            captureContextService.addContext(mappingType, itemContext);
        }
    }

    /**
     * Turns off every task-related menu option and the incomplete-task highlight, keeping only the
     * lock option at the given value; used before any visit is loaded and when the visit turns out
     * to be null.
     */
    private void hideMenuOptions(boolean visitLocked) {

        highlightIncompleteTasks.setValue(false);
        liveLockVisitMenuOptionVisible.setValue(visitLocked);
        liveUpdateStatusMenuOptionVisible.setValue(false);
        liveFilterViewMenuOptionVisible.setValue(false);
        liveHideCompletedTasks.setValue(false);
        liveShowCompletedTasks.setValue(false);
        liveOmitRemainingMenuOptionVisible.setValue(false);
    }

    /**
     * Hide and show completed options are exclusive: with hideCompletedTasks true, the hide option
     * is false and the show option true. The lock option is offered only on the root instance.
     */
    private void showMenuOptions() {

        liveLockVisitMenuOptionVisible.setValue(isRoot());
        liveFilterViewMenuOptionVisible.setValue(true);

        liveHideCompletedTasks.setValue(!hideCompletedTasks);
        liveShowCompletedTasks.setValue(hideCompletedTasks);
    }

    /**
     * Asynchronous. On error the visit reference is reported through visitLoadError; on success
     * setVisit must run first, because it rebuilds snippetItems, the header anchor and
     * instanceTasks that addTaskSnippets relies on. Loading is cleared last, even when the
     * response holds no visit.
     */
    private void loadVisit(){

        sendRequest(new GetVisitRequest(visitGuid), new LoadCompleteListener<GetVisitRequest, GetVisitResponse>() {
            @Override
            public void loadComplete(RequestResult<GetVisitRequest, GetVisitResponse> result) {
                if (result.getError() != null) {
                    visitLoadError(visitReference);
                    return;
                }

                Visit visit = result.getResponse().getVisit();
                setVisit(visit);

                if(visit != null) {
                    addTaskSnippets(instanceTasks);
                    // Each successful load registers visitChangeListener for this visit, so a sync
                    // change to it triggers another full reload.
                    startListeningForVisitChanges(visit.getGuid());
                    hasFormTasks.postValue(result.getResponse().hasFormTasks());
                }

                loading.set(false);
            }
        });
    }

    private void startListeningForVisitChanges(UUID visitGuid) {
        entityObserver.startListening(Visit.class, visitGuid, visitChangeListener);
    }

    /**
     * Uses the field visitGuid, so it has to run before that field is replaced, as the public
     * loadVisit does; with no visit loaded yet there is nothing to stop.
     */
    private void stopListeningForVisitChanges() {

        if (visitGuid != null) {
            entityObserver.stopListening(Visit.class, visitGuid, visitChangeListener);
        }
    }

    /**
     * Mirrors addTasks: coded tasks get snippets only when the work type shows them inline, and
     * all other tasks unless deleted.
     */
    private boolean shouldCountTask(Task task) {

        if(task.getTaskType() == TaskType.Coded) {
            return isCodedTasksInline();
        } else {
            return task.getStatus() != TaskStatus.Deleted;
        }
    }

    /**
     * Returns the target's position among counted tasks. The counter starts at -1 and rises before
     * the comparison, so the first counted task maps to 0. Example: tasks [A deleted, B, C] with
     * target C: A leaves the count at -1, B makes it 0, C makes it 1, so 1 is returned. An absent
     * target gives -1.
     */
    private int getTaskIndex(Task targetTask) {

        List<Task> tasks = instanceTasks;

        int count = -1;

        for(int i = 0; i < tasks.size(); i++) {

            if(shouldCountTask(tasks.get(i))) {
                count++;
            }

            if(tasks.get(i).equals(targetTask)) { return count; }
        }

        return -1;
    }

    /**
     * Walks up the parent chain. At each level it adds the incomplete siblings of the current
     * task; at the top it adds the root ancestor itself. Example: status task S in root menu M
     * with incomplete sibling T gives [T, M]. Parents are cast to MenuTask.
     */
    private void getIncompleteTaskStatusRelatives(Task task, List<Task> tasks) {

        if(task.getParent() == null) {
            tasks.add(task);
            return;
        }

        List<Task> siblings = ((MenuTask)task.getParent()).getTasks();

        for(int i = 0; i < siblings.size(); i++) {
            if(!task.equals(siblings.get(i)) && !siblings.get(i).isComplete()) {
                tasks.add(siblings.get(i));
            }
        }

        getIncompleteTaskStatusRelatives(task.getParent(), tasks);
    }

    /**
     * Index just after the header; if the header is not in the list indexOf gives -1 and this
     * returns 0.
     */
    private int getTaskSnippetStartIndex() {
        return snippetItems.indexOf(taskHeaderSnippet) + 1;
    }

    /**
     * The recalled texts are always written, but the flag is raised only when no visit is held and
     * loading has finished.
     */
    private void setVisitRecalled() {

        // visitLoadError clears loading before calling setVisit(null), so a failed load raises
        // this flag and then overwrites these texts with load-error ones.
        setErrorTitle(getApplication().getResources().getString(R.string.visit_recalled_title, visitLexeme()));
        setErrorMessage(getApplication().getResources().getString(R.string.visit_recalled_message, visitLexeme(), visitReference));
        visitRecalled.set(getVisit().get() == null && !loading.get());
    }

    private void setErrorTitle(String message) {
        errorTitle.set(message);
    }

    private void setErrorMessage(String message) {
        errorMessage.set(message);
    }

    public MutableLiveData<Void> getToggleFolioHeight(){
        return toggleFolioHeight;
    }

    public LiveData<List<SnippetItem>> getSnippetItems() {
        return liveSnippetItems;
    }

    public SingleLiveEvent<Boolean> getHighlightIncompleteTasks() {
        return highlightIncompleteTasks;
    }

    public SingleLiveEvent<Visit> getVisitUpdated() {
        return liveVisitUpdated;
    }

    public MutableLiveData<Boolean> getUpdateStatusMenuOptionVisible() {
        return liveUpdateStatusMenuOptionVisible;
    }

    public MutableLiveData<Boolean> getLockVisitMenuOptionVisible() {
        return liveLockVisitMenuOptionVisible;
    }

    public MutableLiveData<Boolean> getOmitRemainingMenuOptionVisible() {
        return liveOmitRemainingMenuOptionVisible;
    }

    public MutableLiveData<Boolean> getFilterViewMenuOptionVisible() {
        return liveFilterViewMenuOptionVisible;
    }

    public MutableLiveData<Boolean> getHideCompletedTasks() {
        return liveHideCompletedTasks;
    }

    public MutableLiveData<Boolean> getShowCompletedTasks() {
        return liveShowCompletedTasks;
    }

    public SingleLiveEvent<StatusFlow> getStatusFlowLoaded() {
        return liveStatusFlowLoaded;
    }

    public ObservableField<Boolean> getVisitRecalled() {
        return visitRecalled;
    }

    public SingleLiveEvent<Boolean> getVisitCompleted() {
        return visitCompleted;
    }

    public MutableLiveData<Visit> getLiveVisit(){
        return liveVisit;
    }

    /**
     * Builds a new mapped LiveData on each call; a visit counts as editable only when its status
     * is editable and it is not complete, and a null visit maps to false.
     */
    public LiveData<Boolean> getVisitEditable() {
        return Transformations.map(liveVisit, visit -> (visit != null && visit.getStatus().isEditable() && !visit.isComplete()));
    }

    public MutableLiveData<List<PrintDesign>> getPrintDesigns() {
        return livePrintDesigns;
    }

    public SingleLiveEvent<Boolean> getVisitLocked() {
        return this.visitLocked;
    }

    public void setVisitLocked(boolean visitLocked) {
        this.visitLocked.postValue(visitLocked);
    }

    /**
     * While filtering, the update-status and lock options and the print menu are hidden; clearing
     * the filter brings them back, with print designs restored from the cached list. It does
     * nothing before a visit is loaded.
     */
    public void setFiltering(boolean filtering){

        if (visit.get() == null){
            return;
        }

        // Task-driven workflows never offer the manual status update option.
        liveUpdateStatusMenuOptionVisible.postValue(! filtering && ! visit.get().getWorkType().isTaskDrivenWorkflow());
        liveLockVisitMenuOptionVisible.postValue(!filtering && isRoot());

        showPrintMenu(filtering);
    }

    public ObservableField<String> getErrorTitle() {
        return errorTitle;
    }

    public ObservableField<String> getErrorMessage() {
        return errorMessage;
    }

    public void setVisitReference(String visitReference) {
        this.visitReference = visitReference;
    }

    public MenuTask getParent() {
        return parentTask;
    }

    public ObservableField<Boolean> isLoading() {
        return loading;
    }

    public ObservableField<Visit> getVisit() {
        return visit;
    }

    /**
     * Asking again for the guid already held returns early with no reload, even if parentTaskGuid
     * differs. Otherwise the old change listener is stopped while visitGuid still names the old
     * visit, and the flag is reset so this navigation is not reported as a sync update.
     */
    public void loadVisit(UUID visitGuid, UUID parentTaskGuid) {

        // Menus are hidden only while nothing is shown yet at root level, so switching visits
        // keeps the current menu until the new one loads.
        if (visit.get() == null && parentTaskGuid == null) {
            hideMenuOptions(false);
        }

        if (visitGuid.equals(this.visitGuid)) {
            return;
        }

        stopListeningForVisitChanges();
        visitUpdated = false;
        this.visitGuid = visitGuid;
        this.parentTaskGuid = parentTaskGuid;
        // showBreadcrumbs is computed after parentTaskGuid is assigned, so it reflects the new
        // level.
        this.showBreadcrumbs.set(isRoot());

        loadVisit();
    }

    /**
     * Picks the factory type from the snippet's class. Textual snippets receive a SnippetViewData
     * wrapping the visit and the item, so data must be a Visit for them; task snippets receive the
     * task map built in addTasks.
     */
    private void addModelToSnippet(SnippetItem snippetItem, Object data) {

        Snippet snippet = snippetItem.getSnippet();

        if (snippet instanceof VisitContactSnippet) {

            snippet.setView(snippetFactory.build(SnippetType.Contact, data));

        } else if (snippet instanceof VisitTimeSnippet) {

            snippet.setView(snippetFactory.build(SnippetType.DateTime, data));

        } else if (snippet instanceof TextualSnippet) {

            snippet.setView(snippetFactory.build(SnippetType.Textual, new SnippetViewData((Visit)data, snippetItem)));

        } else if (snippet instanceof VisitTaskSnippet) {

            snippet.setView(snippetFactory.build(SnippetType.Task, data));

        } else {
            snippet.setView(snippetFactory.build(SnippetType.Default, data));
        }
    }

    /**
     * Inserts the snippets, refilters, re-evaluates dependencies and then posts once; dependencies
     * are updated after insertion so that changed states can find their snippets.
     */
    private void addTaskSnippets(List<Task> tasks) {
        addTasks(tasks, false);
        filterSnippets(this.filterText);
        updateTaskDependencies();
        notifySnippetsChanged();
    }

    /**
     * Precondition: setVisit has set snippetLayout and taskHeaderSnippet. Each task goes to start
     * index plus its counted position; for example, with the header at index 3 the start is 4, and
     * a task at counted position 2 lands at index 6. Deleted tasks are skipped.
     */
    private void addTasks(List<Task> newTasks, boolean addCodedListToCollection) {

        boolean containsCodedList = false;
        for (int i = 0; i < newTasks.size(); i++) {

            Task task = newTasks.get(i);

            if (task.getStatus() == TaskStatus.Deleted) {
                continue;
            }

            if (task.getTaskType().equals(TaskType.CodedList)) {
                // Coded list totals are recomputed from the visit's task list before the snippet
                // is built, so the new view shows current counts.
                setCodedListTaskValues(task, visit.get().getTasks());
            }

            if (task.getTaskType().equals(TaskType.Coded)) {
                // When called for newly added tasks, the first coded task refreshes every coded
                // list task once; once a refresh reports a coded list exists, later coded tasks in
                // the batch skip it.
                if (addCodedListToCollection && !containsCodedList) {
                    containsCodedList = updateCodedListTasksOnTasksAdded();
                }

                // Non-inline coded tasks still trigger the refresh above but get no snippet of
                // their own.
                if (!isCodedTasksInline()) {
                    continue;
                }
            }

            int index = getTaskSnippetStartIndex() + getTaskIndex(task);

            SnippetItem taskSnippetItem = new SnippetItem(new VisitTaskSnippet(), 0, snippetLayout.getNumberColumns());
            Map<String, Object> taskMap = new HashMap<>();

            if (task instanceof MenuTask) {
                // Only menu tasks carry the inline flag, which their view needs to know how to
                // count coded children.
                taskMap.put("CODED_TASK_INLINE", isCodedTasksInline());
            }

            taskMap.put("TASK", task);

            addModelToSnippet(taskSnippetItem, taskMap);

            snippetItems.add(index, taskSnippetItem);
            // Refiltering after each insertion keeps filteredSnippetItems and the header counts in
            // step with snippetItems.
            filterSnippets(this.filterText);

            // Applies the visit's editable and complete state to the new view without flagging a
            // redraw.
            setTaskEditable(taskSnippetItem.getSnippet());

        }
    }

    /**
     * False when no visit is loaded.
     */
    public boolean isCodedTasksInline() {
        return visit.get() != null && visit.get().getWorkType().isCodedTaskInline();
    }

    private void populateSnippetItems() {

        // only populate non-task items when at the Visit level
        if (parentTaskGuid == null) {
            // Layout items get the whole visit as their model.
            for (SnippetItem snippet : snippetLayout.getItems()) {
                addModelToSnippet(snippet, visit.get());
                snippetItems.add(snippet);
            }
        }

        // Header and footer are added at every level, so task insertion always has an anchor and
        // an end marker.
        taskHeaderSnippet = new SnippetItem(new VisitTaskHeaderSnippet(), 0, snippetLayout.getNumberColumns());
        taskHeaderSnippet.getSnippet().setView(snippetFactory.build(SnippetType.TaskHeader, ""));

        snippetItems.add(taskHeaderSnippet);
        snippetItems.add(new SnippetItem(new VisitTaskFooterSnippet(), 0, snippetLayout.getNumberColumns()));
    }

    private void setTaskEditable(Snippet snippet) {
        setTaskEditable(snippet, false);
    }

    private void setCompleteWithOmit() {
        completeWithOmit.clear();
    }

    /**
     * Only task snippets are touched; inform decides whether the item is flagged as changed, which
     * updateAfterStatusChange uses to force a redraw.
     */
    private void setTaskEditable(Snippet snippet, boolean inform) {

        if (!(snippet instanceof VisitTaskSnippet)) {
            return;
        }

        TaskSnippetView taskSnippetView = (TaskSnippetView) snippet.getView();

        taskSnippetView.setEditable(isVisitTasksEditable());
        taskSnippetView.setComplete(isVisitComplete());
        snippet.setItemChanged(inform);
    }

    /**
     * Rebuilds filteredSnippetItems from snippetItems and computes header counts (total,
     * completed, hidden, shown) that exclude non-task items. Requires a loaded visit and a header
     * snippet. While a query is set, items that do not implement ITaskFilter are left out
     * entirely.
     */
    public void filterSnippets(String query) {

        filterText = query;

        filteredSnippetItems.clear();

        int total = 0;
        int completed = 0;
        int hidden = 0;
        int tasksShown = 0;

        for (SnippetItem item : snippetItems) {

            ITaskFilter taskFilter = item.getSnippet() instanceof ITaskFilter ? (ITaskFilter)item.getSnippet() : null;
            VisitTaskSnippet taskSnippet = (item.getSnippet() instanceof VisitTaskSnippet) ? (VisitTaskSnippet)item.getSnippet() : null;

            // Non-inline coded task snippets are neither shown nor counted.
            if (taskSnippet != null && !visit.get().getWorkType().isCodedTaskInline() && taskSnippet.getTaskType() == TaskType.Coded) {
                continue;
            }

            // With no query, layout, header and footer items always stay and are never counted.
            if (StringUtils.isEmpty(query) && taskFilter == null) {
                filteredSnippetItems.add(item);
                continue;
            }

            if (taskSnippet != null) {
                Task task = ((TaskSnippetView)taskSnippet.getView()).getTask();

                // A task counts toward the total when it is not deleted and is either completed or
                // actionable. Example: completed A, actionable B and non-actionable C give a total
                // of 2.
                if (task.getStatus() != TaskStatus.Deleted && (task.getStatus() == TaskStatus.Completed || task.isActionable())) {
                    total++;

                    if (taskSnippet.taskIsCompleted(hideCompletedTasks)) {
                        completed++;
                    }
                }
            }

            boolean taskIncluded = false;
            boolean taskHidden = false;

            // An item that matches, or any item when the query is empty, is shown unless completed
            // tasks are hidden and it reports itself completed; in that case a task snippet counts
            // as hidden. Example with hideCompletedTasks on and no query: completed A is hidden
            // and B and C are shown, giving hidden 1 and shown 2.
            if (StringUtils.isEmpty(query) || (taskFilter != null && taskFilter.taskMatchesFilter(query))) {
                if (!hideCompletedTasks || taskFilter == null || !taskFilter.taskIsCompleted(hideCompletedTasks)) {
                    filteredSnippetItems.add(item);
                    taskIncluded = true;
                } else if (taskSnippet != null) {
                    taskHidden = true;
                }
            } else if (taskFilter != null && !taskFilter.taskMatchesFilter(query)) {
                // A non-matching task adds to the hidden count only when it would have been hidden
                // for being completed anyway.
                if (hideCompletedTasks && taskFilter.taskIsCompleted(hideCompletedTasks) && taskSnippet != null) {
                    taskHidden = true;
                }
            }

            if (taskSnippet != null) {
                if (taskHidden) {
                    hidden++;
                }

                if (taskIncluded) {
                    tasksShown++;
                }
            }
        }
        liveSnippetItems.postValue(filteredSnippetItems);
        // The header text switches on whether a query is active, so it can describe filtered or
        // unfiltered counts.
        taskHeaderSnippet.getSnippet().getView().setData(TaskHeaderTextFormatter.format(!StringUtils.isEmpty(query), total, completed, hidden, tasksShown));
    }

    private boolean isVisitComplete() {
        return visit.get() != null && visit.get().isComplete();
    }

    /**
     * Order matters. The snippet list is cleared and the new visit published first. Recalled state
     * and stale print designs are reset. A sync-driven reload is reported, then the flag is
     * cleared, before the list is rebuilt. A null visit hides menus, keeps the lock option per the
     * current lock state, and returns with an empty list.
     */
    private void setVisit(Visit visit){

        snippetItems.clear();

        this.visit.set(visit);
        this.liveVisit.postValue(visit);

        setVisitRecalled();
        clearPrintTemplates();

        // Only reloads started by visitChangeListener on the top-most instance are reported to
        // observers.
        if (visit != null && visitUpdated && isTopMost()) {
            notifyVisitUpdated(visit);
        }
        visitUpdated = false;

        if (visit == null) {
            hasSpecialInstructions.set(false);
            hideMenuOptions(visitLocked.getValue() != null && visitLocked.getValue());
            return;
        }

        liveUpdateStatusMenuOptionVisible.postValue(! visit.getWorkType().isTaskDrivenWorkflow());

        showMenuOptions();

        // Resolves the menu task this instance shows; the result is cast to MenuTask, so
        // parentTaskGuid must name a menu task.
        if(parentTaskGuid != null){
            parentTask = (MenuTask)visit.getTasks().find(parentTaskGuid);
        }

        // Must be set before the caller runs addTaskSnippets, which inserts instanceTasks.
        instanceTasks = getInstanceTasks();

        setVisitReference(visit.getReference());
        verifyVisitGeoPosition(visit);

        snippetLayout = visit.getWorkType().getLayout().getDeviceConfiguredSnippetLayout(getApplication());

        populateSnippetItems();
        // Posts the list of layout, header and footer items at once; task snippets are added by
        // the caller afterwards.
        liveSnippetItems.postValue(snippetItems);

        hasSpecialInstructions.set(visit.hasSpecialInstructions());

        // Exposes the visit's additional properties to placeholder resolution, for example for
        // folio URLs.
        captureContextService.addContext(MappingType.VisitAdditionalProperty, visit.getAdditionalProperties());

        loadPrintTemplates();
        // Runs last, after the snippets and print request are set up.
        dropReadVisitRequestMessage(visit);
    }

    /**
     * Designs are looked up by the work type guid; handlePrintDesignsLoaded drops a reply whose
     * guid no longer matches the held visit.
     */
    private void loadPrintTemplates() {
        sendRequest(new GetPrintDesignsRequest("TM_WORKTYPE", visit.get().getWorkTypeGuid()), handlePrintDesignsLoaded);
    }

    /**
     * A geo position is requested only for a visit that has address lines but lacks a correct
     * position; when the request finishes the contact snippets are redrawn.
     */
    private void verifyVisitGeoPosition(Visit visit) {

        if (visit == null || visit.getAddressLines() == null || visit.getAddressLines().isEmpty() || visit.hasCorrectGeoPosition()) {
            return;
        }

        List<Visit> visits = new ArrayList<>();
        visits.add(visit);

        sendRequest(new GetGeoPositionRequest(visits), result -> updateContactSnippet());
    }

    /**
     * Visits not yet retrieved are marked read by a request with no callback.
     */
    private void dropReadVisitRequestMessage(Visit visit) {
        if(!visit.isRetrieved()) {
            sendRequest(new ReadVisitRequest(visit), null);
        }
    }

    private String visitLexeme() {
        return FormatterHolder.formatFull();
    }

    private boolean isVisitTasksEditable() {
        return visit.get() != null && visit.get().getStatus().isEditable();
    }

    /**
     * Clears loading before setVisit(null), so the recalled flag can be raised, then replaces the
     * recalled texts with load-error texts naming the reference.
     */
    private void visitLoadError(String reference) {
        loading.set(false);

        setVisit(null);
        setErrorTitle(getApplication().getResources().getString(R.string.visit_load_error_title, FormatterHolder.format(true, false)));
        setErrorMessage(getApplication().getResources().getString(R.string.visit_guid_load_error_message, visitLexeme(), reference));
    }

    /**
     * Flags every contact snippet for redraw, for example after a geo position lookup, then posts.
     */
    private void updateContactSnippet() {

        for(int i = 0; i < snippetItems.size(); i++) {

            if(snippetItems.get(i).getSnippet() instanceof VisitContactSnippet) {
                snippetItems.get(i).getSnippet().setItemChanged(true);
            }
        }
        notifySnippetsChanged();
    }

    /**
     * Used by setFiltering: filtering hides the print menu and clearing the filter restores the
     * cached designs.
     */
    private void showPrintMenu(boolean currentlyFiltering) {

        if (currentlyFiltering) {
            hidePrintTemplates();
        } else {
            showPrintTemplates();
        }
    }

    /**
     * Posts the filtered list, re-posts the visit so visit-bound views refresh, and recomputes
     * whether omitting remaining tasks is offered.
     */
    private void notifySnippetsChanged() {
        liveSnippetItems.postValue(filteredSnippetItems);
        liveVisit.postValue(visit.get());
        liveOmitRemainingMenuOptionVisible.postValue(shouldShowOmitting());
    }

    private void hidePrintTemplates() {
        livePrintDesigns.postValue(null);
    }

    private void showPrintTemplates() {
        // Posts the cached designs, which may still be null before the request answers.
        livePrintDesigns.postValue(this.printDesigns);
    }

    /**
     * Counts coded tasks in the given list; Completed and Omitted both count as done. Example:
     * four coded tasks with two Completed, one Omitted and one NotDone give total 4 and completed
     * 3. Other task types are ignored, and the target task must be a CodedListTask.
     */
    private void setCodedListTaskValues(Task task, List<Task> tasks){

        int codedTaskTotal = 0;
        int codedTasksCompleted = 0;

        for(Task t : tasks) {

            if(!t.getTaskType().equals(TaskType.Coded)) {
                continue;
            }

            codedTaskTotal++;

            if(t.getStatus().equals(TaskStatus.Completed) || t.getStatus().equals(TaskStatus.Omitted)) {
                codedTasksCompleted++;
            }
        }

        CodedListTask codedListTask = ((CodedListTask)task);
        codedListTask.setCodedTaskTotal(codedTaskTotal);
        codedListTask.setCodedTaskCompleted(codedTasksCompleted);
    }

    public ObservableField<Boolean> getHasSpecialInstructions() {
        return hasSpecialInstructions;
    }

    public MutableLiveData<Boolean> getHasFormTasks() {
        return hasFormTasks;
    }

    public SingleLiveEvent<String> getOpenFolioOutcome() {
        return this.openFolioOutcome;
    }

    /**
     * Raising visitUpdated before the reload makes setVisit report the new visit through
     * liveVisitUpdated.
     */
    private SyncListener visitChangeListener = new SyncListener() {
        @Override
        public void onChanged() {
            visitUpdated = true;

            loadVisit();
        }
    };

    /**
     * Undoes the constructor: handlers and the sync listener are detached first so nothing reloads
     * into a cleared model, then views drop their bindings. isViewModelCleared is included in the
     * status-change mismatch report.
     */
    @Override
    protected void onCleared() {

        unsubscribeFromEvents();
        stopListeningForVisitChanges();
        detachSnippetItems();

        (ServiceLocator.getDefault().getInstance(FormBuilderHelper.class)).unsubscribeAll();

        isViewModelCleared = true;

        visitDetailViewModelTracker.stopTracking(this);

        new StringBuilder().append("onCleared(): ").append(this.toString());

        super.onCleared();
    }

    /**
     * Releases each snippet view's data binding; items whose view was never built are skipped.
     */
    private void detachSnippetItems() {

        for (SnippetItem item : snippetItems) {
            if (item.getSnippet().getView() == null) {
                continue;
            }

            item.getSnippet().getView().setDataBinding(null);
        }
    }

    public MutableLiveData<Void> getActionError() {
        return this.actionError;
    }

    public SingleLiveEvent<Void> getCompleteWithOmit(){
        return this.completeWithOmit;
    }

    public SingleLiveEvent<Void> getFilterTextCleared() {
        return this.filterTextCleared;
    }

    /**
     * Pushes the parent's and the task's additional properties into the capture context so
     * placeholders in the decoded, trimmed action URL can resolve. Analytics are sent even when
     * nothing resolves. On success the contexts stay set until the FolioAccessed handler removes
     * them.
     */
    public void openFolioTask(FolioTask folioTask) {

        if(folioTask.getParent() != null && folioTask.getParent().getAdditionalProperties() != null){
            captureContextService.addContext(MappingType.ParentTaskAdditionalProperty, folioTask.getParent().getAdditionalProperties());
        }

        captureContextService.addContext(MappingType.TaskAdditionalProperty, folioTask.getAdditionalProperties());

        MutableHolder<String> holder = new MutableHolder<>();
        PlaceholderResolver.resolvePlaceholders(Uri.decode(folioTask.getActionUrl()).trim(), new WebAppUrlMapperDataSource(), holder);
        String folioUrl = holder.getValue();

        folioTaskAnalytics(folioUrl);

        // An empty result drops both contexts again and emits null.
        if(StringUtils.isEmpty(folioUrl)) {
            captureContextService.removeContext(MappingType.TaskAdditionalProperty);
            captureContextService.removeContext(MappingType.ParentTaskAdditionalProperty);
            this.openFolioOutcome.setValue(null);
            return;
        }

        // Remembered so the next FolioAccessed on the top-most instance can complete it.
        this.folioTaskAwaitingFolioAccessed = folioTask;
        this.openFolioOutcome.setValue(folioUrl);
    }

    private void folioTaskAnalytics(String folioUrl) {
        Map<String, String> analyticsData = new HashMap<>();
        analyticsData.put("FOLIO_URL", folioUrl);
        crashReporter.trackEventWithProperties("FOLIO_TASK_ACTION", analyticsData);
    }

    /**
     * Only the root instance turns navigation into a DiaryItemChanged event carrying the visit's
     * guid and reference; the diary item is cast to Visit.
     */
    private MessageHandler<VisitNavigating> handleVisitNavigating = new MessageHandler<VisitNavigating>() {
        @Override
        public void perform(VisitNavigating msg) {
            if (!isRoot()) {
                return;
            }

            Visit visit = (Visit) msg.getDiaryItem();
            eventAggregator.publish(DiaryItemChanged.class, new DiaryItemChanged(visit.getGuid(), false, visit.getReference(), null));
        }
    };

    /**
     * Only the root instance reloads. Loading is shown only for a different visit; for the same
     * guid loadVisit returns early, so only the highlight, status data, filter text and
     * pop-to-root state are reset.
     */
    private MessageHandler<DiaryItemChanged> selectedVisitChanged = (msg) -> {
        if (!isRoot()) {
            return;
        }

        if (!msg.getDiaryItemGuid().equals(visitGuid)) {
            loading.set(true);
        }
        toggleHighlightIncompleteTasks(false);
        resetStatusTaskData();
        resetFilterText();
        popToRoot.clear();

        loadVisit(msg.getDiaryItemGuid(), null);
    };

    /**
     * Highlighting starts only when at least one incomplete task is reported.
     */
    private MessageHandler<IncompleteTasksFound> incompleteTasksFound = (msg) -> {
        if (msg.getIncompleteTasks() == null || msg.getIncompleteTasks().size() <= 0) {
            return;
        }

        toggleHighlightIncompleteTasks(true);
    };

    /**
     * Root instance only. A target status that is neither completed nor cancelled goes through
     * UpdateVisitStatusRequest, whose callback statusChanged also completes the status task; a
     * terminal status goes through CompleteVisitRequest with the statusCompleted callback. Both
     * pass the shared statusTask.
     */
    private MessageHandler<UpdateVisitStatusCommited> handleUpdateVisitStatusCommitted = new MessageHandler<UpdateVisitStatusCommited>() {
        @Override
        public void perform(UpdateVisitStatusCommited msg) {

            if (msg == null || visit.get() == null || !isRoot()) {
                return;
            }

            if (!isCorrectViewModelForStatusChange(msg)) {
                return;
            }

            StatusFlow flow = msg.getStatusFlow();

            if (!flow.getToStatus().isCompletedOrCancelled()) {
                sendRequest(new UpdateVisitStatusRequest(visit.get(), flow, null, null, statusTask), statusChanged);

            } else {
                sendRequest(new CompleteVisitRequest(visit.get(), flow, null, null, null, null, null, true, null, statusTask), statusCompleted);
            }
        }
    };

    /*
    Reports to the crash reporter when a status change message targets a different visit than the one this ViewModel holds.
     */
    private boolean isCorrectViewModelForStatusChange(UpdateVisitStatusCommited msg) {

        if (msg.getVisitGuid().equals(visit.get().getGuid())) {
            return true;
        }

        // The report includes both the guid of the held visit object and the visitGuid field,
        // which differ while a newly selected visit is still loading.
        Map<String, String> data = new HashMap<>();
        data.put("VIEW_MODEL_CLEARED", Boolean.valueOf(isViewModelCleared).toString());
        data.put("MSG_VISIT_GUID", msg.getVisitGuid().toString());
        data.put("VIEW_MODEL_VISIT_OBJ_GUID", visit.get().getGuid().toString());
        data.put("VIEW_MODEL_VISIT_GUID", visitGuid.toString());
        crashReporter.trackEventWithProperties("STATUS_CHANGE_EXCEPTION", data);

        return false;
    }

    /**
     * Clears any earlier status data first. With no target status or no visit it signals
     * actionError and stops. Otherwise it stores the task in the shared field and asks for the
     * status flows from the visit's current status to the target; getStatusFlowsCallback continues
     * the chain.
     */
    public void changeStatus(StatusTask task) {

        resetStatusTaskData();

        if (task.getToStatusGuid() == null || visit.get() == null) {
            actionError.postValue(null);
            return;
        }

        statusTask = task;
        sendRequest(new GetStatusFlowsRequest(visit.get().getWorkType().getGuid(), visit.get().getStatusGuid(), task.getToStatusGuid(), visit.get().isComplete()), getStatusFlowsCallback);
    }

    /**
     * Marks the coded list task fully done with a completed quantity of 1.0 and persists it with
     * no callback.
     */
    public void completeCodedListTask(CodedListTask task) {
        task.setComplete(true);
        task.setCompletedQuantity(1.0);
        task.setStatus(TaskStatus.Completed);
        sendRequest(new UpdateTaskRequest(task), null);
    }

    /**
     * Keeps only the added tasks whose parent matches this instance's level. When none belong here
     * but a coded task was added, it still publishes the coded list refresh and flags coded list
     * snippets. Otherwise the tasks are appended, inserted as snippets, persisted in the menu task
     * update, dependencies re-evaluated and the list posted.
     */
    private MessageHandler<TasksAdded> handleTasksAdded = (msg) -> {

        if (visit.get() == null || msg.getTasks() == null) {
            return;
        }

        // Computed before filtering, from the whole batch.
        setVariationAddedToRoot(msg);

        List<Task> tasks = msg.getTasks().stream().filter(t -> isVisitDetailInstanceParentOf(t)).collect(Collectors.toList());

        if (tasks.size() == 0) {

            if(msg.getTasks().stream().anyMatch(task -> task.getTaskType().equals(TaskType.Coded))) {
                eventAggregator.publish(RefreshCodedListTasksCount.class, new RefreshCodedListTasksCount());
                markSnippetsAsChanged();
            }

            return;
        }

        visit.get().appendTasks(tasks);
        if(msg.getTasks().stream().anyMatch(task -> task.getTaskType().equals(TaskType.Coded))) {
            eventAggregator.publish(RefreshCodedListTasksCount.class, new RefreshCodedListTasksCount());
        }

        // true makes addTasks refresh coded list totals once for the batch.
        addTasks(tasks, true);
        sendRequest(new UpdateMenuTaskRequest(tasks, visit.get().getWorkType().isCodedTaskInline()), null);

        markSnippetsAsChanged();
        updateTaskDependencies();
        notifySnippetsChanged();
    };

    /**
     * Recomputes every coded list task in the visit from the visit's coded tasks and writes it
     * back through updateTask. Returns whether any coded list task exists, and false when no visit
     * is loaded.
     */
    private boolean updateCodedListTasksOnTasksAdded(){

        if (visit.get() == null) {
            return false;
        }

        boolean codedListTaskUpdated = false;

        for(Task t : visit.get().getTasks()) {
            if(t.getTaskType().equals(TaskType.CodedList)) {
                setCodedListTaskValues(t, visit.get().getTasks());
                visit.get().updateTask(t);
                codedListTaskUpdated = true;
            }
        }

        return codedListTaskUpdated;
    }

    /**
     * Every subscribed instance, including the one that published, recomputes the totals and posts
     * only if it holds coded list tasks.
     */
    private MessageHandler<RefreshCodedListTasksCount> refreshCodedListTasksCount = (msg) -> {
        if (updateCodedListTasksOnTasksAdded()) {
            notifySnippetsChanged();
        }
     };

    /**
     * Only the instance at the menu task's level acts; it flags the snippet with the same guid so
     * its child count redraws.
     */
    private MessageHandler<RefreshMenuChildCount> refreshMenuChildCount = (msg) -> {

        if (!isVisitDetailInstanceParentOf(msg.getMenuTask())) {

            return;
        }

        for(SnippetItem item : snippetItems) {
            if(item.getSnippet() instanceof VisitTaskSnippet) {
                TaskSnippetView taskSnippet = (TaskSnippetView)item.getSnippet().getView();

                if(taskSnippet.getTask().getGuid().equals(msg.getMenuTask().getGuid())) {
                    item.getSnippet().setItemChanged(true);
                }
            }
        }

        notifySnippetsChanged();
    };

    /**
     * Answers the question from updateMenuTaskForTasksNotInCurrentStack: the instance at the
     * task's level marks the event handled. The publisher reads the flag right after publishing,
     * so this relies on delivery during publish.
     */
    private MessageHandler<TaskUpdateHandled> taskUpdateHandled = (msg) -> {
        if (isVisitDetailInstanceParentOf(msg.getTask())) {
            msg.setHandled(true);
        }
    };

    /**
     * An error close clears every auto-launch flag at this level. Otherwise only the first
     * auto-launch task that is still actionable is considered: dependencies are re-evaluated, then
     * it is posted for launch if its dependency state allows it, or all flags are cleared.
     */
    private MessageHandler<TaskClosed> taskClosed = (msg) -> {

        if (visit.get() == null || getInstanceTasks() == null) {
            return;
        }

        if (msg.getClosedOnError()) {

            this.resetAutoLaunchFlags();
            return;
        }

        for (int i = 0; i < getInstanceTasks().size(); i++) {

            Task task = getInstanceTasks().get(i);

            if (task.isAutoLaunch() && task.isActionable()) {
                updateTaskDependencies();

                if (!task.isTaskDependencyStateEnabled()) {
                    resetAutoLaunchFlags();

                } else {
                    this.taskToAutoLaunch.postValue(task);
                }

                break;
            }
        }
    };

    /**
     * Clears the flag on this level's tasks only; the list comes from getInstanceTasks, so a visit
     * must be loaded.
     */
    public void resetAutoLaunchFlags() {

        for(int i = 0; i < getInstanceTasks().size(); i++) {
            getInstanceTasks().get(i).setAutoLaunch(false);
        }
    }

    public MutableLiveData<Task> getTaskToAutoLaunch() {
        return this.taskToAutoLaunch;
    }

    /**
     * A setting value of exactly "PropRef" compares by contact reference, and any other value by
     * contact ID. If earlier visits exist a warning event is emitted and the chain waits for
     * EarlierVisitWarningIgnored or EarlierVisitWarningCancelled; otherwise it goes on to the
     * single-editable-visit check.
     */
    private void checkForEarlierVisits() {

        EarlierVisitColumnIdentifier identifier;
        if (warnAboutEarlierVisitsKey.getString().equals("PropRef")) {
            identifier = EarlierVisitColumnIdentifier.PropRef;
        } else {
            identifier = EarlierVisitColumnIdentifier.ConID;
        }

        // get reference from visit
        String reference = identifier.equals(EarlierVisitColumnIdentifier.PropRef) ? visit.get().getContactReference() : visit.get().getContactID();

        sendRequest(new GetFirstVisitForReferenceRequest(reference, visit.get().getDueDate(), identifier, visit.get().getGuid()), new LoadCompleteListener<GetFirstVisitForReferenceRequest, GetFirstVisitForReferenceResponse>() {
            @Override
            public void loadComplete(RequestResult<GetFirstVisitForReferenceRequest, GetFirstVisitForReferenceResponse> result) {

                if (result.getResponse().getEarlierVisitsCount() > 0) {
                    showEarlierVisitWarning.setValue(result.getResponse());
                } else {
                    checkSingleEditableVisit(visit.get().getGuid());
                }
            }
        });
    }

    /**
     * The lookup is skipped, going straight to the incomplete-task check, when the setting is off,
     * the visit is already editable, or the target status is missing, not editable, or both
     * complete and cancelled. Example: a move from a non-editable to an editable status with the
     * setting on looks up the first editable visit. Reads the shared statusFlow.
     */
    private void checkSingleEditableVisit(UUID visitGuid) {

        Status fromStatus = statusFlow.getFromStatus();
        Status toStatus = statusFlow.getToStatus();

        if (singleEditableVisitKey == null ||
                !singleEditableVisitKey.getBoolean() ||
                (fromStatus != null && fromStatus.isEditable()) ||
                toStatus == null ||
                !toStatus.isEditable() ||
                (toStatus.isComplete() && toStatus.isCancelled())
        ) {
            checkIncompleteTasks(visitGuid);
            return;
        }

        // A null lock value is sent as false. An existing editable visit stops the chain with a
        // navigation event; none lets it continue.
        sendRequest(new GetFirstEditableVisitRequest(false, visitLocked.getValue() != null ? visitLocked.getValue() : false), new LoadCompleteListener<GetFirstEditableVisitRequest, GetFirstEditableVisitResponse>() {
            @Override
            public void loadComplete(RequestResult<GetFirstEditableVisitRequest, GetFirstEditableVisitResponse> result) {

                if (result.getResponse().getVisit() != null) {
                    showNavigateToVisit.setValue(result.getResponse());
                } else {
                    checkIncompleteTasks(visitGuid);
                }
            }
        });
    }

    /**
     * A target status that is not complete changes at once. A CompleteWithOmit target only counts
     * in-progress tasks. Any other complete target loads the incomplete tasks so they can block
     * the change.
     */
    private void checkIncompleteTasks(UUID visitGuid) {

        if (!statusFlow.getToStatus().isComplete()) {
            performStatusChange(visitGuid);
        } else {

            if (statusFlow.getToStatus().getStatusAction() == StatusAction.CompleteWithOmit) {
                this.<GetInProgressTasksCountRequest, GetInProgressTasksCountResponse>sendRequest(new GetInProgressTasksCountRequest(visit.get().getGuid(), visit.get().getWorkType().isCodedTaskInline()), (request) ->
                        onInProgressTasksCountRequest(request, visitGuid));

            } else {
                this.<GetIncompleteTasksRequest, GetIncompleteTasksResponse>sendRequest(new GetIncompleteTasksRequest(visit.get().getGuid(), visit.get().getWorkType().isCodedTaskInline()), (request) ->
                        onIncompleteTasksLoaded(request, visitGuid));
            }
        }
    }

    /**
     * Tasks still in progress divert to the complete-with-omit prompt. The chain resumes in
     * handleCompleteWithOmit when a CompleteWithOmitEvent arrives that comes from a status task
     * and is not cancelled.
     */
    private void onInProgressTasksCountRequest(RequestResult<GetInProgressTasksCountRequest, GetInProgressTasksCountResponse> result, UUID visitGuid) {

        GetInProgressTasksCountResponse response = result.getResponse();

        if (response.getInProgressTasksCount() > 0) {
            setCompleteWithOmit();
        } else {
            performStatusChange(visitGuid);
        }
    }

    /**
     * Proceeds when nothing is incomplete, or when the only incomplete task is the status task
     * itself. Otherwise it proceeds only if the single relative is the status task's root ancestor
     * and the sole reported task. Example: S in menu M, siblings done, only M reported gives [M]
     * and proceeds. Anything else publishes IncompleteTasksFound to highlight the blockers.
     */
    private void onIncompleteTasksLoaded(RequestResult<GetIncompleteTasksRequest, GetIncompleteTasksResponse> result, UUID visitGuid) {

        List<Task> incompleteTasks = result.getResponse().getIncompleteTasks();

        if (incompleteTasks.size() == 0 || (incompleteTasks.size() == 1 && incompleteTasks.get(0).getGuid().equals(statusTask.getGuid()))) {
            performStatusChange(visitGuid);
        } else {

            List<Task> tasks = new ArrayList<>();
            getIncompleteTaskStatusRelatives(statusTask, tasks);

            if (tasks.size() == 1 && tasks.get(0).equals(getTaskAncestor(statusTask)) && incompleteTasks.size() == 1 && incompleteTasks.get(0).equals(tasks.get(0))) {
                performStatusChange(visitGuid);
            } else {
                eventAggregator.publish(IncompleteTasksFound.class, new IncompleteTasksFound(result.getResponse().getVisitGuid(), incompleteTasks));
            }
        }
    }

    /**
     * Follows parents to the top. Example: S inside M returns M, while M itself, having no parent,
     * returns null.
     */
    private Task getTaskAncestor(Task task) {

        Task parent = task;
        while (parent.getParent() != null) {
            parent = parent.getParent();
        }

        return parent.equals(task)? null : parent;
    }

    /**
     * Runs on the UI thread. A task at this level replaces its copy in the visit and is persisted
     * in a menu task update; any other task is offered to the instance at its own level. A coded
     * task update refreshes every coded list snippet's totals, and the matching snippet here is
     * redrawn with its highlight cleared.
     */
    private MessageHandler<TaskUpdated> taskUpdated = new MessageHandler<TaskUpdated>() {
        @Override
        public void perform(TaskUpdated msg) {

            if (visit.get() == null) {
                return;
            }

            Task task = msg.getTask();

            if (isVisitDetailInstanceParentOf(task)) {
                visit.get().updateTask(task);
                sendRequest(new UpdateMenuTaskRequest(Collections.singletonList(task), visit.get().getWorkType().isCodedTaskInline()), null);

            } else {
                updateMenuTaskForTasksNotInCurrentStack(task);
            }

            boolean codedListTaskUpdated = false;

            for(Iterator<SnippetItem> it = snippetItems.iterator(); it.hasNext(); ) {
                SnippetItem item = it.next();

                if (!(item.getSnippet() instanceof VisitTaskSnippet)) {
                    continue;
                }

                if (task.getTaskType().equals(TaskType.Coded) && ((TaskSnippetView)item.getSnippet().getView()).getTask().getTaskType().equals(TaskType.CodedList)) {
                    updateCodedListTaskOnTasksUpdated(((TaskSnippetView)item.getSnippet().getView()).getTask().getGuid());
                    item.getSnippet().setItemChanged(true);
                    codedListTaskUpdated = true;

                } else if(isVisitDetailInstanceParentOf(task) && ((TaskSnippetView)item.getSnippet().getView()).getTask().getGuid().equals(task.getGuid())) {

                    // The item is removed through the list, not the iterator, so the loop breaks
                    // at once rather than advancing the iterator over a changed list.
                    if (task.getStatus() == TaskStatus.Deleted){
                        snippetItems.remove(item);
                        break;
                    }
                    item.getSnippet().setItemChanged(true);
                    ((TaskSnippetView) item.getSnippet().getView()).setHighlightIncomplete(false);
                }
            }

            // Refiltering, dependency evaluation and posting happen only when something on this
            // screen changed.
            if (isVisitDetailInstanceParentOf(task) || codedListTaskUpdated) {
                filterSnippets(filterText);
                updateTaskDependencies();
                notifySnippetsChanged();
            }
        }
    };

    /**
     * Recomputes the coded list task with the given guid from the visit's coded tasks and writes
     * it back; the first match ends the search.
     */
    private void updateCodedListTaskOnTasksUpdated(UUID codedListTaskUpdatedGuid) {

        for (Task task: visit.get().getTasks()) {
            if (task.getTaskType().equals(TaskType.CodedList) && task.getGuid().equals(codedListTaskUpdatedGuid)) {
                setCodedListTaskValues(task, visit.get().getTasks());
                visit.get().updateTask(task);
                break;
            }
        }
    }

    /**
     * Sets or clears the incomplete highlight on every task snippet except complete tasks and the
     * status task being processed. Turning it on also ends the pending status change, after the
     * loop so the status task exemption still applies.
     */
    private void toggleHighlightIncompleteTasks(boolean value) {
        highlightIncompleteTasks.setValue(value);
        for(int i = 0; i < snippetItems.size(); i++) {

            if(!(snippetItems.get(i).getSnippet() instanceof VisitTaskSnippet)) {
                continue;
            }

            TaskSnippetView taskSnippetView = (TaskSnippetView)snippetItems.get(i).getSnippet().getView();

            if(taskSnippetView.getTask().isComplete() || (taskSnippetView.getTask().getTaskType() == TaskType.Status && (statusTask != null && taskSnippetView.getTask().getGuid().equals(statusTask.getGuid())))) {
                continue;
            }

            taskSnippetView.setHighlightIncomplete(value);
            snippetItems.get(i).getSnippet().setItemChanged(true);
        }

        if (value) {
            resetStatusTaskData();
        }

        notifySnippetsChanged();
    }

    /**
     * Ignores updates for other visits. A different Visit object for the same guid triggers a full
     * rebuild. A completed visit only emits whether the screen should close; otherwise the views
     * are refreshed for the new status.
     */
    private MessageHandler<VisitUpdated> handleVisitStatusUpdated = (msg) -> {

        if (visit.get() == null || !msg.getVisit().getGuid().equals(visit.get().getGuid())) {
            return;
        }

        if(visit.get() != msg.getVisit()) {
            setVisit(msg.getVisit());
            addTaskSnippets(instanceTasks);
        }

        if (msg.getVisit().isComplete()) {
            visitCompleted.postValue(VisitHelper.shouldCloseVisit(visit.get()));
            return;
        }

        updateAfterStatusChange();
    };

    /**
     * Contact and time snippets are flagged for redraw and every task snippet gets the visit's
     * editable and complete state with a redraw. Clearing an active highlight already posts, so
     * the else branch posts only when no highlight was on.
     */
    private void updateAfterStatusChange() {
        for (SnippetItem item : snippetItems) {
            if (item.getSnippet() instanceof VisitContactSnippet || item.getSnippet() instanceof VisitTimeSnippet) {
                item.getSnippet().setItemChanged(true);
            }
            setTaskEditable(item.getSnippet(), true);
        }

        if (highlightIncompleteTasks.getValue() != null && highlightIncompleteTasks.getValue()) {
            toggleHighlightIncompleteTasks(false);
        } else {
            notifySnippetsChanged();
        }
    }

    /**
     * Either outcome ends the status change; an error additionally signals actionError.
     */
    private LoadCompleteListener<Request, Response> statusCompleted = new LoadCompleteListener<Request, Response>() {
        @Override
        public void loadComplete(RequestResult<Request, Response> result) {
            if (result.getError() != null) {
                actionError.postValue(null);
            }

            resetStatusTaskData();
        }
    };

    /**
     * On success the status task itself is marked completed if it is not already; either way the
     * shared status data is cleared afterwards.
     */
    private LoadCompleteListener<Request, Response> statusChanged = new LoadCompleteListener<Request, Response>() {
        @Override
        public void loadComplete(RequestResult<Request, Response> result) {

            if (result.getError() != null) {
                actionError.postValue(null);
            } else {

                if (statusTask != null && !statusTask.getStatus().equals(TaskStatus.Completed)) {
                    completeTask(statusTask);
                }
            }

            resetStatusTaskData();
        }
    };

    /**
     * Clears the shared static fields, which ends a pending status change for every instance.
     */
    public void resetStatusTaskData(){
        statusTask = null;
        statusFlow = null;
    }

    public StatusTask getSelectedStatusTask() {
        return statusTask;
    }

    /**
     * Counts tasks including children; example: with a limit of 50, a visit holding 50 tasks in
     * total has reached it.
     */
    public boolean isTaskLimitReached() {
        return this.visit.get().getTasks().sizeWithChildren() >= this.visitTaskLimitSetting;
    }

    public int getVisitTaskLimitSetting() {
        return visitTaskLimitSetting;
    }

    public ObservableField<Boolean> getShowBreadcrumbs() {
        return this.showBreadcrumbs;
    }

    public boolean isRoot() {
        return parentTaskGuid == null;
    }

    /**
     * Does nothing for a task that is already completed; otherwise sets both status fields to
     * Completed and persists with no callback.
     */
    private void completeTask(Task statusTask) {
        if (statusTask.getStatus().equals(TaskStatus.Completed)) {
            return;
        }

        statusTask.setStatus(TaskStatus.Completed);
        statusTask.setTaskStatus(TaskStatus.Completed);
        sendRequest(new UpdateTaskRequest(statusTask), null);
    }

    /**
     * Runs whether or not location tracking asked for permission. Only the first flow is used, and
     * a flow lacking either end status stops the chain with an error. The earlier-visit check runs
     * only when its setting is non-empty and the target status is started or travelling.
     */
    private void onStatusTaskLocationPermissionRequest(RequestResult<GetStatusFlowsRequest, GetStatusFlowsResponse> result) {
        statusFlow = result.getResponse().getStatusFlows().get(0);

        if (statusFlow.getToStatus() == null || statusFlow.getFromStatus() == null) {
            actionError.postValue(null);
            resetStatusTaskData();
            return;
        }

        // Show earlier visits warning
        if (!StringUtils.isEmpty(warnAboutEarlierVisitsKey.getString()) && (statusFlow.getToStatus().isStarted() || statusFlow.getToStatus().isTravelling())) {
            checkForEarlierVisits();
        } else {
            // or check if the visit they are editing will be the only visit they can edit
            checkSingleEditableVisit(visit.get().getGuid());
        }
    }

    /**
     * A status task that is already completed skips the checks and goes straight to
     * performStatusChange, which then acts only if the task has a form. An error or empty flow
     * list signals actionError and drops the task. A flow that tracks location asks for permission
     * first, and grant and denial both continue the same way.
     */
    private LoadCompleteListener<GetStatusFlowsRequest, GetStatusFlowsResponse> getStatusFlowsCallback = new LoadCompleteListener<GetStatusFlowsRequest, GetStatusFlowsResponse>() {
        @Override
        public void loadComplete(RequestResult<GetStatusFlowsRequest, GetStatusFlowsResponse> result) {

            if(statusTask.getStatus() == TaskStatus.Completed) {
                performStatusChange(visit.get().getGuid());
                return;
            }

            if (result.getError() != null || result.getResponse().getStatusFlows() == null || result.getResponse().getStatusFlows().size() == 0) {
                actionError.postValue(null);
                statusTask = null;
                return;
            }

            if (result.getResponse().getStatusFlows().get(0).isTrackLocation()) {
                permissionHandler.requestLocationPermission(BaseApplication.getCurrentActivity(),
                        ()-> onStatusTaskLocationPermissionRequest(result),
                        ()-> onStatusTaskLocationPermissionRequest(result));
            } else {
                onStatusTaskLocationPermissionRequest(result);
            }
        }
    };

    /**
     * Root only: once the status form is filled, the stored flow is committed for that visit;
     * nothing happens without a pending, not yet completed status task.
     */
    private MessageHandler<StatusFormCompleted> handleStatusFormCompleted = new MessageHandler<StatusFormCompleted>() {
        @Override
        public void perform(StatusFormCompleted msg) {
            if (statusTask == null || statusTask.getStatus() == TaskStatus.Completed || !isRoot()) {
                return;
            }

            eventAggregator.publish(UpdateVisitStatusCommited.class, new UpdateVisitStatusCommited(msg.getVisitGuid(), statusFlow));
        }
    };

    /**
     * Requires the shared statusTask to be set. A status task with a form posts the flow so the
     * form can be shown, and the commit then comes from handleStatusFormCompleted; without a form
     * a not yet completed task commits directly.
     */
    private void performStatusChange(UUID visitGuid) {
        if (statusTask.hasFormId()) {
            liveStatusFlowLoaded.postValue(statusFlow);
        } else if (statusTask.getStatus() != TaskStatus.Completed) {
            eventAggregator.publish(UpdateVisitStatusCommited.class, new UpdateVisitStatusCommited(visitGuid, statusFlow));
        }
    }

    /**
     * A recalled visit keeps the lock option hidden even after unlocking.
     */
    private MessageHandler<UnlockVisitEvent> unlockVisit = (msg) -> {
        setVisitLocked(false);

        if (this.visitRecalled.get()) {
            liveLockVisitMenuOptionVisible.postValue(false);
        }
    };

    /**
     * Only complete-with-omit prompts raised by a status task, and not cancelled, resume the
     * status change, and only on the root instance.
     */
    private MessageHandler<CompleteWithOmitEvent> handleCompleteWithOmit = (msg) -> {
        if(!msg.isFromStatusTask() || msg.isCancel() || !isRoot()) {
            return;
        }

        performStatusChange(msg.getVisitGuid());
    };

    private MessageHandler<VisitLoadError> handleVisitLoadError = (msg) -> visitLoadError(msg.getReference());

    public SingleLiveEvent<GetFirstVisitForReferenceResponse> getShowEarlierVisitWarning() {
        return showEarlierVisitWarning;
    }

    public SingleLiveEvent<GetFirstEditableVisitResponse> getShowNavigateToVisit() {
        return showNavigateToVisit;
    }

    /**
     * Flips the setting, persists it in the background, refilters with the current text and swaps
     * which of the hide and show options is offered.
     */
    public void toggleIncludeCompleted() {
        hideCompletedTasks = !hideCompletedTasks;
        new ConfigurationTask(HIDE_COMPLETED_TASKS_SETTING_KEY, hideCompletedTasks).execute();
        filterSnippets(this.filterText);
        liveHideCompletedTasks.postValue(!hideCompletedTasks);
        liveShowCompletedTasks.postValue(hideCompletedTasks);
    }

    /**
     * With omitting enabled, the states cycle Completed to Omitted to NotDone and back to
     * Completed. Without it, Completed goes back to NotDone. Completing uses the remaining
     * quantity, reverting zeroes it, and any other status is left unchanged with no request sent.
     */
    public void toggleTask(Task task) {

        switch (task.getStatus()) {
            case Completed:
                boolean omitTasks = visit.get().getWorkType().isOmitTaskEnabled();
                task.setCompletedQuantity(0);
                task.setTaskStatus(omitTasks ? TaskStatus.Omitted : TaskStatus.NotDone);
                task.setComplete(omitTasks);
                break;
            case NotDone:
                task.setCompletedQuantity(task.getRemainingQuantity());
                task.setTaskStatus(TaskStatus.Completed);
                task.setComplete(true);
                break;
            case Omitted:
                task.setCompletedQuantity(0);
                task.setTaskStatus(TaskStatus.NotDone);
                task.setComplete(false);
                break;
            default:
                return;
        }

        sendRequest(new UpdateTaskRequest(task), null);
    }

    /**
     * Offered only when the visit is editable and not complete, the work type allows omitting, and
     * at least one task snippet in the full list holds an incomplete actionable task; the scan
     * stops at the first one.
     */
    private boolean shouldShowOmitting() {

        boolean incompleteTaskFound = false;

        for (int i = 0; i < snippetItems.size(); i++) {

            if (snippetItems.get(i).getSnippet().getView() instanceof TaskSnippetView
                    && !((TaskSnippetView)snippetItems.get(i).getSnippet().getView()).getTask().isComplete()
                    && ((TaskSnippetView)snippetItems.get(i).getSnippet().getView()).getTask().isActionable()) {
                incompleteTaskFound = true;
            }

            if (incompleteTaskFound) { break; }
        }

        return isVisitTasksEditable()
                && !isVisitComplete()
                && incompleteTaskFound
                && visit.get().getWorkType().isOmitTaskEnabled();
    }

    /**
     * Returns the flag and clears it, so only the first caller after a sync update sees true;
     * notifyVisitUpdated sets it when the current activity is a FollowUpActivity.
     */
    public boolean isUpdatedHandled() {
        boolean handled = isUpdateHandled;
        isUpdateHandled = false;
        return handled;

    }

    public SingleLiveEvent<Void> getPopToRoot() {
        return popToRoot;
    }

    /**
     * Published to every instance; only the top-most one acts on it.
     */
    public void folioAccessed(boolean outcome){
        eventAggregator.publish(FolioAccessed.class, new FolioAccessed(outcome));
    }

    /**
     * Needs a loaded visit and does nothing on a covered instance or a completed visit. The
     * awaited task is completed here unless its URL is a folio deep link, and the contexts set by
     * openFolioTask are removed. On success, folio tasks matching the opened URL are completed;
     * the opened URL is always cleared.
     */
    private MessageHandler<FolioAccessed> folioAccessed = new MessageHandler<FolioAccessed>() {
        @Override
        public void perform(FolioAccessed msg) {

            if (!isTopMost() || visit.get().isComplete()) {
                return;
            }

            if (folioTaskAwaitingFolioAccessed != null) {

                if(!DeepLinkHandler.isFolioLink(Uri.parse(folioTaskAwaitingFolioAccessed.getActionUrl()))) {
                    completeTask(folioTaskAwaitingFolioAccessed);
                }

                folioTaskAwaitingFolioAccessed = null;

                captureContextService.removeContext(MappingType.TaskAdditionalProperty);
                captureContextService.removeContext(MappingType.ParentTaskAdditionalProperty);
            }

            if (msg.isSuccess()) {
                if (accessedFolioUrl != null && visit.get().getTasks() != null && !visit.get().getTasks().isEmpty()) {
                    markOpenedFoliosAsComplete();
                }
            }

            accessedFolioUrl = null;
        }
    };

    public void clearFolioTaskAwaitingFolioAccessed(){
        folioTaskAwaitingFolioAccessed = null;
    }

    private MessageHandler<FolioOpened> folioOpened = new MessageHandler<FolioOpened>() {
        @Override
        public void perform(FolioOpened msg) {
            // Only records the URL; completion waits for FolioAccessed.
            accessedFolioUrl = msg.getUrl();
        }
    };

    /**
     * Reads the LiveData value, which can lag the ObservableField visit until a posted value is
     * delivered.
     */
    public List<Task> getTasks() {
        return liveVisit.getValue() == null ? null : liveVisit.getValue().getTasks();
    }

    /**
     * Changes the level without reloading; isRoot follows it at once.
     */
    public void setParentTaskGuid(UUID guid) {
        this.parentTaskGuid = guid;
    }

    /**
     * Saves the current task contexts, then for each folio task not yet completed pushes its
     * contexts, resolves its URL and completes it when both URLs have host folio, a path ending in
     * show and equal folioname values ignoring case. Example: folioname Kitchen matches kitchen.
     * The saved contexts are restored at the end.
     */
    private void markOpenedFoliosAsComplete() {

        ContextItem taskContext = getTaskContext(MappingType.TaskAdditionalProperty);
        ContextItem parentTaskContext = getTaskContext(MappingType.ParentTaskAdditionalProperty);

        for (Task task : visit.get().getTasks()) {
            if (!task.getTaskType().equals(TaskType.Folio) || task.getStatus().equals(TaskStatus.Completed)) {
                continue;
            }

            if (task.getParent() != null && task.getParent().getAdditionalProperties() != null) {
                captureContextService.addContext(MappingType.ParentTaskAdditionalProperty, task.getParent().getAdditionalProperties());
            }

            captureContextService.addContext(MappingType.TaskAdditionalProperty, task.getAdditionalProperties());

            MutableHolder<String> holder = new MutableHolder<>();
            PlaceholderResolver.resolvePlaceholders(Uri.decode(((FolioTask) task).getActionUrl()).trim(), new WebAppUrlMapperDataSource(), holder);
            String folioUrl = holder.getValue();

            if (folioUrl == null) {
                continue;
            }

            Uri uri = Uri.parse(folioUrl);

            if ("folio".equals(uri.getHost()) && "show".equals(uri.getLastPathSegment())) {
                String folioName = DeepLinkHandler.getQueryParam(uri, "folioname");
                String accessedFolioName = DeepLinkHandler.getQueryParam(Uri.parse(accessedFolioUrl), "folioname");

                if (folioName != null && folioName.equalsIgnoreCase(accessedFolioName)) {
                    completeTask(task);
                }
            }
        }

        restoreTaskContext(MappingType.ParentTaskAdditionalProperty, parentTaskContext);
        restoreTaskContext(MappingType.TaskAdditionalProperty, taskContext);
    }

    /**
     * Evaluates the whole level once, then copies each task's state back; only tasks whose state
     * changed get their snippet flagged.
     */
    private void updateTaskDependencies() {
        taskDependencyEvaluator.evaluate(instanceTasks);

        for(int i = 0; i < instanceTasks.size(); i++) {
            updateTaskDependencyState(instanceTasks.get(i));
        }
    }

    private void updateTaskDependencyState(Task task) {
        // Non-inline coded tasks have no snippet to update.
        if(task instanceof CodedTask && !visit.get().getWorkType().isCodedTaskInline()) { return; }

        TaskDependencyState state = taskDependencyEvaluator.getDependencyState(task);

        if (task.getTaskDependencyState() == state) {
            return;
        }

        task.setTaskDependencyState(state);

        for(int i = 0; i < snippetItems.size(); i++) {

            SnippetItem item = snippetItems.get(i);

            if(!(item.getSnippet() instanceof VisitTaskSnippet)) {
                continue;
            }

            TaskSnippetView taskSnippetView = (TaskSnippetView)item.getSnippet().getView();

            // Each task has at most one snippet, so the first guid match ends the scan.
            if(taskSnippetView.getTask().getGuid().equals(task.getGuid())) {

                item.getSnippet().setItemChanged(true);
                break;
            }
        }
    }

    public UUID getParentTaskGuid() {
        return parentTaskGuid;
    }

    /*
    Verifies if the task is a Visit Detail ViewModel instance active child of this parent ViewModel
     */
    private boolean isVisitDetailInstanceParentOf(Task task) {
        // A task belongs to this instance when its parent guid matches this instance's
        // parentTaskGuid.
        return  GuidUtilsKt.guidsEqual(task.getParentGuid(), parentTaskGuid);
    }

    /*
    Records whether a root level task was added while this nested instance is top-most.
     */
    private void setVariationAddedToRoot(TasksAdded msg) {
        // Recomputed on every TasksAdded event, so a later batch without root tasks clears it
        // again.
        this.variationAddedToRoot = !isRoot()
                                    && isTopMost()
                                    && msg.getTasks().stream().anyMatch(t -> t.getParentGuid() == null);
    }

    public boolean isVariationAddedToRoot() {
        return variationAddedToRoot;
    }

    public boolean isViewModelCleared() {
        return this.isViewModelCleared;
    }

    public boolean isTopMost() {
        return this.isTopMost;
    }

    public void setTopMost(boolean isTopMost) {
        this.isTopMost = isTopMost;
    }

    /**
     * Records whether the follow-up screen is current, which isUpdatedHandled then reports once,
     * and posts the new visit.
     */
    private void notifyVisitUpdated(Visit visit) {
        isUpdateHandled = BaseApplication.getCurrentActivity() instanceof FollowUpActivity;
        liveVisitUpdated.postValue(visit);
    }

    /**
     * Without any filter text set there is nothing to clear, so no event is emitted.
     */
    private void resetFilterText() {

        if (filterText == null) {
            return;
        }

        filterTextCleared.clear();
    }

    /**
     * Called from setVisit so designs for the previous work type are never offered for the new
     * visit.
     */
    private void clearPrintTemplates(){

        this.printDesigns = null;

        hidePrintTemplates();
    }

    private LoadCompleteListener<GetPrintDesignsRequest, GetPrintDesignsResponse> handlePrintDesignsLoaded = new LoadCompleteListener<GetPrintDesignsRequest, GetPrintDesignsResponse>() {
        @Override
        public void loadComplete(RequestResult<GetPrintDesignsRequest, GetPrintDesignsResponse> result) {

            // A reply for another work type, or one arriving after the visit was dropped, is
            // ignored.
            if(visit.get() == null || !visit.get().getWorkTypeGuid().equals(result.getRequest().getLinkGuid())){
                return;
            }

            printDesigns = result.getResponse().getDesigns();
            showPrintTemplates();
        }
    };

    /**
     * Only the top-most instance handles tasks from other levels, and root-level or deleted tasks
     * are ignored. The instance at the task's level claims it through TaskUpdateHandled; if none
     * does, the menu task update is persisted here.
     */
    private void updateMenuTaskForTasksNotInCurrentStack(Task task) {

        if (!this.isTopMost() || task.getParentGuid() == null || task.getStatus().equals(TaskStatus.Deleted)) {
            return;
        }

        TaskUpdateHandled event = new TaskUpdateHandled(task);
        eventAggregator.publish(TaskUpdateHandled.class, event);

        if (!event.isHandled()) {
            sendRequest(new UpdateMenuTaskRequest(Collections.singletonList(task), visit.get().getWorkType().isCodedTaskInline()), null);
        }
    }

    /**
     * Reloads without setting visitUpdated, so the reload is not reported as a sync update.
     */
    private MessageHandler<RefreshVisit> refreshVisitAfterCompletion = (msg) -> loadVisit();

    private MessageHandler<UpdateStatusDialogFragmentShown> updateStatusDialogFragmentShown = new MessageHandler<UpdateStatusDialogFragmentShown>() {
        @Override
        public void perform(UpdateStatusDialogFragmentShown msg) {
            // Each instance that receives the event writes its guid, so the value left is from the
            // last instance in delivery order.
            msg.setCurrentVisitGuid(visitGuid);
        }
    };

    /**
     * Root only: after the user dismisses the warning, the chain goes on to the
     * single-editable-visit check.
     */
    private MessageHandler<EarlierVisitWarningIgnored> earlierVisitWarningIgnored = (msg) -> {
        if (isRoot()) {
            checkSingleEditableVisit(msg.getVisitGuid());
        }
    };

    /**
     * Root only: cancelling ends the pending status change.
     */
    private MessageHandler<EarlierVisitWarningCancelled> earlierVisitWarningCancelled = (msg) -> {
        if (isRoot()) {
            resetStatusTaskData();
        }
    };

    /**
     * Unsubscribing first prevents double registration if this runs again. The three handlers that
     * change task lists and snippet views (VisitUpdated, TasksAdded, TaskUpdated) run on the UI
     * thread.
     */
    private void subscribeToEvents() {
        unsubscribeFromEvents();

        eventAggregator.subscribeDefault(DiaryItemChanged.class, selectedVisitChanged);
        eventAggregator.subscribeDefault(VisitNavigating.class, handleVisitNavigating);
        eventAggregator.subscribeDefault(IncompleteTasksFound.class, incompleteTasksFound);
        eventAggregator.subscribeWithThread(VisitUpdated.class, handleVisitStatusUpdated, ThreadMode.UIThread);
        eventAggregator.subscribeDefault(UpdateStatusDialogFragmentShown.class, updateStatusDialogFragmentShown);
        eventAggregator.subscribeWithThread(TasksAdded.class, handleTasksAdded, ThreadMode.UIThread);
        eventAggregator.subscribeWithThread(TaskUpdated.class, taskUpdated, ThreadMode.UIThread);
        eventAggregator.subscribeDefault(UpdateVisitStatusCommited.class, handleUpdateVisitStatusCommitted);
        eventAggregator.subscribeDefault(UnlockVisitEvent.class, unlockVisit);
        eventAggregator.subscribeDefault(FolioAccessed.class, folioAccessed);
        eventAggregator.subscribeDefault(FolioOpened.class, folioOpened);
        eventAggregator.subscribeDefault(VisitLoadError.class, handleVisitLoadError);
        eventAggregator.subscribeDefault(EarlierVisitWarningIgnored.class, earlierVisitWarningIgnored);
        eventAggregator.subscribeDefault(EarlierVisitWarningCancelled.class, earlierVisitWarningCancelled);
        eventAggregator.subscribeDefault(StatusFormCompleted.class, handleStatusFormCompleted);
        eventAggregator.subscribeDefault(CompleteWithOmitEvent.class, handleCompleteWithOmit);
        eventAggregator.subscribeDefault(CloseFormFillViewEvent.class, formClosedEvent);
        eventAggregator.subscribeDefault(RefreshCodedListTasksCount.class, refreshCodedListTasksCount);
        eventAggregator.subscribeDefault(RefreshMenuChildCount.class, refreshMenuChildCount);
        eventAggregator.subscribeDefault(TaskUpdateHandled.class, taskUpdateHandled);
        eventAggregator.subscribeDefault(RefreshVisit.class, refreshVisitAfterCompletion);
        eventAggregator.subscribeDefault(TaskClosed.class, taskClosed);
    }

    /**
     * Must name the same event and handler pairs as subscribeToEvents, or a handler stays
     * registered after onCleared.
     */
    private void unsubscribeFromEvents() {
        eventAggregator.unsubscribe(DiaryItemChanged.class, selectedVisitChanged);
        eventAggregator.unsubscribe(VisitNavigating.class, handleVisitNavigating);
        eventAggregator.unsubscribe(IncompleteTasksFound.class, incompleteTasksFound);
        eventAggregator.unsubscribe(VisitUpdated.class, handleVisitStatusUpdated);
        eventAggregator.unsubscribe(UpdateStatusDialogFragmentShown.class, updateStatusDialogFragmentShown);
        eventAggregator.unsubscribe(TasksAdded.class, handleTasksAdded);
        eventAggregator.unsubscribe(TaskUpdated.class, taskUpdated);
        eventAggregator.unsubscribe(UpdateVisitStatusCommited.class, handleUpdateVisitStatusCommitted);
        eventAggregator.unsubscribe(UnlockVisitEvent.class, unlockVisit);
        eventAggregator.unsubscribe(FolioAccessed.class, folioAccessed);
        eventAggregator.unsubscribe(FolioOpened.class, folioOpened);
        eventAggregator.unsubscribe(VisitLoadError.class, handleVisitLoadError);
        eventAggregator.unsubscribe(EarlierVisitWarningIgnored.class, earlierVisitWarningIgnored);
        eventAggregator.unsubscribe(EarlierVisitWarningCancelled.class, earlierVisitWarningCancelled);
        eventAggregator.unsubscribe(StatusFormCompleted.class, handleStatusFormCompleted);
        eventAggregator.unsubscribe(CompleteWithOmitEvent.class, handleCompleteWithOmit);
        eventAggregator.unsubscribe(CloseFormFillViewEvent.class, formClosedEvent);
        eventAggregator.unsubscribe(RefreshCodedListTasksCount.class, refreshCodedListTasksCount);
        eventAggregator.unsubscribe(RefreshMenuChildCount.class, refreshMenuChildCount);
        eventAggregator.unsubscribe(TaskUpdateHandled.class, taskUpdateHandled);
        eventAggregator.unsubscribe(RefreshVisit.class, refreshVisitAfterCompletion);
        eventAggregator.unsubscribe(TaskClosed.class, taskClosed);
    }

    private MessageHandler<CloseFormFillViewEvent> formClosedEvent = (msg) -> {
        // toggle the folio height when a form closes in a nested, top-most instance
        if (getParentTaskGuid() != null && isTopMost()) {
            this.toggleFolioHeight.setValue(null);
        }
    };

    /**
     * Flags only coded list task snippets for redraw, so their totals refresh on the next post.
     */
    private void markSnippetsAsChanged() {

        for(SnippetItem item : snippetItems) {

            if(item.getSnippet() instanceof VisitTaskSnippet
                    && ((TaskSnippetView)item.getSnippet().getView()).getTask().getTaskType().equals(TaskType.CodedList)) {
                item.getSnippet().setItemChanged(true);
            }
        }
    }
}
