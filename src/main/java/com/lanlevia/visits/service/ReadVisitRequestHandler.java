package com.lanlevia.visits.service;

import com.lanlevia.common.service.SendMessageRequest;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.common.service.sync.SyncOperation;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.messages.IVisitsTranslator;

import java.util.Date;

/**
 * Marks a visit as retrieved only once. The first call sets the retrieved flag and date, saves the
 * visit, tracks a sync update for the job header row and sends a read-visit message built by the
 * translator. A later call for a visit already retrieved returns null and changes nothing, so
 * callers must allow a null response.
 */
public class ReadVisitRequestHandler extends
		DatabaseRequestHandler<ReadVisitRequest, ReadVisitResponse> {

	private IUserService userService;
	private IVisitsTranslator visitsTranslator;
	private final SyncTracker changeTracker;

	public ReadVisitRequestHandler(IDatabase db, IUserService userService,
			IVisitsTranslator visitsTranslator, SyncTracker changeTracker) {
		super(db);

		if (userService == null)
			throw new IllegalArgumentException("userService");

		if (visitsTranslator == null)
			throw new IllegalArgumentException("visitsTranslator");

		if (changeTracker == null)
			throw new IllegalArgumentException("changeTracker");

		this.userService = userService;
		this.visitsTranslator = visitsTranslator;
		this.changeTracker = changeTracker;
	}

	@Override
	public ReadVisitResponse handleRequest(ReadVisitRequest request) {
		Visit visit = request.getVisit();

		// If the visit has already been retrieved there is no need to
		// retrieve it again.
		if (visit.isRetrieved())
			return null;

		visit.setRetrieved(true);
		visit.setRetrievedDate(new Date());
		db.update(visit);
		// The sync update reuses the values just saved, keyed by the visit GUID, so the tracked
		// row matches the local one.
		SyncOperation operation = new SyncOperation("JM_JOB_HEADER",
				SyncOperation.ChangeType.Update);
		operation.putData("JBH_GUID", visit.getGuid());
		operation.putData("JBH_RETRIEVED", visit.isRetrieved());
		operation.putData("JBH_RETRIEVED_DATE",
				visit.getRetrievedDate());
		changeTracker.track(operation);

		// The translator builds the outgoing message from the visit plus the user and user
		// attributes from the user service.
		execute(new SendMessageRequest(visitsTranslator
				.translateToReadVisitRequest(visit, userService.getUser(),
						userService.getUserAttributes())));

		return new ReadVisitResponse();
	}
}
