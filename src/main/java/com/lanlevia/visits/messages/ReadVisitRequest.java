package com.lanlevia.visits.messages;

import a2.d_2;

import java.util.Date;

/**
 * Records that a visit was read and when; both fields stay null until set.
 */
public class ReadVisitRequest
{
	private Date readDate;
	private VisitIdentityType visit;

	/**
	 * Runs once, when the class is first initialised and before any instance exists.
	 */
	static
	{
		d_2.b(ReadVisitRequest.class, "Consilium.TASKMobile.Visits.Messages.ReadVisitRequest, Consilium.TASKMobile.Visits.Messages");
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
