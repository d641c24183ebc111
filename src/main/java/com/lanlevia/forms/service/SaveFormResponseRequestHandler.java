package com.lanlevia.forms.service;

import messaging.OutboundMessage;
import com.itextpdf.tool.xml.exceptions.NotImplementedException;
import com.lanlevia.common.ContextItem;
import com.lanlevia.common.ContextRegistry;
import com.lanlevia.common.PropertyStore;
import com.lanlevia.common.service.SendMessageRequest;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.common.service.sync.SyncOperation;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.NameValuePair;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.sqlite.TableMapping;
import com.lanlevia.core.InitialisedRef;
import com.lanlevia.forms.core.Element;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.Form;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.FormResponseStatus;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;
import com.lanlevia.forms.core.IRepeatable;
import com.lanlevia.forms.core.MappingDirection;
import com.lanlevia.forms.core.MappingType;
import com.lanlevia.forms.data.FormResultData;
import com.lanlevia.forms.data.FormResultDetailData;
import com.lanlevia.forms.data.FormResultMetadataData;
import com.lanlevia.forms.formactions.core.IFormActionEvaluationCallback;
import com.lanlevia.forms.formactions.core.IFormActionEvaluator;
import com.lanlevia.forms.formactions.core.TriggerLocation;
import com.lanlevia.forms.messages.ClientFormResultType;
import com.lanlevia.forms.messages.ClientSubmitFormResultRequest;
import com.lanlevia.forms.ui.IDocumentStorage;
import com.lanlevia.shell.entities.UserAttributeCollection;
import com.lanlevia.shell.service.SaveUserAttributesRequest;
import com.lanlevia.syncrouter.TextBlobUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Saves a {@link FormResponse}. The save performs the following actions: <br/>
 * <br/>
 * <ul>
 * <li>All answers are validated for correctness and completeness. If the form
 * is saved as In-Progress then the validation is skipped.</li>
 * <li>The response is saved to the response database. The saved forms are
 * assigned a GUID.</li>
 * <li>Out mappings are applied for completed or submitted forms.</li>
 * <li>Any selected actions are run against the form response.</li>
 * <li>The response changes are marked to be sent to the server.</li>
 * </ul>
 */
