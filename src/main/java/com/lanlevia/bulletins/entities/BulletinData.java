/*
 * Holds one row of the TM_INBOX table. The column mapping sits on the setters through @ColumnName
 * rather than on fields or getters. The GUID setter is marked as primary key, and the user id
 * setter is indexed. The getters simply return what the setters stored.
 */
package com.lanlevia.bulletins.entities;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.Indexed;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.Date;
import java.util.UUID;

@TableName("TM_INBOX")
public class BulletinData{
	private UUID guid;
	private Date date;
	private String category;
	private String action;
	private String actionText;
	private String subject;
	private String body;
	private int userId;
	private boolean read;
	private boolean completed;
	private String reference;
	/**
	 * Flag stored in the IBX_PAYLOAD column.
	 */
	private boolean payloadExists;
	private boolean requiresAttention;


	public String getAction() {
		return action;
	}
	public String getActionText() {
		return actionText;
	}
	public String getBody() {
		return body;
	}
	public String getCategory() {
		return category;
	}

	public Date getDate() {
		return date;
	}
	public UUID getGuid() {
		return guid;
	}
	public String getReference() {
		return reference;
	}
	public String getSubject() {
		return subject;
	}
	public int getUserId() {
		return userId;
	}
	public boolean isCompleted() {
		return completed;
	}
	public boolean isPayloadExists() {
		return payloadExists;
	}
	public boolean isRead() {
		return read;
	}

	public boolean isRequiresAttention() {
		return requiresAttention;
	}
	@ColumnName("IBX_ACTION")
	public void setAction(String action) {
		this.action = action;
	}
	@ColumnName("IBX_ACTION_TEXT")
	public void setActionText(String actionText) {
		this.actionText = actionText;
	}
	@ColumnName("IBX_BODY")
	public void setBody(String body) {
		this.body = body;
	}
	@ColumnName("IBX_CATEGORY")
	public void setCategory(String category) {
		this.category = category;
	}
	@ColumnName("IBX_COMPLETED")
	public void setCompleted(boolean completed) {
		this.completed = completed;
	}
	@ColumnName("IBX_DATE")
	public void setDate(Date date) {
		this.date = date;
	}
	/**
	 * Marked primary key, so each row is identified by this UUID.
	 */
	@ColumnName("IBX_GUID")
	@PrimaryKey
	public void setGuid(UUID guid) {
		this.guid = guid;
	}
	/**
	 * The getter reads this flag as isPayloadExists, while the column is named IBX_PAYLOAD.
	 */
	@ColumnName("IBX_PAYLOAD")
	public void setPayloadExists(boolean payloadExists) {
		this.payloadExists = payloadExists;
	}
	@ColumnName("IBX_READ")
	public void setRead(boolean read) {
		this.read = read;
	}
	@ColumnName("IBX_REF")
	public void setReference(String reference) {
		this.reference = reference;
	}

	@ColumnName("IBX_REQUIRES_ATTENTION")
	public void setRequiresAttention(boolean value){
		this.requiresAttention = value;
	}

	@ColumnName("IBX_SUBJECT")
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * Indexed, so rows can be selected by user without a full scan.
	 */
	@ColumnName("IBX_USR_ID")
	@Indexed
	public void setUserId(int userId) {
		this.userId = userId;
	}
}
