/*
 * Runs form capture for a visit task: it either creates a new form or asset task, or edits an
 * existing form, status or asset task. The static factories pack their inputs into a Bundle, and
 * onCreate reads them back and subscribes to visit sync. onLoadData then fetches the visit, and
 * visitLoaded passes it to loadForm, which rebuilds the capture contexts and, on the first arrival
 * only, requests the form response. loadFormCallback binds the visit task whose form result
 * matches that response, or builds a new task while isNew is still set. executeSave sends visit,
 * task and response in a SaveFormTaskRequest, and taskGuid and isNew survive recreation through
 * the saved instance state.
 */
package com.lanlevia.visits.ui;

import android.os.Bundle;

import di.ServiceLocator;

import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.NameValuePairCollection;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.logging.AnalyticsLogger;
import com.lanlevia.core.logging.EventTracker;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.common.service.sync.SyncRegistry;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.FormCaptureMode;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.FormResponseStatus;
import com.lanlevia.forms.core.MappingType;
import com.lanlevia.forms.service.LoadFormResponseRequest;
import com.lanlevia.forms.service.LoadFormResponseResponse;
import com.lanlevia.forms.ui.CaptureFragmentBase;
import com.lanlevia.shared.core.common.sync.SyncListener;
import com.lanlevia.visits.entities.AdditionalPropertyCollection;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.AssetTask;
import com.lanlevia.visits.entities.task.FormBasedTask;
import com.lanlevia.visits.entities.task.FormIdentityTask;
import com.lanlevia.visits.entities.task.FormTask;
import com.lanlevia.visits.entities.task.StatusTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskAdditionalProperty;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.entities.task.TaskType;
import com.lanlevia.visits.events.StatusFormCompleted;
import com.lanlevia.visits.events.TaskClosed;
import com.lanlevia.visits.messages.IVisitsTranslator;
import com.lanlevia.visits.service.GetVisitRequest;
import com.lanlevia.visits.service.GetVisitResponse;
import com.lanlevia.visits.service.task.SaveFormTaskRequest;
import com.lanlevia.visits.service.task.SaveFormTaskResponse;
import com.lanlevia.visits.service.task.UpdateTaskRequest;

import java.util.List;
import java.util.UUID;

public class FormTaskFragment extends CaptureFragmentBase {

    /**
     * Returns the IS_VARIATION_ADD_AS_TASK argument read in onCreate, which is true when the
     * argument is absent.
     */
    public boolean isVariationAddAsTask() {
        return isVariationAddAsTask;
    }

    private IVisitsTranslator visitsTranslator;
    private AdditionalPropertyCollection collection;
    private IUserService userService;
    private Visit visit;
    private UUID visitGuid;
    private FormIdentityTask task;
    /**
     * Null until onCreate reads it from saved state or arguments. If it is still null on the first
     * load, it gets a random guid, which the metadata and any new task then share.
     */
    protected UUID taskGuid = null;
    /**
     * Stays Form unless a TYPE argument is present, because onCreate maps TYPE over it.
     */
    private TaskType type = TaskType.Form;
    private EventTracker crashReporter;
    /**
     * Starts as the FORM_ID argument, or 0 when that is absent, and loadForm overwrites it with
     * the form id of the matched task.
     */
    private int formId;
    private SyncRegistry entityObserver;
    protected boolean isNew;
    protected boolean isVariationRootOnly;
    /**
     * Kept in a final field so that startListening and stopListening receive the same listener
     * instance.
     */
    private final SyncListener visitChangeListener = this::onLoadData;
    protected boolean isVariationAddAsTask;

    /**
     * Passed as the extra listener of the save in executeSave. When the form response is dirty and
     * the save reports one or more failures, it sets the response back to InProgress and sends the
     * same save again with no listener.
     */
    LoadCompleteListener<SaveFormTaskRequest, SaveFormTaskResponse> onTaskSavedOnDestroyCallback = new LoadCompleteListener<SaveFormTaskRequest, SaveFormTaskResponse>() {
        @Override
        public void loadComplete(RequestResult<SaveFormTaskRequest, SaveFormTaskResponse> saveFormTaskRequestSaveFormTaskResponseRequestResult) {
            if (response != null && response.isDirty()) {
                if (saveFormTaskRequestSaveFormTaskResponseRequestResult.getResponse().getFailures() != null && saveFormTaskRequestSaveFormTaskResponseRequestResult.getResponse().getFailures().size() > 0) {
                    response.setStatus(FormResponseStatus.InProgress);
                    sendRequest(new SaveFormTaskRequest(visit, task, response, isNew, false, isVariationAddAsTask), null);
                }
            }
        }
    };

