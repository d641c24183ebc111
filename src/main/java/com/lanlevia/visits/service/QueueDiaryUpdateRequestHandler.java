/*
 * Checks a queued diary change (create, update, move, unschedule or delete) for a busy-time,
 * work-item or visit entry, records the pending change on the stored item, and keeps one queue
 * record per item GUID before starting asynchronous queue processing. handleRequest checks the
 * pending dates against the operation. handleUpdate then loads the item, copies its current
 * schedule, provider and title into the operation, writes the pending values onto the item, and
 * builds the JSON payload through getRequestBody before saving the item. The queue record is then
 * overwritten field by field from the operation. RequestBody and RequestBodyDateRange only give
 * Gson the payload shape.
 */
package com.lanlevia.visits.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.caching.CacheManager;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.visits.entities.DiaryEvent;
import com.lanlevia.visits.entities.DiaryItemType;
import com.lanlevia.visits.entities.DiaryQueueOperation;
import com.lanlevia.visits.entities.DiaryUpdateOperation;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.diary.IDiaryItem;

import java.util.Calendar;
import java.util.Date;

public class QueueDiaryUpdateRequestHandler extends
		DatabaseRequestHandler<QueueDiaryUpdateRequest, QueueDiaryUpdateResponse> {

	/**
	 * Created once, when the handler is built; handleRequest reads its time to stamp the queue
	 * record.
	 */
	private Calendar c = Calendar.getInstance();

	/**
	 * Gives the current user, whose credential user name becomes the payload's resource.
	 */
	private IUserService userService;

	public QueueDiaryUpdateRequestHandler(IDatabase db,
			IUserService userService) {

		super(db);

		if (db == null)
			throw new IllegalArgumentException(
					"Database not setup in the container");

		if (userService == null)
			throw new IllegalArgumentException(
					"User service not setup in the container");

		this.userService = userService;
	}

	/**
	 * Returns an empty string when the guard below applies, or when no switch branch builds a
	 * body, as for Delete, where body stays null.
	 */
	private String getRequestBody(IDiaryItem diaryItem,
			DiaryQueueOperation diaryQueueOperation, String userResource) {

		if (diaryItem.getItemType() == DiaryItemType.Visit
				&& diaryQueueOperation.getOperation() != DiaryUpdateOperation.Move
				&& diaryQueueOperation.getOperation() != DiaryUpdateOperation.RemoveSchedule)
			// visits only carry a payload when moved or unscheduled
			return "";

		String json = "";
		RequestBodyDateRange when = null;
		RequestBodyDateRange original = null;
		RequestBody body = null;
		String reasonCode = null;

		// Create and Update always send a when range, plus reason code, description and resource;
		// Move and RemoveSchedule send when only if pending dates exist, add duration, and omit
		// reason, description and resource.
		switch (diaryQueueOperation.getOperation()) {
		case Create:
		case Update:
			body = new RequestBody();
			body.setEventType(diaryItem.getItemType().toString());

			RequestBodyDateRange newDates = new RequestBodyDateRange();
			newDates.setStart(diaryItem.getPendingStartDate());
			newDates.setEnd(diaryItem.getPendingEndDate());

			body.setWhen(newDates);

			RequestBodyDateRange previousDates = new RequestBodyDateRange();
			previousDates.setStart(diaryItem.getScheduleStartDate());
			previousDates.setEnd(diaryItem.getScheduleEndDate());

			// previousDates is always built but only attached when the item has scheduled dates;
			// Gson skips null fields by default, so original is then absent from the JSON.
			body.setOriginal(diaryItem.hasScheduledDates() ? previousDates
					: null);
			body.setTimestamp(diaryQueueOperation.getTimestamp());
			body.setProvider(diaryQueueOperation.getProvider());
			// The guard at the top keeps visits out of this branch, and this check also keeps a
			// Visit from ever being cast to DiaryEvent.
			reasonCode = (diaryItem.getItemType() != DiaryItemType.Visit ? ((DiaryEvent) diaryItem)
					.getReasonCode() : null);
			body.setReasonCode(reasonCode);
			body.setDescription(diaryItem.getDescription());
			body.setResource(userResource);

			break;

		case RemoveSchedule:
		case Move:
			body = new RequestBody();
			body.setEventType(diaryItem.getItemType().toString());

			// when stays null, and is left out of the JSON, if the item reports no pending dates;
			// for RemoveSchedule handleUpdate has just copied the request's pending dates, which
			// handleRequest requires to be null, onto the item.
			when = diaryItem.hasPendingDates() ? new RequestBodyDateRange()
					: null;
			if (when != null) {
				when.setStart(diaryItem.getPendingStartDate());
				when.setEnd(diaryItem.getPendingEndDate());
			}

			original = diaryItem.hasScheduledDates() ? new RequestBodyDateRange()
					: null;
			if (original != null) {
				original.setStart(diaryItem.getScheduleStartDate());
				original.setEnd(diaryItem.getScheduleEndDate());
			}

			// The duration comes from the item, which handleUpdate sets from the request only when
			// the request gives one; otherwise the item keeps its earlier estimate.
			if (diaryItem.getPendingEstimatedDuration() != null)
				body.setDuration(diaryItem.getPendingEstimatedDuration());

			body.setWhen(when);
			body.setOriginal(diaryItem.hasScheduledDates() ? original : null);
			body.setTimestamp(diaryQueueOperation.getTimestamp());
			body.setProvider(diaryQueueOperation.getProvider());
			break;
		}

		// SimpleDateFormat pattern with milliseconds and a numeric zone offset; it applies to the
		// timestamp and to every start and end date in the ranges.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZ").create();

		json = body != null ? gson.toJson(body) : json;

		return json;
	}

	/**
	 * Returns false without changing anything when no item is found. Busy time and work items are
	 * read as DiaryEvent; a visit is loaded only for Move or RemoveSchedule, so any other visit
	 * operation returns false and nothing is queued.
	 */
	private boolean handleUpdate(DiaryQueueOperation diaryQueueOperation) {
		IDiaryItem diaryItem = null;

		switch (diaryQueueOperation.getItemType()) {
		case BusyTime:
		case WorkItem:
			diaryItem = db.get(DiaryEvent.class,
					diaryQueueOperation.getItemGuid());
			break;

		case Visit:

			if (diaryQueueOperation.getOperation() == DiaryUpdateOperation.Move
					|| diaryQueueOperation.getOperation() == DiaryUpdateOperation.RemoveSchedule)
				diaryItem = db.get(Visit.class,
						diaryQueueOperation.getItemGuid());

			// Clears the cached visit read so the next read sees the pending change; it returns at
			// once when no visit was loaded.
			removeCachedGetVisitRequest(diaryItem);

			break;
		}

		if (diaryItem == null)
			return false;

		// The item's current schedule, provider and title are copied before its pending fields
		// change, so the operation holds both the old and the new state.
		diaryQueueOperation.setTimestamp(new Date());
		diaryQueueOperation.setScheduledStartDate(diaryItem
				.getScheduleStartDate());
		diaryQueueOperation.setScheduledEndDate(diaryItem.getScheduleEndDate());
		diaryQueueOperation.setProvider(diaryItem.getProvider());
		diaryQueueOperation.setTitle(diaryItem.getDiaryTitle());

		// Delete leaves the item's pending dates as they were; every other operation overwrites
		// them, and for RemoveSchedule the copied values are null.
		if (diaryQueueOperation.getOperation() != DiaryUpdateOperation.Delete) {
			diaryItem.setPendingStartDate(diaryQueueOperation
					.getPendingStartDate());
			diaryItem
					.setPendingEndDate(diaryQueueOperation.getPendingEndDate());
		}

		if (diaryQueueOperation.getPendingEstimatedDuration() != null)
			diaryItem.setPendingEstimatedDuration(diaryQueueOperation
					.getPendingEstimatedDuration());

		diaryItem.setPendingOperation(diaryQueueOperation.getOperation());

		// The body must be built after the pending fields and operation are set on the item,
		// because it reads them back. The user's user name goes into the body's resource
		// field.
		diaryQueueOperation.setRequestBody(getRequestBody(diaryItem,
				diaryQueueOperation, userService.getUser().getCredentials()
						.getUsername()));

		// The item is saved only after the payload has been built from its updated fields.
		db.update(diaryItem);

		return true;
	}

	/**
	 * Builds a GetVisitRequest only to get its cache key, so the removed key is the one that
	 * request type produces for this GUID.
	 */
	private void removeCachedGetVisitRequest(IDiaryItem diaryItem) {
		if (diaryItem == null)
			return;
		GetVisitRequest req = new GetVisitRequest(diaryItem.getGuid());
		String cacheKey = req.getCacheKey();
		CacheManager.getCache().remove(cacheKey);
	}

	/**
	 * Example: Move with both pending dates passes the checks; Delete with a pending start throws;
	 * Update with a start but no end throws. Only Create may omit the item GUID.
	 */
	@Override
	protected QueueDiaryUpdateResponse handleRequest(
			QueueDiaryUpdateRequest request) {

		DiaryQueueOperation diaryQueueOperation = request
				.getDiaryQueueOperation();

		if (diaryQueueOperation == null)
			throw new IllegalArgumentException(
					"You must provide a diary queue operation.");

		if (diaryQueueOperation.getOperation() != DiaryUpdateOperation.Create
				&& diaryQueueOperation.getItemGuid() == null)
			throw new IllegalArgumentException(
					"you must provide a valid Visit Guid.");

		// Delete and RemoveSchedule must carry no pending dates; Create, Update and Move must
		// carry both.
		if (diaryQueueOperation.getOperation() == DiaryUpdateOperation.Delete
				|| diaryQueueOperation.getOperation() == DiaryUpdateOperation.RemoveSchedule) {
			if (request.getDiaryQueueOperation().getPendingStartDate() != null
					|| request.getDiaryQueueOperation().getPendingEndDate() != null)
				throw new IllegalArgumentException(
						"You should not provide pending dates for this operation.");
		} else if (diaryQueueOperation.getPendingStartDate() == null
				|| diaryQueueOperation.getPendingEndDate() == null)
			throw new IllegalArgumentException(
					"You must provide a valid date for the new start and end dates.");

		// If the item is not found, nothing is stored or processed and the response reports queued
		// as false.
		if (!handleUpdate(diaryQueueOperation))
			return new QueueDiaryUpdateResponse(false);

		// Queue records are looked up by item GUID, so a second change to the same item reuses and
		// overwrites the earlier record instead of adding another.
		boolean isNew = false;
		DiaryQueueOperation dbDiaryQueueOperation = db.get(
				DiaryQueueOperation.class, diaryQueueOperation.getItemGuid());
		if (dbDiaryQueueOperation == null) {
			isNew = true;
			dbDiaryQueueOperation = new DiaryQueueOperation();
			dbDiaryQueueOperation
					.setItemGuid(diaryQueueOperation.getItemGuid());
		}

		// Batch and result are reset so a reused record keeps nothing from an earlier processing
		// run.
		dbDiaryQueueOperation.setBatch(null);
		dbDiaryQueueOperation.setTimestamp(c.getTime());
		dbDiaryQueueOperation.setResult(null);
		dbDiaryQueueOperation.setItemType(diaryQueueOperation.getItemType());
		dbDiaryQueueOperation.setOperation(diaryQueueOperation.getOperation());
		dbDiaryQueueOperation.setProvider(diaryQueueOperation.getProvider());
		dbDiaryQueueOperation.setTitle(diaryQueueOperation.getTitle());
		dbDiaryQueueOperation.setScheduledStartDate(diaryQueueOperation
				.getScheduledStartDate());
		dbDiaryQueueOperation.setScheduledEndDate(diaryQueueOperation
				.getScheduledEndDate());
		dbDiaryQueueOperation.setPendingStartDate(diaryQueueOperation
				.getPendingStartDate());
		dbDiaryQueueOperation.setPendingEndDate(diaryQueueOperation
				.getPendingEndDate());
		dbDiaryQueueOperation.setPendingEstimatedDuration(diaryQueueOperation
				.getPendingEstimatedDuration());
		dbDiaryQueueOperation.setRequestBody(diaryQueueOperation
				.getRequestBody());

		if (isNew)
			db.insert(dbDiaryQueueOperation);
		else
			db.update(dbDiaryQueueOperation);

		// Queue processing starts asynchronously; the response reports queued as true without
		// waiting for it.
		executeAsync(new ProcessDiaryQueueRequest(false));

		return new QueueDiaryUpdateResponse(true);
	}

	/**
	 * Gson serializes the fields directly, so a field's name is its JSON key and renaming a field
	 * changes the payload.
	 */
	private class RequestBody {
		private String description;
		private Integer duration;
		private String eventType;
		private RequestBodyDateRange original;
		private String provider;
		private String reasonCode;
		private String resource;
		private Date timestamp;
		private RequestBodyDateRange when;

		public String getDescription() {
			return description;
		}

		public Integer getDuration() {
			return duration;
		}

		public String getEventType() {
			return eventType;
		}

		public RequestBodyDateRange getOriginal() {
			return original;
		}

		public String getProvider() {
			return provider;
		}

		public String getReasonCode() {
			return reasonCode;
		}

		public String getResource() {
			return resource;
		}

		public Date getTimestamp() {
			return timestamp;
		}

		public RequestBodyDateRange getWhen() {
			return when;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setDuration(Integer duration) {
			this.duration = duration;
		}

		public void setEventType(String eventType) {
			this.eventType = eventType;
		}

		public void setOriginal(RequestBodyDateRange original) {
			this.original = original;
		}

		public void setProvider(String provider) {
			this.provider = provider;
		}

		public void setReasonCode(String reasonCode) {
			this.reasonCode = reasonCode;
		}

		public void setResource(String resource) {
			this.resource = resource;
		}

		public void setTimestamp(Date timestamp) {
			this.timestamp = timestamp;
		}

		public void setWhen(RequestBodyDateRange when) {
			this.when = when;
		}
	}

	/**
	 * Start and end pair, serialized under the payload's when and original keys.
	 */
	private class RequestBodyDateRange {
		private Date end;
		private Date start;

		public Date getEnd() {
			return end;
		}

		public Date getStart() {
			return start;
		}

		public void setEnd(Date end) {
			this.end = end;
		}

		public void setStart(Date start) {
			this.start = start;
		}
	}

}
