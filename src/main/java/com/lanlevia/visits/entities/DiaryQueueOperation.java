/*
 * Holds one queued diary change as a row of TM_DIARY_OPERATION_QUEUE: the operation, item,
 * provider, request body, batch id and the result. Column names are declared only on the setters,
 * and the getters carry none, so each persisted property needs an annotated setter.
 * DiaryUpdateItemDetail reads two sets of dates. The pending dates and pending duration supply the
 * values that the Create and Move messages show. The scheduled dates supply the value that
 * RemoveSchedule shows, and they are preferred for display times except on Create. No field is
 * validated or defaulted, so any field, operation and result included, may be null until set.
 */
package com.lanlevia.visits.entities;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.Date;
import java.util.UUID;

@TableName("TM_DIARY_OPERATION_QUEUE")
public class DiaryQueueOperation {

	/**
	 * DiaryUpdateItemDetail switches on this value to build its description, so a row meant for
	 * display needs it set.
	 */
	private DiaryUpdateOperation operation;
	private String provider;
	private String requestBody;
	/**
	 * Groups queued rows under one UUID. Nothing here ties the batch to the item GUID.
	 */
	private UUID batch;
	private UUID itemGuid;
	private String title;
	/**
	 * DiaryUpdateItemDetail allows a retry only for ServerError or Forbidden, and allows a clear
	 * for any other value, null included.
	 */
	private DiaryUpdateOperationResult result;

	private Date timestamp;

	private DiaryItemType itemType;

	private Date scheduledEndDate;
	private Date scheduledStartDate;
	
	private Date pendingEndDate;
	private Date pendingStartDate;

	/**
	 * Boxed so that a missing duration can be stored as null rather than as zero.
	 */
	private Integer estimatedDuration;
	/**
	 * A non-null value turns a Move into the duration-update message in
	 * DiaryUpdateItemDetail.getDescription. Null keeps it as a move to the pending start.
	 */
	private Integer pendingEstimatedDuration;
	
	@ColumnName("DOQ_BATCH")
	public void setBatch(UUID batch) {
		this.batch = batch;
	}

	@ColumnName("DOQ_DURATION")
	public void setEstimatedDuration(Integer estimatedDuration) {
		this.estimatedDuration = estimatedDuration;
	}

	@PrimaryKey
	@ColumnName("DOQ_ITEM_GUID")
	public void setItemGuid(UUID itemGuid) {
		this.itemGuid = itemGuid;
	}

	@ColumnName("DOQ_ITEM_TYPE")
	public void setItemType(DiaryItemType itemType) {
		this.itemType = itemType;
	}

	@ColumnName("DOQ_OPERATION")
	public void setOperation(DiaryUpdateOperation operation) {
		this.operation = operation;
	}

	@ColumnName("DOQ_PENDING_END_DATE_TIME")
	public void setPendingEndDate(Date endDate) {
		this.pendingEndDate = endDate;
	}

	@ColumnName("DOQ_PENDING_DURATION")
	public void setPendingEstimatedDuration(Integer estimatedDuration) {
		this.pendingEstimatedDuration = estimatedDuration;
	}

	@ColumnName("DOQ_PENDING_START_DATE_TIME")
	public void setPendingStartDate(Date startDate) {
		this.pendingStartDate = startDate;
	}

	@ColumnName("DOQ_PROVIDER")
	public void setProvider(String provider) {
		this.provider = provider;
	}

	@ColumnName("DOQ_REQUEST_BODY")
	public void setRequestBody(String requestBody) {
		this.requestBody = requestBody;
	}

	@ColumnName("DOQ_RESULT")
	public void setResult(DiaryUpdateOperationResult result) {
		this.result = result;
	}

	@ColumnName("DOQ_SCHED_END_DATE_TIME")
	public void setScheduledEndDate(Date schedEndDate) {
		this.scheduledEndDate = schedEndDate;
	}

	@ColumnName("DOQ_SCHED_START_DATE_TIME")
	public void setScheduledStartDate(Date schedStartDate) {
		this.scheduledStartDate = schedStartDate;
	}

	@ColumnName("DOQ_TIMESTAMP")
	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	@ColumnName("DOQ_TITLE")
	public void setTitle(String title) {
		this.title = title;
	}

	public UUID getBatch() {
		return batch;
	}

	public Integer getEstimatedDuration() {
		return estimatedDuration;
	}

	public UUID getItemGuid() {
		return itemGuid;
	}

	public DiaryItemType getItemType() {
		return itemType;
	}

	public DiaryUpdateOperation getOperation() {
		return operation;
	}

	public Date getPendingEndDate() {
		return pendingEndDate;
	}

	public Integer getPendingEstimatedDuration() {
		return pendingEstimatedDuration;
	}

	public Date getPendingStartDate() {
		return pendingStartDate;
	}

	public String getProvider() {
		return provider;
	}

	public String getRequestBody() {
		return requestBody;
	}

	public DiaryUpdateOperationResult getResult() {
		return result;
	}

	public Date getScheduledEndDate() {
		return scheduledEndDate;
	}

	public Date getScheduledStartDate() {
		return scheduledStartDate;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public String getTitle() {
		return title;
	}

}
