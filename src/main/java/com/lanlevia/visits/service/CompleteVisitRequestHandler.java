/*
 * Marks a visit complete, closes out its tasks and forms, and builds the outbound completion
 * message. The inherited request flow calls the overrides here; handleRequest then discards
 * in-progress form results and publishes a refresh. createMessage settles task statuses first,
 * then submits or looks up form identities for the task list. It then takes one of two paths. In
 * client-complete mode it returns a client-complete message. Otherwise it sends an update-visit
 * message first and returns a full completion message. visit, statusFlow, reasonCode, notes,
 * previousStatus and additionalChanges are inherited state that these methods read and change.
 */
package com.lanlevia.visits.service;

import android.util.SparseArray;

import di.ServiceLocator;

import com.lanlevia.common.service.SendMessageRequest;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.core.configuration.SynchronizedSettingStore;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.logging.EventTracker;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.forms.core.FormResponseStatus;
import com.lanlevia.forms.data.FormResultMetadataData;
import com.lanlevia.forms.messages.ClientFormResultAndFormIdentityTypes;
import com.lanlevia.forms.messages.FormIdentityType;
import com.lanlevia.forms.service.DiscardFormResponseRequest;
import com.lanlevia.forms.service.GetFormIdentityRequest;
import com.lanlevia.forms.service.GetFormIdentityResponse;
import com.lanlevia.forms.service.GetFormReferencesRequest;
import com.lanlevia.forms.service.GetFormReferencesResponse;
import com.lanlevia.forms.service.GetFormResultAndIdentityRequest;
import com.lanlevia.forms.service.GetFormResultAndIdentityResponse;
import com.lanlevia.forms.service.SubmitFormResponseRequest;
import com.lanlevia.forms.service.SubmitFormResponseResponse;
import com.lanlevia.visits.StatusAction;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.FormBasedTask;
import com.lanlevia.visits.entities.task.FormIdentityTask;
import com.lanlevia.visits.entities.task.LabelTask;
import com.lanlevia.visits.entities.task.MenuTask;
import com.lanlevia.visits.entities.task.StatusTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.entities.task.TaskType;
import com.lanlevia.visits.events.RefreshVisit;
import com.lanlevia.visits.messages.IVisitsTranslator;
import com.lanlevia.visits.messages.VisitTaskType;
import com.lanlevia.visits.service.task.OmitTaskRequest;
import com.lanlevia.visits.service.task.UpdateMenuTaskRequest;
import com.lanlevia.visits.service.task.UpdateMenuTaskResponse;
import com.lanlevia.visits.service.task.UpdateTaskRequest;

