/*
 * Request carrying which visit was read and when, as a read date and a VisitIdentityType; both are
 * null until their setters run.
 */
package com.lanlevia.visits.messages;

import com.lanlevia.core.configuration.TypeNames;

import java.util.Date;

public class ReadVisitRequest
{
	private Date readDate;
	private VisitIdentityType visit;

	/**
	 * Runs once, when the JVM initializes the class, and passes this class and its fixed type-name
	 * string to TypeNames.register.
	 */
	static
	{
		TypeNames.register(ReadVisitRequest.class, "Consilium.TASKMobile.Visits.Messages.ReadVisitRequest, Consilium.TASKMobile.Visits.Messages");
	}

	public ReadVisitRequest()
	{
		super();
	}

	public Date getReadDate()
	{
		return readDate;
	}

	public VisitIdentityType getVisit()
	{
		return visit;
	}

	public void setReadDate(Date value)
	{
		readDate  = value;
	}

	public void setVisit(VisitIdentityType value)
	{
		visit  = value;
	}
}