public class SaveFormResponseRequestHandler extends
		FormResponseHandlerBase<SaveFormResponseRequest, SaveFormResponseResponse> {
	/**
	 * Supplies the user ID stored on every form result and, in mapOutValues, the user attributes
	 * that mappings write to.
	 */
	private final IUserService userService;
	private final SyncTracker changeTracker;

	/**
	 * Source of the capture contexts that act as property stores during map-out.
	 */
	private final ContextRegistry captureContextService;
	private final FormBuilderHelper formBuilderHelper;

	/**
	 * Set by the evaluation callback and read back in handleRequest, so it holds the result of the
	 * most recent callback save.
	 */
	private SaveFormResponseResponse saveFormResponseResponse;
	private final IFormActionEvaluator formEvaluator;

	/**
	 * Initializes the handler
	 */
	public SaveFormResponseRequestHandler(IDatabase db, IUserService userService, SyncTracker changeTracker,
			IDocumentStorage documentStorage, ContextRegistry captureContextService,
			FormBuilderHelper formBuilderHelper, IFormActionEvaluator formEvaluator) {
		super(db, false, changeTracker, documentStorage);
		// Every collaborator is checked for null here, so the methods below use them without
		// further checks.
		if (userService == null)
			throw new IllegalArgumentException("userService");
		if (changeTracker == null)
			throw new IllegalArgumentException("changeTracker");
		if (captureContextService == null)
			throw new IllegalArgumentException("captureContextService");
		if (formBuilderHelper == null)
			throw new IllegalArgumentException("formBuilderHelper");
		if (formEvaluator == null)
			throw new IllegalArgumentException("formEvaluator");
		this.userService = userService;
		this.changeTracker = changeTracker;
		this.captureContextService = captureContextService;
		this.formBuilderHelper = formBuilderHelper;
		this.formEvaluator = formEvaluator;
	}

	/**
	 * Create a change to be added to the change log.
	 * 
	 * @param newFormResult
	 *            The form result that was saved
	 * @param changeType
	 *            The type of change to track
	 * @return A change to be added to the change log
	 */
	private SyncOperation createFormResultChange(FormResultData newFormResult, SyncOperation.ChangeType changeType) {
		// Column names are looked up by getter name, so these strings must match the getters of
		// FormResultData exactly.
		TableMapping mapping = db.getMapping(newFormResult.getClass());
		SyncOperation change = new SyncOperation(mapping.getTableName(), changeType);
		change.putData(mapping.findColumnByGetter("getGuid").getName(), newFormResult.getGuid());
		change.putData(mapping.findColumnByGetter("getFormId").getName(), newFormResult.getFormId());
		change.putData(mapping.findColumnByGetter("getFormVersionGuid").getName(), newFormResult.getFormVersionGuid());
		change.putData(mapping.findColumnByGetter("getUserId").getName(), newFormResult.getUserId());
		change.putData(mapping.findColumnByGetter("getStatus").getName(), newFormResult.getStatus());
		change.putData(mapping.findColumnByGetter("getDate").getName(), newFormResult.getDate());

		return change;
	}

	/**
	 * Creates the change to track for the form result detail
	 * 
	 * @param formResultDetail
	 *            The detail to create the change for
	 * @return A synchronisation change for the form result detail
	 */
	private SyncOperation createFormResultDetailChange(FormResultDetailData formResultDetail) {
		TableMapping mapping = db.getMapping(formResultDetail.getClass());
		SyncOperation change = new SyncOperation(mapping.getTableName(), SyncOperation.ChangeType.Insert);
		change.putData(mapping.findColumnByGetter("getGuid").getName(), formResultDetail.getGuid());
		change.putData(mapping.findColumnByGetter("getFormResultGuid").getName(), formResultDetail.getFormResultGuid());
		change.putData(mapping.findColumnByGetter("getGroupId").getName(), formResultDetail.getGroupId());
		change.putData(mapping.findColumnByGetter("getOrder").getName(), formResultDetail.getOrder());
		change.putData(mapping.findColumnByGetter("getIteration").getName(), formResultDetail.getIteration());
		change.putData(mapping.findColumnByGetter("getText").getName(), formResultDetail.getText());
		change.putData(mapping.findColumnByGetter("getElementId").getName(), formResultDetail.getElementId());
		change.putData(mapping.findColumnByGetter("isReadOnly").getName(), formResultDetail.isReadOnly());
		// Only the value is converted to a text blob for the change; the other detail fields are
		// put in as they are.
		change.putData(mapping.findColumnByGetter("getValue").getName(),
				TextBlobUtils.toTextBlob(formResultDetail.getValue()));
		return change;
	}

	/**
	 * Creates the change to track for the form result metadata
	 * 
	 * @param formResultMetadata
	 *            The metadata to create the change for
	 * @return A synchronisation change for the form result metadata
	 */
	private SyncOperation createFormResultMetadataChange(FormResultMetadataData formResultMetadata) {
		TableMapping mapping = db.getMapping(formResultMetadata.getClass());
		SyncOperation change = new SyncOperation(mapping.getTableName(), SyncOperation.ChangeType.Insert);
		change.putData(mapping.findColumnByGetter("getGuid").getName(), formResultMetadata.getGuid());
		change.putData(mapping.findColumnByGetter("getFormResultGuid").getName(),
				formResultMetadata.getFormResultGuid());
		change.putData(mapping.findColumnByGetter("getKey").getName(), formResultMetadata.getKey());
		change.putData(mapping.findColumnByGetter("getValue").getName(), formResultMetadata.getValue());
		return change;
	}

	/**
	 * Writes the whole response, or nothing if there are failures. The result row must be saved
	 * first because it may assign the GUID that the metadata and detail rows then reference.
	 */
	private SaveFormResponseResponse performSave(FormResponse response,
			List<ElementResponse> failedResponses, SaveFormResponseRequest request, List<ElementResponse> askedQuestions) {
		// On any failure the evaluator context is cleared and nothing is written.
		if (failedResponses.size() > 0) {
			formEvaluator.clearContext();
			return new SaveFormResponseResponse(response, failedResponses);
		}

		saveFormResult(response);
		// Old metadata and details are deleted before new rows are inserted, so each save replaces
		// them rather than adding to them.
		deleteMetadata(response.getGuid());
		saveMetadata(response);
		deleteDetails(response.getGuid());

		int order;
		// In-progress forms store every answer in the tree; other statuses store only the
		// questions that were asked.
		if (response.getStatus().equals(FormResponseStatus.InProgress)) {
			order = saveInProgressFormResultDetails(response);
		} else {
			order = saveFormResultDetails(response, askedQuestions);
		}

		trackDocuments(response.getGuid());

		// If the form is submitted then delete any thumbnails and send the
		// submit message.
		if (response.getStatus().equals(FormResponseStatus.Submitted)) {
			deleteFormResultThumbnails(response.getGuid());
			sendSubmitMessage(request.getApplicationKey(), request.getQueueName(), response, order);
		}

		// map out directly from the form builder for complete/submitted
		// forms
		if (response.getStatus().equals(FormResponseStatus.Completed)
				|| response.getStatus().equals(FormResponseStatus.Submitted)) {
			mapOutValues(response);

			// Form actions run only after the values have been mapped out, and only for completed
			// or submitted forms.
			if (request.getShouldFormActionsExecute())
				formEvaluator.executeResults();
		}

		// The dirty state is reset only after a successful save; the failure return above leaves
		// it as it was.
		response.resetDirty();
		return new SaveFormResponseResponse(response);
	}

	/**
	 * Saves the form result data to the database.
	 * 
	 * @param response
	 *            The form response to save
	 */
	private void saveFormResult(FormResponse response) {
		FormResultData newFormResult = new FormResultData();
		newFormResult.setDate(new Date());
		newFormResult.setFormId(response.getForm().getIdentity().getId());
		newFormResult.setFormVersionGuid(response.getForm().getVersion().getGuid());
		newFormResult.setGuid(response.getGuid());
		newFormResult.setUserId(userService.getUser().getUserID());
		newFormResult.setStatus(response.getStatus());
		SyncOperation.ChangeType changeType = SyncOperation.ChangeType.Update;
		// This is an update when the GUID exists and a row matched. A null GUID, or an update that
		// affects 0 rows, falls through to an insert.
		if (newFormResult.getGuid() == null || db.update(newFormResult) == 0) {
			if (newFormResult.getGuid() == null) {
				newFormResult.setGuid(UUID.randomUUID());
				// The new GUID is written back to the response so that the detail, metadata,
				// document and submit steps all use it.
				response.setGuid(newFormResult.getGuid());
			}
			db.insert(newFormResult);
			changeType = SyncOperation.ChangeType.Insert;
		}

		SyncOperation change = createFormResultChange(newFormResult, changeType);
		changeTracker.track(change);
	}

	/**
	 * Saves the specified answer to the form result detail table. If this
	 * response has children then those are saved - so one answer could result
	 * in multiple records being saved.
	 * 
	 * @param formResultGuid
	 *            The GUID of the form result this answer is associated with
	 * @param response
	 *            The response to write. Child responses are written as well
	 * @param order
	 *            The current order of the response
	 * @param iteration
	 *            The iteration of the response
	 */
	private void saveFormResultDetail(UUID formResultGuid, ElementResponse response, InitialisedRef<Integer> order,
								 int iteration) {

		// Repeatable elements are expected to come from GroupElementResponse, because
		// saveRepeatableGroup casts to that type.
		if (response.getElement() instanceof IRepeatable){
			saveRepeatableGroup(formResultGuid, response, order, iteration);
		}
		else{
			saveInputElementResponse(formResultGuid, response, order, iteration);
		}
	}

	/**
	 * The counter starts at 0, so the returned value equals the number of detail rows written: 5
	 * rows get orders 0 to 4, and 5 is returned.
	 */
	private int saveFormResultDetails(FormResponse response, List<ElementResponse> askedQuestions) {
		InitialisedRef<Integer> order = new InitialisedRef<Integer>(0);

		for (ElementResponse responseElement : askedQuestions) {
			// Group instances and top-level groups, whose container is the Form, get no row of
			// their own; only their questions are stored.
			if (responseElement instanceof GroupInstanceResponse)
				continue;
			if (responseElement instanceof GroupElementResponse) {
				GroupElementResponse groupElementResponse = (GroupElementResponse) responseElement;
				if (groupElementResponse.getElement().getContainer() instanceof Form)
					continue;
			}

			int iteration = 0;
			// Questions inside a repeatable group take the iteration of their instance; all others
			// use 0.
			if (responseElement.getContext() instanceof GroupInstanceResponse) {
				GroupInstanceResponse groupInstanceResponse = (GroupInstanceResponse) responseElement.getContext();
				if (groupInstanceResponse != null)
					iteration = groupInstanceResponse.getIteration();
			}

			saveInputElementResponse(response.getGuid(), responseElement, order, iteration);
		}
		return order.getValue();
	}

	/**
	 * Saves all answers as form result details. For repeatable groups, the group
	 * is stored as an entry and then its child rows as per usual.
	 */
	private int saveInProgressFormResultDetails(FormResponse response) {
		// The counter starts at 0, so the first row gets order 0. Three rows get 0, 1 and 2,
		// and 3 is returned.
		InitialisedRef<Integer> order = new InitialisedRef<Integer>(0);
		for (ElementResponse rootResponse : response.getQuestions()) {
			saveFormResultDetail(response.getGuid(), rootResponse, order, 0);
		}
		return order.getValue();
	}

	private void saveInputElementResponse(UUID formResultGuid, ElementResponse response,
			InitialisedRef<Integer> order, int iteration) {
		FormResultDetailData newFormResultDetail = new FormResultDetailData();
		// A question whose container is not an Element, such as the form itself, is stored with
		// group ID 0.
		Element container = (response.getElement().getContainer() instanceof Element) ? (Element) response.getElement()
				.getContainer() : null;
		newFormResultDetail.setFormResultGuid(formResultGuid);
		newFormResultDetail.setGroupId(container == null ? 0 : container.getIdentity().getId());
		newFormResultDetail.setOrder(order.getValue());
		// The counter is shared through the InitialisedRef across the whole recursive walk, so
		// orders are unique and increase within one save.
		order.setValue(order.getValue() + 1);
		newFormResultDetail.setIteration(iteration);
		newFormResultDetail.setText(response.getQuestionText());
		newFormResultDetail.setValue(response.getAnswer().getAsString());
		newFormResultDetail.setElementId(response.getElement().getIdentity().getId());
		newFormResultDetail.setTemporaryAnswerGuid(response.getTemporaryAnswerGuid());
		// Every detail row gets a fresh GUID, because the old rows were deleted before this.
		newFormResultDetail.setGuid(UUID.randomUUID());
		newFormResultDetail.setReadOnly(response.isMapInReadOnly());

		db.insert(newFormResultDetail);

		SyncOperation change = createFormResultDetailChange(newFormResultDetail);
		changeTracker.track(change);
	}

	private void saveMetadata(FormResponse response) {
		for (NameValuePair nvp : response.getMetadata()) {
			FormResultMetadataData newRecord = new FormResultMetadataData();
			newRecord.setGuid(UUID.randomUUID());
			newRecord.setFormResultGuid(response.getGuid());
			newRecord.setKey(nvp.getKey());
			newRecord.setValue(nvp.getValue());
			db.insert(newRecord);

			SyncOperation change = createFormResultMetadataChange(newRecord);
			changeTracker.track(change);
		}
	}

	/**
	 * A group element response represents a repeatable group. This method handles the
	 * addition of the group and all children question elements.
	 */
	private void saveRepeatableGroup(UUID formResultGuid, ElementResponse response, InitialisedRef<Integer> order,
									 int iteration) {
	    GroupElementResponse groupResponse = (GroupElementResponse) response;

		// We insert a database record for the repeatable group itself
		if (!(groupResponse.getElement().getContainer() instanceof Form)) {
			saveInputElementResponse(formResultGuid, groupResponse, order, iteration);
		}

		// then the iterations of it if it's repeatable
		List<GroupInstanceResponse> instanceResponses = groupResponse.getInstances();
		for (GroupInstanceResponse instanceResponse : instanceResponses) {
			for (ElementResponse child : instanceResponse.getQuestions()) {
				// Children take the instance's iteration, not the iteration passed in for the
				// group.
				saveFormResultDetail(formResultGuid, child, order, instanceResponse.getIteration());
			}
		}
	}

	/**
	 * Sends a submit message for the saved form response.
	 * 
	 * @param applicationKey
	 *            The application key of the message; the response GUID is used
	 *            when this is null
	 * @param submitQueueName
	 *            The name of the queue to submit the result to
	 * @param response
	 *            The form response being saved
	 * @param resultCount
	 *            The number of results written to disk
	 */
	private void sendSubmitMessage(String applicationKey, String submitQueueName, FormResponse response,
			int resultCount) {
		ClientSubmitFormResultRequest submitMessage = new ClientSubmitFormResultRequest();

		submitMessage.getFormResults().add(
				new ClientFormResultType(response.getForm().getIdentity().getId(), response.getGuid(), resultCount));
		submitMessage.getMetadata().addAll(response.getMetadata());

		OutboundMessage message = new OutboundMessage();
		// When no key is given, the response GUID in upper case is used. For this reason the
		// submit runs only after saveFormResult, which has ensured the GUID is set.
		message.setApplicationKey(applicationKey == null ? response.getGuid().toString().toUpperCase() : applicationKey);
		message.setQueueName(submitQueueName);
		message.setBody(submitMessage);

		SendMessageRequest sendMessageRequest = new SendMessageRequest(message);

		this.execute(sendMessageRequest);
	}

	/**
	 * Maps the response values out to the user attributes and capture contexts.
	 * 
	 * @param response
	 *            The form response to map out
	 */
	public void mapOutValues(FormResponse response) {
		// A form with null or empty mappings maps nothing and leaves user attributes unsaved.
		if (response.getForm().getMappings() != null && response.getForm().getMappings().size() > 0) {
			UserAttributeCollection userAttributes = userService.getUserAttributes();

			LinkedHashMap<MappingType, PropertyStore> propertyStores = new LinkedHashMap<MappingType, PropertyStore>();
			// User attributes are placed first; the LinkedHashMap keeps that insertion order for
			// the helper.
			propertyStores.put(MappingType.UserAttribute, userAttributes);

			LinkedHashMap<MappingType, ContextItem> contextCaches = captureContextService.getContexts();
			// The map is shared through the registry, so it is iterated while holding its lock.
			synchronized (contextCaches) {
				for (Map.Entry<MappingType, ContextItem> item : contextCaches.entrySet()) {
					if (!(item.getValue() instanceof PropertyStore))
						continue;
					propertyStores.put(item.getKey(), (PropertyStore) item.getValue());
					// check first form map to decide if we're mapping with or
					// without mapping types
					if (response.getForm().getMappings().get(0).getMappingType() == null)
						break;
				}
			}

			// check first form map to decide if we're mapping with or without
			// mapping types
			if (response.getForm().getMappings().get(0).getMappingType() == null) {
				formBuilderHelper.mapPropertiesWithoutMappingTypes(propertyStores, response, MappingDirection.Out);
			} else {
				formBuilderHelper.mapPropertiesWithMappingTypes(propertyStores, response, MappingDirection.Out);

				// user attributes will have been modified as part of the map-out
				// process so save them
				SaveUserAttributesRequest req = new SaveUserAttributesRequest(userAttributes);
				this.execute(req);
			}
		}
	}

	/**
	 * Saves the specified response to the database
	 * 
	 * @param request
	 *            The request to handle
	 * @return The result of the save
	 */
	@Override
	protected SaveFormResponseResponse handleRequest(final SaveFormResponseRequest request) {

		final FormResponse response = request.getFormResponse();

		// If the form is in Progress, simply save without going through the
		// validation etc.
		if (response.getStatus() == FormResponseStatus.InProgress) {
			// In-progress saves skip validation and action evaluation, and use the questions the
			// response itself reports as asked.
			return performSave(response, new ArrayList<ElementResponse>(), request, request.getFormResponse().getAskedQuestions());
		}

		final EvaluateFormResponseResponse evaluationResponse = (EvaluateFormResponseResponse) this
				.execute(new EvaluateFormResponseRequest(response));

		// When validation fails, the response is returned with its failures and nothing is
		// written.
		if (evaluationResponse.getFailedResponses().size() > 0) {
			return new SaveFormResponseResponse(response, evaluationResponse.getFailedResponses());
		}

		// With action evaluation turned off, the save runs at once with no failures.
		if (request.getShouldPerformActionEvaluation() == false)
			return performSave(response, new ArrayList<ElementResponse>(), request, evaluationResponse.getAskedQuestions());

		// There are no validation errors to handle. The form actions
		// are evaluated and the save happens in the callback
		formEvaluator.setEvaluationCallback(new IFormActionEvaluationCallback() {
			@Override
			public void evaluationCancelled() {
				throw new NotImplementedException();
			}

			@Override
			public void evaluationComplete(List<ElementResponse> validationErrors) {
				saveFormResponseResponse = performSave(response, validationErrors, request, evaluationResponse.getAskedQuestions());
			}
		});

		formEvaluator.evaluate(response, TriggerLocation.Client);

		// This is the value stored by evaluationComplete. It reflects this request only if
		// evaluate invokes the callback before returning.
		return saveFormResponseResponse;
	}
}