import messaging.OutboundMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CompleteVisitRequestHandler extends UpdateVisitStatusHandlerBase<CompleteVisitRequest, CompleteVisitResponse> {
	/**
	 * Parameters bind in order: metadata key, metadata value (the visit GUID), then the form
	 * result status that marks a result as unfinished.
	 */
	private static final String SELECT_INCOMPLETE_SQL = "SELECT FBMD_FBR_GUID FROM FB_RESULT_METADATA WHERE FBMD_KEY = ? AND FBMD_VALUE = ? " +
			"AND FBMD_FBR_GUID IN (SELECT FBR_GUID FROM FB_RESULT WHERE FBR_STATUS = ?)";
	private final IUserService userService;
	private final IVisitsTranslator visitsTranslator;
	private final EventTracker crashReporter;
	private static final String CLIENT_COMPLETE_ENABLED_KEY = "VI.CLIENTCOMPLETEENABLED";
	/**
	 * Resolved once at construction; the cast fails if the registered SettingStore is not a
	 * SynchronizedSettingStore.
	 */
	private SynchronizedSettingStore settingsManager = (SynchronizedSettingStore) ServiceLocator.getDefault().getInstance(SettingStore.class);


	public CompleteVisitRequestHandler(IDatabase db, IUserService userService,
									   IVisitsTranslator visitsTranslator,
									   SyncTracker changeTracker,
									   ICaptureVisitLocation locationCapture,
									   EventTracker crashReporter) {
		// db, locationCapture and changeTracker go to the base unchecked here; only the three
		// collaborators this class keeps itself are null-checked.
		super(db, locationCapture, changeTracker);
		if (userService == null) throw new IllegalArgumentException("userService");
		if (visitsTranslator == null) throw new IllegalArgumentException("visitsTranslator");
		if (crashReporter == null) throw new IllegalArgumentException("crashReporter");
		this.userService = userService;
		this.visitsTranslator = visitsTranslator;
		this.crashReporter = crashReporter;
	}

	@Override
	public CompleteVisitResponse handleRequest(CompleteVisitRequest message) {
		super.handleRequest(message);

		// Runs after the base flow, so in-progress form results left on the visit are discarded
		// only once completion has been processed.
		deleteIncompleteForms(visit.getGuid());

		eventAggregator.publish(RefreshVisit.class, new RefreshVisit());

		return new CompleteVisitResponse(visit, previousStatus);
	}

	@Override
	protected OutboundMessage createMessage(CompleteVisitRequest message) {
		// Task statuses must be settled before buildTasks so the translated task list carries the
		// omissions and the completed status task.
		consolidateTaskStatuses(message);

		// Built on both paths, so forms are submitted and tasks updated even when the
		// client-complete message is returned.
		List<VisitTaskType> visitTasks = buildTasks(visit);

		if (isClientCompleteEnabled()) {
			// Early return: the update-visit message and the additional-properties load below are
			// skipped in this mode.
			return visitsTranslator.translateToClientCompleteVisitRequest(visit, reasonCode, statusFlow, notes,
					message.isFullyComplete(),
					userService.getUser(),
					message.getStatusTask());
		}

		loadAdditionalProperties(visit);

		// Null when the visit has no catalogue; otherwise the id is resolved to a reference
		// through a separate request.
		final String catalogueRef = visit.getCatalogueId() != null ? (((GetCatalogueReferenceResponse) execute(new GetCatalogueReferenceRequest(visit.getCatalogueId()))).getCatalogueRef()) : null;
		// The update-visit message is sent ahead of the completion message that this method
		// returns.
		execute(new SendMessageRequest(visitsTranslator.translateToUpdateVisitRequest(visit, visitTasks, userService.getUser(), catalogueRef, userService.getUserAttributes())));


		return visitsTranslator.translateToCompleteVisitRequest(visit, statusFlow, reasonCode, notes,
				new Date(),
				message.isFullyComplete(),
				message.getLines(),
				visitTasks,
				userService.getUser(),
				userService.getUserAttributes(),
				message.getStatusTask());
	}


	/**
	 * Reloads settings on every call; a missing key counts as disabled, and getBoolean falls back
	 * to false.
	 */
	private boolean isClientCompleteEnabled() {
		settingsManager.load();
		return settingsManager.get(CLIENT_COMPLETE_ENABLED_KEY) != null &&
				settingsManager.get(CLIENT_COMPLETE_ENABLED_KEY).getBoolean(false);
	}

	private List<VisitTaskType> buildTasks(Visit visit) {
		// The holders stay empty when no form tasks qualify, so translateTasks can receive null
		// for either map.
		MutableHolder<HashMap<UUID, FormIdentityType>> formIdentity = new MutableHolder<HashMap<UUID, FormIdentityType>>();
		MutableHolder<SparseArray<String>> formReference = new MutableHolder<SparseArray<String>>();
		handleFormTasks(visit.getTasks(), visit, formIdentity, formReference);

		return visitsTranslator.translateTasks(visit.getTasks(), formIdentity.getValue(),
				formReference.getValue());
	}

	/**
	 * Splits form identity tasks into three groups. Results already submitted have their identity
	 * looked up. Other results are submitted in one batch. Tasks with no result but a form id get
	 * form references. Example: A is Submitted with result g1, B is InProgress with g2, and C has
	 * no result but form id 7. Then g2 is submitted, g1 is looked up, and references are fetched
	 * for [7].
	 */
	private void handleFormTasks(List<Task> tasks, Visit visit, MutableHolder<HashMap<UUID, FormIdentityType>> formIdentity, MutableHolder<SparseArray<String>> formReference) {

		List<UUID> completedTasks = new ArrayList<>();
		List<Integer> additionalTaskFormIds = new ArrayList<>();
		List<UUID> incompletedTasks = new ArrayList<>();

		for (Task task : tasks) {
			if (!(task instanceof FormIdentityTask))
				continue;

			FormIdentityTask fbTask = (FormIdentityTask) task;

			if (fbTask.getFormResultGuid() != null) {
				if (fbTask.getStatus() == TaskStatus.Submitted) {
					completedTasks.add(fbTask.getFormResultGuid());
				} else {
					incompletedTasks.add(fbTask.getFormResultGuid());

					// Only FormBasedTask instances are marked Submitted and persisted; other
					// FormIdentityTask kinds are submitted without a status change.
					if(task instanceof FormBasedTask) {
						task.setTaskStatus(TaskStatus.Submitted);
						execute(new UpdateTaskRequest(task, true));
					}

				}
			}
			else if (fbTask.hasFormId()) {
				additionalTaskFormIds.add(fbTask.getFormId());
			}
		}
		if (incompletedTasks.size() > 0) {
			final SubmitFormResponseResponse submitFormResponse = ((SubmitFormResponseResponse) execute(new SubmitFormResponseRequest(incompletedTasks, visitsTranslator.getApplicationKey(visit, userService.getUser()),
					visit.getWorkType().getMessageQueue())));

			// Replaces the holder value with the identities returned for the newly submitted
			// results.
			formIdentity.setValue(submitFormResponse.getFormIdentityByResultGuid());

			// One FORM_SUBMITTED event per submitted result, with the same property each time.
			for (UUID guid : incompletedTasks) {
				crashReporter.trackEventWithProperty("FORM_SUBMITTED", "TYPE", "VISIT");
			}
		}

		if (completedTasks.size() > 0) {
			if (formIdentity.getValue() == null)
				formIdentity.setValue(new HashMap<>());

			// Merged into the submit results; a GUID present in both keeps the lookup value.
			formIdentity.getValue().putAll(additionalFormIdentityLookup(completedTasks));
		}

		if(additionalTaskFormIds.size() > 0)
			formReference.setValue(((GetFormReferencesResponse)
					execute(new GetFormReferencesRequest(additionalTaskFormIds))).getForms());
	}

	private HashMap<UUID, FormIdentityType> additionalFormIdentityLookup(List<UUID> resultGuids) {
		return ((GetFormIdentityResponse) execute(new GetFormIdentityRequest(resultGuids))).getFormIdentityByResultGuid();
	}


	/**
	 * Skips tasks already Submitted, Deleted or Omitted, completed status tasks and non-actionable
	 * tasks. The flag decides whether tasks left Completed are omitted too: true on cancellation,
	 * false for CompleteWithOmit.
	 */
	private void omitNotSubmittedTasks(Visit visit, boolean includeTasksMarkedAsComplete) {
		for (Task task : visit.getTasks()) {
			if (task.getStatus() == TaskStatus.Submitted ||
					task.getStatus() == TaskStatus.Deleted ||
					task.getStatus() == TaskStatus.Omitted)
				continue;

			if ((task instanceof StatusTask) && task.getStatus() == TaskStatus.Completed)
				continue;

			if (!task.isActionable()) continue;

			if (includeTasksMarkedAsComplete || task.getStatus() != TaskStatus.Completed)
				execute(new OmitTaskRequest(task, true, visit));
		}
	}

	/**
	 * For each omitted menu, omits its unfinished children; visitedMenuTasks keeps a menu from
	 * being handled twice in the outer loop.
	 */
	private void omitOmittedMenuTasksChildren(Visit visit, StatusTask statusTask) {
		List<UUID> visitedMenuTasks = new ArrayList<>();

		for (Task task : visit.getTasks()) {
			if (task.getTaskType() != TaskType.Menu || task.getStatus() != TaskStatus.Omitted || visitedMenuTasks.contains(task.getGuid()))
				continue;

			omitMenuTask((MenuTask) task, visitedMenuTasks, statusTask);
			visitedMenuTasks.add(task.getGuid());
		}
	}

	private void omitMenuTask(MenuTask task, List<UUID> visitedMenuTasks, StatusTask statusTask) {
		for (Task subtask : task.getTasks()) {
			if (subtask.getStatus() == TaskStatus.NotDone || subtask.getStatus() == TaskStatus.InProgress || subtask.getStatus() == TaskStatus.Completed) {
				// The status task chosen in the request is spared even if it sits under an omitted
				// menu.
				if (statusTask == null || !statusTask.getGuid().equals(subtask.getGuid())) {
					execute(new OmitTaskRequest(subtask, true, visit));
				}
			}

			// Child menus are recorded as visited, so the outer loop then skips them even if they
			// are themselves Omitted.
			if (subtask.getTaskType() == TaskType.Menu && !visitedMenuTasks.contains(subtask.getGuid())) {
				visitedMenuTasks.add(subtask.getGuid());
			}
		}
	}

	@Override
	protected void updateActualTimes(Visit visit, Status status) {
		// Without a recorded start there is no end time to set; the status argument is not used.
		if (visit.getActualStartDate() == null)
			return;

		visit.setActualEndDate(Calendar.getInstance().getTime());
		additionalChanges.put("JBH_ACTUAL_END_DATE_TIME", visit.getActualEndDate());
	}

	@Override
	protected void updateVisit(CompleteVisitRequest message) {
		super.updateVisit(message);

		// The completion date mirrors the status change date instead of taking a fresh clock
		// reading.
		visit.setCompletedDate(visit.getStatusChangeDate());

		visit.setComplete(true);

		additionalChanges.put("JBH_COMPLETE", visit.isComplete());
		additionalChanges.put("JBH_DATE_COMPLETE", visit.getCompletedDate());

		// Appointment fields are cleared first so they hold request values only when the
		// confirmation applies; otherwise they stay null and are not added to the changes.
		visit.setAppointmentKept(null);
		visit.setAppointmentReasonCode(null);
		visit.setAppointmentNarrative(null);

		if (visit.showAppointmentKeptConfirmation()) {
			visit.setAppointmentKept(message.getAppointmentKept());
			visit.setAppointmentReasonCode(message.getAppointmentReasonCode());
			visit.setAppointmentNarrative(message.getAppointmentNotes());

			additionalChanges.put("JBH_APPT_KEPT", visit.isAppointmentKept());
			additionalChanges.put("JBH_APPT_REASON_CODE", visit.getAppointmentReasonCode());
			additionalChanges.put("JBH_APPT_NARRATIVE", visit.getAppointmentNarrative());
		}


		List<Task> tasks = visit.getTasks();

		int taskCount = tasks.size();
		int formTaskCount = 0;
		int assetTaskCount = 0;
		int codedTaskCount = 0;
		int codedListTaskCount = 0;
		int textTaskCount = 0;
		int folioTaskCount = 0;
		int statusTaskCount = 0;
		int labelTaskCount = 0;
		int appointmentTaskCount = 0;
		// Label tasks are counted whatever their status. Other tasks count only when Completed or
		// Submitted, and types absent from the switch (such as Menu) appear only in the total.
		// Example: 5 tasks are one label, a submitted form, a completed text task, an in-progress
		// asset and a menu. That gives NUMBER_OF_TASKS 5, LABEL_TASKS 1, FORM_TASKS_COMPLETED 1,
		// TEXT_TASKS_COMPLETED 1, and 0 for the rest.
		for (Task t : tasks) {
			if (t instanceof LabelTask) {
				labelTaskCount++;
				continue;
			}

			if (t.getStatus() != TaskStatus.Completed && t.getStatus() != TaskStatus.Submitted)
				continue;

			switch (t.getTaskType()) {
				case Form:
					formTaskCount++;
					break;
				case Asset:
					assetTaskCount++;
					break;
				case Coded:
					codedTaskCount++;
					break;
				case CodedList:
					codedListTaskCount++;
					break;
				case Text:
					textTaskCount++;
					break;
				case Folio:
					folioTaskCount++;
					break;
				case Status:
					statusTaskCount++;
					break;
				case Appointment:
					appointmentTaskCount++;
					break;
			}
		}

		Map<String, String> props = new HashMap<>();
		props.put("NUMBER_OF_TASKS",Integer.toString(taskCount));
		props.put("FORM_TASKS_COMPLETED",Integer.toString(formTaskCount));
		props.put("ASSET_TASKS_COMPLETED",Integer.toString(assetTaskCount));
		props.put("CODED_TASKS_COMPLETED",Integer.toString(codedTaskCount));
		props.put("CODED_LIST_TASK_COMPLETED",Integer.toString(codedListTaskCount));
		props.put("TEXT_TASKS_COMPLETED",Integer.toString(textTaskCount));
		props.put("FOLIO_TASKS_COMPLETED",Integer.toString(folioTaskCount));
		props.put("STATUS_TASKS_COMPLETED",Integer.toString(statusTaskCount));
		props.put("LABEL_TASKS",Integer.toString(labelTaskCount));
		props.put("APPOINTMENT_TASKS",Integer.toString(appointmentTaskCount));
		props.put("VISIT_CLIENT_COMPLETE", isClientCompleteEnabled() ? "YES" : "NO");

		crashReporter.trackEventWithProperties("VISIT_COMPLETED", props);
	}

	/**
	 * Looks the request's status task up by GUID among the visit's own tasks, so the returned
	 * instance is the visit's copy. It sets both status fields to Completed and persists the task.
	 * It returns null if the request has no status task or no match.
	 */
	private StatusTask completeStatusTask(CompleteVisitRequest request) {
		if (request.getStatusTask() != null) {
			for (Task t : visit.getTasks()) {
				if (t.getTaskType().equals(TaskType.Status) && t.getGuid().equals(request.getStatusTask().getGuid())) {
					t.setStatus(TaskStatus.Completed);
					t.setTaskStatus(TaskStatus.Completed);
					execute(new UpdateTaskRequest(t, true));
					return (StatusTask) t;
				}
			}
		}
		return null;
	}

	/**
	 * Recursive: each menu that the update changed and that has a parent is updated in turn,
	 * walking up the menu tree until no parent remains or nothing changes.
	 */
	private void updateStatusTasksMenuTask(Task request) {
		UpdateMenuTaskResponse updateMenuTaskResponse = (UpdateMenuTaskResponse) execute(new UpdateMenuTaskRequest(Collections.singletonList(request), visit.getWorkType().isCodedTaskInline(), true));
		List<MenuTask> updatedMenuTasks = updateMenuTaskResponse.getUpdatedMenuTasks();
		if (updatedMenuTasks != null && !updatedMenuTasks.isEmpty()) {
			for (MenuTask menuTask : updatedMenuTasks) {
				if (menuTask.getParentGuid() != null) {
					updateStatusTasksMenuTask(menuTask);
				}
			}
		}
	}

	private void consolidateTaskStatuses(CompleteVisitRequest message) {
		StatusTask statusTask = completeStatusTask(message);
		// Cancellation omits every open actionable task, including ones marked Completed; the
		// status task just completed is kept because completed status tasks are skipped.
		if (statusFlow.getToStatus().isCancelled()) {
			omitNotSubmittedTasks(visit, true);
		} else {
			omitOmittedMenuTasksChildren(visit, statusTask);

			if (statusTask != null) {
				updateStatusTasksMenuTask(statusTask);
			}

			// Only CompleteWithOmit omits leftovers here, and it leaves tasks already marked
			// Completed alone.
			if (statusFlow.getToStatus().getStatusAction() == StatusAction.CompleteWithOmit)
				omitNotSubmittedTasks(visit, false);
		}
	}

	@Override
	protected boolean forceRefreshGetVisitRequest() {
		return true;
	}

	/**
	 * Collects in-progress form results tagged with this visit's GUID and discards each one. An
	 * empty match still sends one identity request with an empty list.
	 */
	private void deleteIncompleteForms(UUID guid) {
		List<FormResultMetadataData> resultDatas = db.query(FormResultMetadataData.class, SELECT_INCOMPLETE_SQL,
				"TM-VISITGUID", guid,
				FormResponseStatus.InProgress);

		List<UUID> resultIds = new ArrayList<>();
		for (FormResultMetadataData data : resultDatas) {
			resultIds.add(data.getFormResultGuid());
		}

		GetFormResultAndIdentityResponse idResponse =
				(GetFormResultAndIdentityResponse) execute(new GetFormResultAndIdentityRequest(resultIds));

		for (ClientFormResultAndFormIdentityTypes resultAndIDT : idResponse.getResultIdentities()) {
			execute(new DiscardFormResponseRequest(resultAndIDT.getFormId(), resultAndIDT.getResultGuid(), true,
					visit.getWorkType().getMessageQueue(), visitsTranslator.getApplicationKey(visit, userService.getUser())));
		}
	}

	private void loadAdditionalProperties(Visit visit){
		// Fetched only when the visit has none loaded, avoiding a repeat request.
		if (!visit.hasAdditionalProperties()){
			visit.setAdditionalProperties(((GetAdditionalPropertiesResponse) execute(new GetAdditionalPropertiesRequest(visit.getGuid()))).getAdditionalProperties());
		}
	}
}
