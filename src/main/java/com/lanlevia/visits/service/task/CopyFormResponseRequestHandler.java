/*
 * Copies one completed or submitted form response onto every eligible form-based task of a visit.
 * handle loads the source response and the visit of the first task, checks the source status and
 * resets the two counters, then copyTasks picks the tasks. For each one, copyTask builds a fresh
 * response with copyFormResponse, maps task values and documents with mapInValues, discards any
 * in-progress response, saves, and updates the task. Progress events go out per task, the counters
 * go to the event tracker, and a sticky broadcast marks the end.
 */
package com.lanlevia.visits.service.task;

import android.content.Intent;

import com.lanlevia.R;
import com.lanlevia.common.ContextRegistry;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.InitialisedRef;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.logging.EventTracker;
import com.lanlevia.core.service.BaseRequestHandler;
import com.lanlevia.forms.core.DocumentAnswer;
import com.lanlevia.forms.core.DocumentElement;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.Form;
import com.lanlevia.forms.core.FormCaptureMode;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.FormResponseStatus;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;
import com.lanlevia.forms.core.IResponseContext;
import com.lanlevia.forms.core.MappingType;
import com.lanlevia.forms.core.PropertyDefinition;
import com.lanlevia.forms.core.TextElement;
import com.lanlevia.forms.core.service.PropertyElementMapper;
import com.lanlevia.forms.events.TaskFormCopied;
import com.lanlevia.forms.events.TaskFormCopyFailed;
import com.lanlevia.forms.formactions.core.IFormActionEvaluator;
import com.lanlevia.forms.service.AttachMappedDocumentRequest;
import com.lanlevia.forms.service.AttachMappedDocumentResponse;
import com.lanlevia.forms.service.DiscardFormResponseRequest;
import com.lanlevia.forms.service.FormBuilderHelper;
import com.lanlevia.forms.service.LoadFormResponseRequest;
import com.lanlevia.forms.service.LoadFormResponseResponse;
import com.lanlevia.forms.service.MapInReadOnlySetter;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.FormBasedTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.messages.IVisitsTranslator;
import com.lanlevia.visits.service.GetVisitRequest;
import com.lanlevia.visits.service.GetVisitResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CopyFormResponseRequestHandler extends BaseRequestHandler<CopyFormResponseRequest, CopyFormResponseResponse> {

	/**
	 * Cleared and refilled for each task in mapInValues, so one task's properties never reach the
	 * next task's mapping.
	 */
	private final ContextRegistry captureContextService;
	private final EventAggregator eventAggregator;
	private final FormBuilderHelper formBuilderHelper;
	private final IVisitsTranslator visitTranslator;
	private final IFormActionEvaluator formActionEvaluator;
	private final EventTracker crashReporter;
	private final IUserService userService;
	/**
	 * Instance counters that handle resets to zero before copying starts. The success count rises
	 * when a save reports no failures.
	 */
	private int copiedSuccessCount;
	/**
	 * Rises both when mapping fails and when a save reports failures.
	 */
	private int copiedFailedCount;

	/**
	 * Every dependency is required; a null one throws IllegalArgumentException naming the
	 * parameter.
	 */
	public CopyFormResponseRequestHandler(
			ContextRegistry captureContextService,
			EventAggregator eventAggregator, 
			FormBuilderHelper formBuilderHelper,
			IFormActionEvaluator formActionEvaluator,
			EventTracker crashReporter,
			IUserService userService,
			IVisitsTranslator visitTranslator) {

		if (captureContextService == null) {
			throw new IllegalArgumentException("captureContextService");
		}

		if (eventAggregator == null) {
			throw new IllegalArgumentException("eventAggregator");
		}

		if (formBuilderHelper == null) {
			throw new IllegalArgumentException("formBuilderHelper");
		}

		if (formActionEvaluator == null) {
			throw new IllegalArgumentException("formActionEvaluator");
		}
		
		if (crashReporter == null) {
			throw new IllegalArgumentException("crashReporter");
		}
		
		if (userService == null) {
            throw new IllegalArgumentException("userService");
        }
		
		if (visitTranslator == null)
		{
			throw new IllegalArgumentException("visitTranslator");
		}

		this.captureContextService = captureContextService;		
		this.eventAggregator = eventAggregator;
		this.formBuilderHelper = formBuilderHelper;
		this.formActionEvaluator = formActionEvaluator;
		this.crashReporter = crashReporter;
		this.userService = userService;
		this.visitTranslator = visitTranslator;		
	}
	
	/**
	 * Loads a response for the same form with no result guid to act as the target. It stamps the
	 * current date, copies status, metadata and user id, and copies each top-level property value
	 * the source holds. Auto-reference text answers are left out so they are not duplicated.
	 */
	private FormResponse copyFormResponse(FormResponse formResponse)
	{
		FormResponse response = ((LoadFormResponseResponse)this.execute(new LoadFormResponseRequest(formResponse.getForm(), null))).getFormResponse();
		
		response.setDate(new Date());
		response.setStatus(formResponse.getStatus());
		response.setMetadata(formResponse.getMetadata());
		response.setUserId(formResponse.getUserId());

		for (ElementResponse elementResponse : formResponse.getQuestions())
		{
			MutableHolder<PropertyDefinition> propertyDefinition = new MutableHolder<PropertyDefinition>(); 

			boolean isAutoRef = (elementResponse.getElement() instanceof TextElement && ((TextElement)elementResponse.getElement()).isAutoRef() == true);

			// getPropertyValue fills the holder and returns true only when the source has a value
			// for that reference.
			if (formResponse.getPropertyValue(elementResponse.getElement().getIdentity().getReference(), propertyDefinition)
					&& isAutoRef == false)
			{
				response.setPropertyValue(elementResponse.getElement().getIdentity().getReference(), propertyDefinition.getValue());
			}
		}
		
		// Walks the target's questions and uses the source response only for its form id, which is
		// the same form. Only auto-reference answers inside group instances get new references
		// here.
		generateAutoRefAnswers(response.getQuestions(), formResponse);
		
		return response;
	}
	
	/**
	 * The running count is shared across all tasks of one copyTasks call, so each event carries
	 * the 1-based position of the task just processed. For example, if the first task fails
	 * mapping and the second copies, the events are TaskFormCopyFailed(1) and then
	 * TaskFormCopied(2).
	 */
	private void copyTask(FormResponse formResponse, FormBasedTask taskFrom, List<UUID> copySuccessGuids, List<UUID> copyFailedGuids, InitialisedRef<Integer> count, Visit visit)
	{
		formActionEvaluator.addOrUpdateContext("FORM_CAPTURE_MODE", FormCaptureMode.CopyTask);
		
		FormResponse formResponseTo = copyFormResponse(formResponse);
		// Tags the new response with the guid of the task it belongs to.
		formResponseTo.getMetadata().set("TM-TASKGUID", taskFrom.getGuid().toString());
		
		// A mapping failure returns before anything is discarded or saved, so the task keeps its
		// existing response and only gains the missing-folio error message.
		if (mapInValues(formResponse.getForm(), formResponseTo, taskFrom) == false)
		{
			count.setValue(count.getValue()+1);
			copiedFailedCount++;
			taskFrom.setErrorMessage(SettingsHolder.getSettings().getString(R.string.visit_copy_missing_folio_error));
			eventAggregator.publish(TaskFormCopyFailed.class, new TaskFormCopyFailed(count.getValue(), taskFrom));
			return;
		}
		
		
		deleteExistingFormResponse(taskFrom, visit);
		
		SaveFormTaskResponse response = saveFormResponse(formResponseTo, taskFrom, visit);

		// If a save reports failures, the same response is saved again as InProgress and its guid
		// goes to the failed list. Because the status has changed, updateTaskRequest then leaves
		// the task InProgress and not complete.
		if (response.getFailures().size() == 0)
		{
			copiedSuccessCount++;
			copySuccessGuids.add(response.getFormResponse().getGuid());
		}
		else
		{
			copiedFailedCount++;
			formResponseTo.setStatus(FormResponseStatus.InProgress);			
			SaveFormTaskResponse inProgressResponse = saveFormResponse(formResponseTo, taskFrom, visit);			
			copyFailedGuids.add(inProgressResponse.getFormResponse().getGuid());
		}
		
		// Runs after either save outcome, so the task status always reflects the status of the
		// saved response.
		updateTaskRequest(formResponseTo, taskFrom);
		
		count.setValue(count.getValue()+1);
		eventAggregator.publish(TaskFormCopied.class, new TaskFormCopied(count.getValue()));

		// Refreshes the menu view for this single task, using the visit work type's inline flag
		// for coded tasks.
		execute(new UpdateMenuTaskRequest(Collections.singletonList((Task)taskFrom), visit.getWorkType().isCodedTaskInline()));
	}
	
	private void copyTasks(CopyFormResponseRequest request, FormResponse formResponse, List<UUID> copySuccessGuids, List<UUID> copyFailedGuids, Visit visit)
	{
		InitialisedRef<Integer> count = new InitialisedRef<Integer>(0);
		
		for(Task task : request.getTasks())
		{
			// Every task in the request must be a FormBasedTask, or this cast throws
			// ClassCastException.
			FormBasedTask formTask = (FormBasedTask) task;
			
			// Skips tasks on a different form and tasks that are Deleted, Submitted or Completed,
			// so only open tasks are overwritten. Skipped tasks raise no event and do not advance
			// the count.
			if (formTask.getFormId() != request.getFormId()
					|| formTask.getStatus() == TaskStatus.Deleted
					|| formTask.getStatus() == TaskStatus.Submitted
					|| formTask.getStatus() == TaskStatus.Completed)
				continue;

			copyTask(formResponse, formTask, copySuccessGuids, copyFailedGuids, count, visit);
		}
	}

	/**
	 * Only an InProgress task with a result guid has anything to discard. Other open tasks go
	 * straight to saving.
	 */
	private void deleteExistingFormResponse(FormBasedTask taskFrom, Visit visit) {
		if (taskFrom.getStatus() == TaskStatus.InProgress && taskFrom.getFormResultGuid() != null)
			this.execute(new DiscardFormResponseRequest(
					taskFrom.getFormId(), 
					taskFrom.getFormResultGuid(), 
					true, 
					visit.getWorkType().getMessageQueue(), 
					visitTranslator.getApplicationKey(visit, this.userService.getUser())));
	}
	
	/**
	 * Recurses into every instance of every group. Within any group instance, each auto-reference
	 * text answer gets a new reference generated from the element and the form id. Top-level
	 * answers are never changed here.
	 */
	private void generateAutoRefAnswers(List<ElementResponse> questions, FormResponse formResponseTo)
	{		
		for (ElementResponse elementResponse : questions)
		{	
			if (elementResponse instanceof GroupElementResponse)
			{
				for(GroupInstanceResponse instance : ((GroupElementResponse)elementResponse).getInstances())
					generateAutoRefAnswers(instance.getQuestions(), formResponseTo);
			}
			
			if (elementResponse.getContext() instanceof GroupInstanceResponse && 
					elementResponse.getElement() instanceof TextElement
					&& ((TextElement)elementResponse.getElement()).isAutoRef())
				elementResponse.getAnswer().setValue(
						formBuilderHelper.generateReference(elementResponse.getElement(),
								formResponseTo.getForm().getIdentity().getId()));
		}				
	}
	
	/**
	 * Handles one non-group element. When a mapped reference equals the element's reference and
	 * the element is a DocumentElement, it attaches the mapped documents and records their count
	 * on the answer. It returns false only when a folio is missing and the element requires all
	 * mapped documents; an empty list returns true at once.
	 */
	private boolean mapDocument(ElementResponse elementResponse, List<String> documentMappings, FormResponse formResponse)
	{
		if (documentMappings.isEmpty())
			return true;
		
		for (String reference : documentMappings)
		{
			if (reference.equals(elementResponse.getElement().getIdentity().getReference())
					&& elementResponse.getElement() instanceof DocumentElement)
			{
				DocumentAnswer answer = (DocumentAnswer)elementResponse.getAnswer();
				
				AttachMappedDocumentResponse response = this.execute(new AttachMappedDocumentRequest(formResponse.getMetadata(), answer, formResponse));
							
				answer.setDocumentCount(response.getDocumentCount());
				
				if (response.isMissingFolio() && ((DocumentElement)elementResponse.getElement()).isAllMappedDocumentsRequired())
					return false;
			}
		}
			
		return true;
	}
	
	/**
	 * Mapped references are slash-separated paths. For a group element, every path whose first
	 * segment names the group is trimmed of that segment and checked against each instance. For
	 * example, "grp/doc1" becomes ["doc1"] for each instance of "grp". The first false result
	 * stops the whole walk.
	 */
	private boolean mapDocuments(List<String> documentMappings, IResponseContext context, FormResponse formResponse)
	{
		if (documentMappings.isEmpty())
			return true;
		
		for(int i=0;i<context.getQuestions().size();i++ )
		{
			ElementResponse elementResponse = context.getQuestions().get(i);
			
			if (!(elementResponse instanceof GroupElementResponse))
			{
				if (!mapDocument(elementResponse, documentMappings, formResponse))
					return false;
			}
			else 
			{
				List<String> documentMappingInstances = new ArrayList<String>();
				
				for(String reference : documentMappings)
				{
					if (reference.split("/")[0].equals(elementResponse.getElement().getIdentity().getReference()))
						documentMappingInstances.add(reference);
				}
				
				if (!documentMappingInstances.isEmpty())
				{
					for(String instance : documentMappingInstances)
					{
						List<String> parts = Arrays.asList(instance.split("/"));
						
						List<String> nextFilters = parts.subList(1, parts.size());
						
						for(GroupInstanceResponse groupInstance : ((GroupElementResponse)elementResponse).getInstances())
						{
							if (!mapDocuments(nextFilters, groupInstance, formResponse))
								return false;
						}												
					}
				}
			}
		}
		
		return true;
	}
		
	/**
	 * Registered contexts are cleared first; then the parent task's additional properties, when
	 * present, and the task's own are added before formBuilderHelper reads the registry. The
	 * references it returns drive element mapping, document attachment, and finally marking those
	 * elements read-only. Only a document failure makes this return false.
	 */
	private boolean mapInValues(Form form, FormResponse formResponse, FormBasedTask taskFrom) {
		this.captureContextService.clearContexts();
		
		if (taskFrom.getParent() != null && 
				taskFrom.getParent().getAdditionalProperties() != null)
		{
			this.captureContextService.addContext(MappingType.ParentTaskAdditionalProperty, taskFrom.getParent().getAdditionalProperties());
		}
		this.captureContextService.addContext(MappingType.TaskAdditionalProperty, taskFrom.getAdditionalProperties());

		List<String> documentsMapped = formBuilderHelper.mapInValues(formResponse, form, this.captureContextService);
		
		PropertyElementMapper.mapElements(formResponse, documentsMapped);
		
		if (!mapDocuments(documentsMapped, formResponse, formResponse))
			return false;
		
		MapInReadOnlySetter.setMapInReadOnly(documentsMapped, formResponse.getQuestions());
		
		return true;
	}

	/**
	 * Each save uses the same fixed flags; copyTask decides success from getFailures on the
	 * result.
	 */
	private SaveFormTaskResponse saveFormResponse(FormResponse formResponse,
			FormBasedTask taskTo, Visit visit) {
		return this.execute(new SaveFormTaskRequest(
				visit, 
				taskTo,
				formResponse,
				false,
				true));
	}

	/**
	 * Submitted maps to Submitted, InProgress to InProgress, and any other status to Completed.
	 * The task is marked complete unless the response is InProgress. It also receives the response
	 * guid and promoted answers, and is then saved through UpdateTaskRequest.
	 */
	private void updateTaskRequest(FormResponse response, FormBasedTask taskTo) {
		TaskStatus status = TaskStatus.Completed;
		
		if (response.getStatus() == FormResponseStatus.Submitted)
			status = TaskStatus.Submitted;		
		else if (response.getStatus() == FormResponseStatus.InProgress)
			status = TaskStatus.InProgress;

		taskTo.setTaskStatus(status);
		taskTo.setComplete(response.getStatus() == FormResponseStatus.InProgress ? false : true);
		taskTo.setFormResultGuid(response.getGuid());
		taskTo.setPromotedElementResponses(formBuilderHelper.createPromotedElementResponses(response));
		
		execute(new UpdateTaskRequest(taskTo));
	}
	
	@Override
	public CopyFormResponseResponse handle(CopyFormResponseRequest request) {
		
		if (request == null) {
			throw new IllegalArgumentException("request");
		}
		
		LoadFormResponseResponse loadFormResponseResponse = this.execute(
				new LoadFormResponseRequest(
						request.getFormId(), 
						request.getFormResultGuid()));
		
		if (loadFormResponseResponse == null)
			throw new IllegalArgumentException("unable to load form response");
				
		// The visit comes from the first task, so an empty task list throws
		// IndexOutOfBoundsException; all tasks are assumed to share that visit.
		GetVisitResponse getVisitResponse = this.execute(new GetVisitRequest(request.getTasks().get(0).getVisitGuid()));
		
		if (getVisitResponse == null)
			throw new IllegalArgumentException("unable to load visit");
		
		FormResponse formResponse = loadFormResponseResponse.getFormResponse();
		
		if (formResponse == null)
			throw new IllegalArgumentException("unable to find form response");
		
		// Only Completed or Submitted sources may be copied; any other status throws before any
		// task is touched.
		if (!formResponse.getStatus().equals(FormResponseStatus.Completed) && !formResponse.getStatus().equals(FormResponseStatus.Submitted))
		{
			throw new IllegalArgumentException("invalid status to copy form");
		}
		
		Visit visit = getVisitResponse.getVisit();
		
		List<UUID> copySuccessGuids = new ArrayList<UUID>(); 
		List<UUID> copyFailedGuids = new ArrayList<UUID>();

		copiedSuccessCount = 0;
		copiedFailedCount = 0;

		copyTasks(request, formResponse, copySuccessGuids, copyFailedGuids, visit);

		Map<String,String> stats = new HashMap<String,String>();

		stats.put("SUCCESSFUL", Integer.toString(copiedSuccessCount));
		stats.put("FAILED", Integer.toString(copiedFailedCount));
		
		// Reports the counts as strings, for example {"SUCCESSFUL": "3", "FAILED": "1"}.
		crashReporter.trackEventWithProperties("FORM_COPIED", stats);

		Intent intent = new Intent("CopyTaskFinished");
		// TotalCopied is the size of the whole task list, including tasks that copyTasks skipped.
		intent.putExtra("TotalCopied", request.getTasks().size());
		request.getContext().sendStickyBroadcast(intent);
		
		return new CopyFormResponseResponse();
	}
}
