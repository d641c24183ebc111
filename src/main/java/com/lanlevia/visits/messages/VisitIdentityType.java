/*
 * Identifies a visit by GUID, reference, company, work type and user. All five fields start null,
 * and the setters store values as given.
 */
package com.lanlevia.visits.messages;

import com.lanlevia.common.messages.UserType;

public class VisitIdentityType
{
	private String company;
	/**
	 * The only field that the getMessageContext methods of UpdateVisitRequest and
	 * UpdateVisitStatusBase read; when it is null, they add no TM-VISITGUID entry.
	 */
	private java.util.UUID guid;
	private String reference;
	private UserType user;
	private String workType;

	public VisitIdentityType()
	{
		super();
	}

	public String getCompany()
	{
		return company;
	}

	public java.util.UUID getGuid()
	{
		return guid;
	}

	public String getReference()
	{
		return reference;
	}

	public UserType getUser()
	{
		return user;
	}

	public String getWorkType()
	{
		return workType;
	}

	public void setCompany(String value)
	{
		company  = value;
	}

	public void setGuid(java.util.UUID value)
	{
		guid  = value;
	}

	public void setReference(String value)
	{
		reference  = value;
	}

	public void setUser(UserType value)
	{
		user  = value;
	}

	public void setWorkType(String value)
	{
		workType  = value;
	}
}
