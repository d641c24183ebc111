/*
 * A status-change message for a visit: an action, the from and to statuses, dates, a reason, notes
 * and metadata, keyed by a VisitIdentityType. Every field except metadata is a nullable reference
 * that only its setter fills. getMessageContext reads only identity, turning its GUID into a
 * one-entry header map.
 */
package com.lanlevia.visits.messages;

import com.lanlevia.common.messages.DateTimeRangeType;
import com.lanlevia.common.messages.IProvideMessageContext;
import com.lanlevia.common.messages.NameValuePairType;

import java.util.Date;
import java.util.Hashtable;

public class UpdateVisitStatusBase implements IProvideMessageContext
{
	private StatusActionType action;
	/**
	 * A Boolean, so it has three states: null until set, then true or false. It is stored apart
	 * from action, and neither setter touches the other.
	 */
	private Boolean actionSpecified;
	private DateTimeRangeType actual;
	private Date date;
	private String fromStatus;
	private VisitIdentityType identity;

	/**
	 * Final and created with the object, so it is never null. With no setter, callers fill it
	 * through the list that getMetadata returns.
	 */
	private final java.util.ArrayList<NameValuePairType> metadata = new java.util.ArrayList<NameValuePairType>();
	private String notes;
	private String processReference;
	private String reasonCode;
	private String reasonDescription;
	private String toStatus;

	public UpdateVisitStatusBase()
	{
		super();
	}

	public StatusActionType getAction()
	{
		return action;
	}

	public Boolean getActionSpecified()
	{
		return actionSpecified;
	}

	public DateTimeRangeType getActual()
	{
		return actual;
	}

	public Date getDate()
	{
		return date;
	}

	public String getFromStatus()
	{
		return fromStatus;
	}

	public VisitIdentityType getIdentity()
	{
		return identity;
	}

	/**
	 * Builds a new Hashtable on each call. It holds TM-VISITGUID mapped to the GUID's text only
	 * when identity and its GUID are both non-null. A null identity gives an empty map, not an
	 * exception, because the check goes through getIdentity first.
	 */
	public Hashtable<String, String> getMessageContext()
	{
		Hashtable<String, String> messageContext = new Hashtable<String, String>();
		if (this.getIdentity() != null && this.getIdentity().getGuid() != null)
		{
			messageContext.put("TM-VISITGUID", this.getIdentity().getGuid().toString());
		}

		return messageContext;
	}

	/**
	 * Returns the live list, not a copy, so entries added here stay in this message.
	 */
	public java.util.ArrayList<NameValuePairType> getMetadata()
	{
		return this.metadata;
	}

	public String getNotes()
	{
		return notes;
	}

	public String getProcessReference()
	{
		return processReference;
	}

	public String getReasonCode()
	{
		return reasonCode;
	}

	public String getReasonDescription()
	{
		return reasonDescription;
	}

	public String getToStatus()
	{
		return toStatus;
	}

	public void setAction(StatusActionType value)
	{
		this.action = value;
	}

	public void setActionSpecified(Boolean value)
	{
		this.actionSpecified = value;
	}

	public void setActual(DateTimeRangeType value)
	{
		this.actual = value;
	}

	public void setDate(Date value)
	{
		this.date = value;
	}

	public void setFromStatus(String value)
	{
		this.fromStatus = value;
	}

	public void setIdentity(VisitIdentityType value)
	{
		this.identity = value;
	}

	public void setNotes(String value)
	{
		this.notes = value;
	}

	public void setProcessReference(String value)
	{
		this.processReference = value;
	}

	public void setReasonCode(String value)
	{
		this.reasonCode = value;
	}

	public void setReasonDescription(String value)
	{
		this.reasonDescription = value;
	}

	public void setToStatus(String value)
	{
		this.toStatus = value;
	}
}
