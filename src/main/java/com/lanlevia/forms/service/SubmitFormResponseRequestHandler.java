/*
 * Marks form results as submitted and queues one outbound message for each result it newly
 * submits. handleRequest first updates each result's status and records a sync change for it. It
 * then fetches form identities through a GetFormIdentityRequest, and only after that calls
 * sendSubmitMessage with the guids whose status it actually changed. sendSubmitMessage loads a
 * summary row per result with a parameterised query, attaches metadata, removes stored thumbnails
 * and dispatches a SendMessageRequest. The response carries the identity map, not the list of
 * submitted guids.
 */
package com.lanlevia.forms.service;

import messaging.OutboundMessage;

import com.lanlevia.common.service.SendMessageRequest;
import com.lanlevia.common.service.sync.SyncOperation;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.sqlite.TableMapping;
import com.lanlevia.forms.core.FormResponseStatus;
import com.lanlevia.forms.data.FormResultData;
import com.lanlevia.forms.messages.ClientFormResultType;
import com.lanlevia.forms.messages.ClientSubmitFormResultRequest;
import com.lanlevia.forms.ui.IDocumentStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SubmitFormResponseRequestHandler extends FormResponseHandlerBase<SubmitFormResponseRequest, SubmitFormResponseResponse>{

	public SubmitFormResponseRequestHandler(IDatabase database, SyncTracker changeTracker, IDocumentStorage documentStorage) {
		super(database, false, changeTracker, documentStorage);
	}

	/**
	 * Query template whose %s is replaced by one ? per guid; it yields each result's guid, form id
	 * and number of detail rows, ordered by job line sort, then section order, then result date.
	 */
	String getClientFormResultType = "SELECT FB_RESULT.FBR_GUID as ResultGuid, FB_RESULT.FBR_FBF_ID as FormId, COUNT(FRD_FBR_GUID) as ElementCount " +
			"FROM FB_RESULT " +
			"LEFT JOIN FB_RESULT_DETAIL ON FBR_GUID = FRD_FBR_GUID " +
			"INNER JOIN FB_FORM ON FBR_FBF_ID = FBF_ID " +
			"LEFT OUTER JOIN JM_JOB_LINE ON JBD_FBR_GUID = FB_RESULT.FBR_GUID " +
			"WHERE FB_RESULT.FBR_GUID IN (%s) " +
			"GROUP BY FB_RESULT.FBR_GUID, FB_RESULT.FBR_FBF_ID, FB_RESULT.FBR_DATE, JBD_SORT, JBD_SECTION_ORDER " +
			"ORDER BY JBD_SORT ASC, JBD_SECTION_ORDER ASC, FB_RESULT.FBR_DATE ASC";

	private void sendSubmitMessage(List<UUID> resultGuids, String applicationKey, String queueName) {
		StringBuilder parameterBuilder = new StringBuilder();
		// Builds the placeholder list, e.g. three guids give "?,?,?", so the guid values are bound
		// as parameters instead of being pasted into the SQL.
		for (int i = 0; i < resultGuids.size(); i++) {
			if (i > 0)
				parameterBuilder.append(",");
			parameterBuilder.append("?");
		}

		final String sql = String.format(getClientFormResultType, parameterBuilder.toString());

		List<ClientFormResultType> formResultTypes = db.query(ClientFormResultType.class, sql, (Object[])resultGuids.toArray());

		// Each row becomes its own request holding a single form result plus that result's
		// metadata.
		for (int i = 0; i < formResultTypes.size(); i++) {
			ClientFormResultType result = formResultTypes.get(i);
			ClientSubmitFormResultRequest request = new ClientSubmitFormResultRequest();
			request.getFormResults().add(result);

			request.getMetadata().addAll(getMetadata(result.getResultGuid()));

			OutboundMessage msg = new OutboundMessage();
			msg.setBody(request);
			msg.setApplicationKey(applicationKey);
			msg.setQueueName(queueName);

			// Thumbnails for the result are removed before its message is executed.
			deleteFormResultThumbnails(result.getResultGuid());
			SendMessageRequest sendMessageRequest = new SendMessageRequest(msg, null);
			execute(sendMessageRequest);
		}
	}
	
	@Override
	protected SubmitFormResponseResponse handleRequest(SubmitFormResponseRequest request) {
		List<UUID> submittedFormResultGuids = new ArrayList<UUID>();
		
		TableMapping tableMapping = db.getMapping(FormResultData.class);
		for (UUID resultGuid : request.getResultGuids()) {
			FormResultData formResultData = (FormResultData) db.get(FormResultData.class, resultGuid);
			// Unknown guids and results already Submitted are skipped, so repeating a request
			// neither re-tracks nor re-sends them.
			if (formResultData == null) continue;
			if (formResultData.getStatus() == FormResponseStatus.Submitted) continue;
			
			submittedFormResultGuids.add(resultGuid);
			formResultData.setStatus(FormResponseStatus.Submitted);
			db.update(formResultData);
			
			// The sync change holds just the guid and status columns, with their names looked up
			// through the table mapping by getter.
			SyncOperation operation = new SyncOperation(tableMapping.getTableName(), SyncOperation.ChangeType.Update);
			operation.putData(tableMapping.findColumnByGetter("getGuid").getName(), formResultData.getGuid());
			operation.putData(tableMapping.findColumnByGetter("getStatus").getName(), formResultData.getStatus());
			changeTracker.track(operation);				
		}

		// Identities are fetched for every requested guid, including ones skipped above.
		GetFormIdentityRequest getFormIdentityRequest = new GetFormIdentityRequest(request.getResultGuids());
		GetFormIdentityResponse getFormIdentityResponse = (GetFormIdentityResponse) execute(getFormIdentityRequest);


		sendSubmitMessage(submittedFormResultGuids, request.getApplicationKey(), request.getQueueName());

		SubmitFormResponseResponse response = new SubmitFormResponseResponse(getFormIdentityResponse.getFormIdentityByResultGuid());
		return response;
	}
}
