/*
 * Request naming a user and a date, both null until their setters run.
 */
package com.lanlevia.visits.messages;

import com.lanlevia.core.configuration.TypeNames;

import com.lanlevia.common.messages.UserType;

import java.util.Date;

public class RequestVisitRequest
{
	private Date date;
	private UserType user;	
	
	/**
	 * Runs once, on class initialization, and hands this class and its fixed type-name string to
	 * TypeNames.register.
	 */
	static 
	{
		TypeNames.register(RequestVisitRequest.class, "Consilium.TASKMobile.Visits.Messages.RequestVisitRequest, Consilium.TASKMobile.Visits.Messages");
	}

	public RequestVisitRequest()
	{
		super();
	}

	public Date getDate()
	{
		return date;
	}

	public UserType getUser()
	{
		return user;
	}

	public void setDate(Date value)
	{
		date  = value;
	}

	public void setUser(UserType value)
	{
		user  = value;
	}
}