    /**
     * Optional values are stored only when non-null or non-empty, so the containsKey checks in
     * onCreate and createVisitMetadata can tell that they are absent. PARENT_TASK_GUID is always
     * stored, even when null, and HIDE_FOLIO_ON_FORM_FINISH is always false.
     */
    private static FormTaskFragment create(int captureContainerId,
                                           UUID visitGuid,
                                           UUID parentGuid,
                                           Integer formId,
                                           String formTitle,
                                           String newOrEdit,
                                           boolean isNew,
                                           UUID taskGuid,
                                           String labelGuid,
                                           String formName,
                                           String statusFlow,
                                           boolean isVariationRootOnly,
                                           boolean isVariatationAddAsTask) {
        Bundle bundle = new Bundle();
        bundle.putInt("CAPTURE_CONTROLLER_CONTAINER_ID", captureContainerId);
        bundle.putString("FRAGMENT_TO_HIDE", formTitle);
        bundle.putSerializable("VISIT_GUID", visitGuid);
        bundle.putBoolean("IS_NEW", isNew);
        bundle.putBoolean("HIDE_FOLIO_ON_FORM_FINISH", false);
        bundle.putBoolean("IS_VARIATION_ROOT_ONLY", isVariationRootOnly);
        bundle.putBoolean("IS_VARIATION_ADD_AS_TASK", isVariatationAddAsTask);
        bundle.putSerializable("PARENT_TASK_GUID", parentGuid);
        if (formName != null)
            bundle.putString("FORM_NAME", formName);
        if (formId != null)
            bundle.putSerializable("FORM_ID", formId);
        if (newOrEdit != null)
            bundle.putString("TYPE", newOrEdit);
        if (taskGuid != null)
            bundle.putSerializable("TASK_GUID", taskGuid);
        if (!StringUtils.isEmpty(labelGuid))
            bundle.putString("TM-SNIPPETGUID", labelGuid);
        if (!StringUtils.isEmpty(statusFlow))
            bundle.putString("STATUSFLOW", statusFlow);

        FormTaskFragment fragment = new FormTaskFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Always sets IS_NEW to true with TYPE FORM and no task guid. The isNew argument goes to
     * IS_VARIATION_ROOT_ONLY and isVariant goes to IS_VARIATION_ADD_AS_TASK.
     */
    public static FormTaskFragment createForAdd(int captureConainterId,
                                                UUID visitGuid,
                                                UUID parentTaskGuid,
                                                int formId,
                                                String fragmentToHide,
                                                String labelGuid,
                                                boolean isNew,
                                                boolean isVariant) {
        return create(captureConainterId, visitGuid, parentTaskGuid, formId, fragmentToHide, "FORM", true, null, labelGuid, null, null, isNew, isVariant);
    }

    /**
     * Same as createForAdd except that TYPE is ASSET, so a new task is built as an AssetTask.
     */
    public static FormTaskFragment createForAddAsset(int captureConainterId,
                                                     UUID visitGuid,
                                                     UUID parentTaskGuid,
                                                     int formId,
                                                     String fragmentToHide,
                                                     String labelGuid,
                                                     boolean isNew,
                                                     boolean isVariant) {
        return create(captureConainterId, visitGuid, parentTaskGuid, formId, fragmentToHide, "ASSET", true, null, labelGuid, null, null, isNew, isVariant);
    }

    /**
     * Passes no form id and no TYPE, so type stays Form and formId stays 0 until loadForm reads it
     * from the task whose guid matches. The task description becomes FORM_NAME.
     */
    public static FormTaskFragment createForEdit(int captureConainterId,
                                                 UUID visitGuid,
                                                 Task task,
                                                 String fragmentToHide,
                                                 String labelGuid) {
        return create(captureConainterId, visitGuid, task.getParentGuid(), null, fragmentToHide, null, false, task.getGuid(), labelGuid, task.getDescription(), null, false, true);
    }

    /**
     * TYPE STATUS makes type Status, so afterSave publishes StatusFormCompleted and
     * getShouldSubmit returns true once the form is loaded. statusFlow is kept only when it is
     * non-empty.
     */
    public static FormTaskFragment createForStatus(int captureConainterId,
                                                   UUID visitGuid,
                                                   FormIdentityTask task,
                                                   String fragmentToHide,
                                                   String statusFlow) {
        return create(captureConainterId, visitGuid, task.getParentGuid(), task.getFormId(), fragmentToHide, "STATUS", false, task.getGuid(), null, task.getDescription(), statusFlow, false, true);
    }

    /**
     * taskGuid must be non-null because toString is called on it; loadForm assigns one before
     * calling this. CLIENTREF is added only when the client reference is non-empty.
     */
    private NameValuePairCollection createVisitMetadata(Visit visit, UUID taskGuid) {

        NameValuePairCollection metaData = new NameValuePairCollection();
        metaData.add("TM-VISITGUID", visit.getGuid().toString());
        metaData.add("TM-TASKGUID", taskGuid.toString());
        metaData.add("COMPANY", visit.getCompany());
        metaData.add("REFERENCE", visit.getReference());
        metaData.add("WORKTYPE", visit.getWorkType().getReference());
        metaData.add("PROPREF", visit.getContactReference());
        if (!StringUtils.isEmpty(visit.getClientReference())) {
            metaData.add("CLIENTREF", visit.getClientReference());
        }

        // When there are no arguments, only the visit fields are returned, without the snippet and
        // status-flow entries.
        if (getArguments() == null)
            return metaData;

        if (getArguments().containsKey("TM-SNIPPETGUID")) {
            metaData.add("TM-SNIPPETGUID", getArguments().getString("TM-SNIPPETGUID"));
        }

        if (getArguments().containsKey("STATUSFLOW")) {
            metaData.add("STATUSFLOW", getArguments().getString("STATUSFLOW"));
        }

        return metaData;
    }

    /**
     * Runs on every visit arrival, including sync reloads. The task found by taskGuid must be a
     * FormIdentityTask, because the cast below throws for any other type.
     */
    private void loadForm(Visit visit, boolean firstLoad) {
        // Clearing first keeps contexts from piling up when a sync reload calls this again.
        captureContextService.clearContexts();
        captureContextService.addContext(MappingType.VisitAdditionalProperty, visit.getAdditionalProperties());
        this.messageQueue = visit.getWorkType().getMessageQueue();
        this.visit = visit;
        UUID formResultGuid = null;
        boolean found = false;
        if (taskGuid != null) {
            for (Task task : visit.getTasks()) {
                if (task.getGuid().equals(taskGuid)) {
                    found = true;
                    // A StatusTask replaces the FormTask capture mode that onCreate set.
                    if (task instanceof StatusTask) {
                        formActionEvaluator.addOrUpdateContext("FORM_CAPTURE_MODE", FormCaptureMode.StatusChange);
                    }

                    FormIdentityTask t = (FormIdentityTask) task;
                    formId = t.getFormId();
                    formResultGuid = t.getFormResultGuid();
                    this.task = t;
                    if (task.getParent() != null && task.getParent().getAdditionalProperties() != null) {
                        captureContextService.addContext(MappingType.ParentTaskAdditionalProperty, task.getParent().getAdditionalProperties());
                    }
                    captureContextService.addContext(MappingType.TaskAdditionalProperty, task.getAdditionalProperties());
                }
            }
        }
        // Reached for a new task, and for any taskGuid that matches no task on the visit.
        if (!found) {
            //add parent additional props
            UUID parent = (UUID) getArguments().getSerializable("PARENT_TASK_GUID");
            if (parent != null) {
                Task parentTask = visit.getTasks().find(parent);
                if (parentTask != null) {
                    if (parentTask.getAdditionalProperties() != null) {
                        captureContextService.addContext(MappingType.ParentTaskAdditionalProperty, parentTask.getAdditionalProperties());
                    }
                }

            }
            // Kept in a field so that loadFormCallback can attach it to a newly built task. It
            // starts empty but carries the visit's property definitions.
            collection = new AdditionalPropertyCollection(TaskAdditionalProperty.class);
            collection.setPropertyDefinitions(visit.getAdditionalProperties().getPropertyDefinitions());
            captureContextService.addContext(MappingType.TaskAdditionalProperty, collection);
        }

        formActionEvaluator.addOrUpdateContext("VISIT", visit);

        // task may still be null here when nothing matched, because a new task is only built in
        // loadFormCallback.
        if (isVariationAddAsTask) {
            formActionEvaluator.addOrUpdateContext("TASK", task);
        }

        formActionEvaluator.addOrUpdateContext("PARENT_TASK_GUID", getArguments().getSerializable("PARENT_TASK_GUID"));

        // Sync reloads stop here: they refresh the contexts but do not reload the form response.
        if (!firstLoad)
            return;

        if (taskGuid == null)
            taskGuid = UUID.randomUUID();

        NameValuePairCollection metaData = createVisitMetadata(visit, taskGuid);
        // formResultGuid stays null when no task matched, so the request carries no existing
        // result to load.
        LoadFormResponseRequest request = new LoadFormResponseRequest(formId, formResultGuid, metaData, true);

        loadForm(request, metaData, loadFormCallback);
    }

    /**
     * When several tasks match, the last one in visit order wins. Adopting a matched task clears
     * isNew, so a response that is already stored is not saved as a second task.
     */
    private final MessageHandler<LoadFormResponseResponse> loadFormCallback = new MessageHandler<LoadFormResponseResponse>() {
        @Override
        public void perform(LoadFormResponseResponse response) {

            //reuse the visit's task whose form result matches the loaded response
            for (Task t : visit.getTasks()) {
                if (t instanceof FormBasedTask) {
                    FormIdentityTask task = (FormIdentityTask) t;
                    if (task.getFormResultGuid() != null) {
                        if (task.getFormResultGuid().equals(response.getFormResponse().getGuid())) {
                            FormTaskFragment.this.task = task;
                            FormTaskFragment.this.taskGuid = t.getGuid();
                            FormTaskFragment.this.isNew = false;
                        }
                    }
                }
            }
            // Builds an AssetTask only when type is Asset; Form and Status both get a FormTask.
            if (isNew) {
                task = type == TaskType.Asset ? new AssetTask() : new FormTask();
                task.setGuid(taskGuid);
                task.setVisitGuid(visitGuid);
                task.setFormId(formId);
                task.setDescription(formDescription);
                task.setParentGuid((UUID) getArguments().getSerializable("PARENT_TASK_GUID"));
                // collection is non-null only if loadForm found no task for taskGuid.
                if (collection != null)
                    task.setAdditionalProperties(collection);
            }
        }
    };

    /**
     * firstLoad is true only when no visit was held before. A null arrival still clears the field,
     * so the next non-null visit counts as a first load again and reloads the form.
     */
    private void visitLoaded(Visit v) {
        Visit prev = this.visit;
        this.visit = v;
        if (this.visit != null)
            loadForm(this.visit, prev == null);
    }

    /**
     * Also used as the visit sync listener, so each change fetches the visit again.
     */
    @Override
    protected boolean onLoadData() {
        sendRequest(new GetVisitRequest(visitGuid), new LoadCompleteListener<GetVisitRequest, GetVisitResponse>() {
            @Override
            public void loadComplete(RequestResult<GetVisitRequest, GetVisitResponse> result) {
                // Assumes the result always carries a response.
                visitLoaded(result.getResponse().getVisit());
            }
        });
        return true;
    }

    /**
     * StatusFormCompleted is published only for the Status type, and only when the response was
     * not saved as InProgress.
     */
    @Override
    protected void afterSave() {
        super.afterSave();
        if (response.getStatus() != FormResponseStatus.InProgress) {
            if (this.type == TaskType.Status) {
                eventAggregator.publish(StatusFormCompleted.class, new StatusFormCompleted(this.visitGuid));
            }
        }
    }

    /**
     * Only an existing task with unsaved changes is marked NotDone and sent for update. A new
     * task, or a discard with no changes, sends nothing.
     */
    @Override
    protected void afterDiscard(boolean formHasChanges) {
        if (task != null) {
            if (!isNew && formHasChanges) {
                task.setStatus(TaskStatus.NotDone);
                sendRequest(new UpdateTaskRequest(task), null);
            }
        }
    }

    /**
     * Returns false whenever add-as-task is off, whatever the base class decides.
     */
    @Override
    protected boolean shouldSaveOnBack() {
        return isVariationAddAsTask && super.shouldSaveOnBack();
    }


    /**
     * Saved state wins over arguments for taskGuid and isNew, because loading can change both (a
     * random guid, or isNew cleared by a match). The arguments must be non-null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);

        Bundle args = getArguments();
        if (savedInstanceState != null) {
            taskGuid = (UUID) savedInstanceState.getSerializable("TASK_GUID");
            isNew = savedInstanceState.getBoolean("IS_NEW", false);
        } else {
            taskGuid = (UUID) args.getSerializable("TASK_GUID");
            isNew = args.getBoolean("IS_NEW", false);
        }

        if (args.containsKey("FORM_NAME"))
            formDescription = args.getString("FORM_NAME");

        visitGuid = (UUID) args.getSerializable("VISIT_GUID");
        formId = args.getInt("FORM_ID", 0);
        isVariationRootOnly = args.getBoolean("IS_VARIATION_ROOT_ONLY", false);
        // Defaults to true when absent, unlike the other flags, which default to false.
        isVariationAddAsTask = args.getBoolean("IS_VARIATION_ADD_AS_TASK", true);
        crashReporter = new AnalyticsLogger();
        entityObserver = ServiceLocator.getDefault().getInstance(SyncRegistry.class);
        // Removed in onDestroy with the same class, guid and listener.
        entityObserver.startListening(Visit.class, visitGuid, visitChangeListener);
        visitsTranslator = ServiceLocator.getDefault().getInstance(IVisitsTranslator.class);
        userService = ServiceLocator.getDefault().getInstance(IUserService.class);

        if (args.containsKey("TYPE")) {
            // Maps "ASSET" to Asset and "FORM" to Form. Any other value, such as "STATUS", becomes
            // Status.
            type = args.getString("TYPE").equals("ASSET") ? TaskType.Asset : args.getString("TYPE").equals("FORM") ? TaskType.Form : TaskType.Status;
        }

        // The default mode, which loadForm switches to StatusChange for a StatusTask.
        formActionEvaluator.addOrUpdateContext("FORM_CAPTURE_MODE", FormCaptureMode.FormTask);
    }

    @Override
    public void onDestroy() {
        // Unsubscribes before the base teardown so no sync callback reaches a destroyed fragment.
        entityObserver.stopListening(Visit.class, visitGuid, visitChangeListener);
        super.onDestroy();
    }

    @Override
    public void closeFormCapture(boolean reachedEnd) {
        super.closeFormCapture(reachedEnd);
        // Published after the base class has closed capture, carrying whether the end of the form
        // was reached.
        eventAggregator.publish(TaskClosed.class, new TaskClosed(reachedEnd));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the two values that onCreate prefers over the arguments when recreating.
        outState.putBoolean("IS_NEW", isNew);
        outState.putSerializable("TASK_GUID", taskGuid);
    }

    @Override
    protected void sendAnalytics() {
        crashReporter.trackEventWithProperty("FORM_SUBMITTED", "TYPE", "VISIT");
    }

    /**
     * The task parameter shadows the field: the request uses this.task, while the listener calls
     * the parameter. The method does nothing until both visit and response are loaded.
     */
    @Override
    protected void executeSave(boolean markAsInProgress, MessageHandler<List<ElementResponse>> validationFailure, MessageHandler<UUID> task) {
        if (visit == null || response == null)
            return;
        if (markAsInProgress)
            response.setStatus(FormResponseStatus.InProgress);
        sendRequest(new SaveFormTaskRequest(visit, this.task, response, isNew, false, isVariationAddAsTask), new LoadCompleteListener<SaveFormTaskRequest, SaveFormTaskResponse>() {
            @Override
            public void loadComplete(RequestResult<SaveFormTaskRequest, SaveFormTaskResponse> saveFormTaskRequestSaveFormTaskResponseRequestResult) {
                // When a validation handler is supplied, it receives the save's failures and isNew
                // is left unchanged.
                if (validationFailure != null)
                    validationFailure.perform(saveFormTaskRequestSaveFormTaskResponseRequestResult.getResponse().getFailures());
                else {
                    isNew = false;
                    // Clears isNew so later saves update the task, then reports the guid of the
                    // saved form response.
                    task.perform(saveFormTaskRequestSaveFormTaskResponseRequestResult.getResponse().getFormResponse().getGuid());
                }
            }
        }, onTaskSavedOnDestroyCallback);
    }

    @Override
    protected boolean getShouldSubmit() {
        // Requires a loaded form, then submits when the form asks for it, when the task is a
        // status task, or when add-as-task is off.
        return response != null && response.getForm() != null &&
                (response.getForm().getSubmitOnCompletion() || (type == TaskType.Status) || !isVariationAddAsTask);
    }

    @Override
    protected String generateMessageAppKey(FormResponse formResponse) {
        // The key comes from the visit and the current user; formResponse is not used.
        return visitsTranslator.getApplicationKey(visit, userService.getUser());
    }
}
