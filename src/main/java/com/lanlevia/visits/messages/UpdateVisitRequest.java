/*
 * An update request wrapping a whole VisitType; getMessageContext turns that visit's GUID into a
 * context map.
 */
package com.lanlevia.visits.messages;

import com.lanlevia.core.configuration.TypeNames;

import com.lanlevia.common.messages.IProvideMessageContext;

import java.util.Hashtable;

public class UpdateVisitRequest implements IProvideMessageContext
{
	private VisitType visit;

	static
	{
		TypeNames.register(UpdateVisitRequest.class, "Consilium.TASKMobile.Visits.Messages.UpdateVisitRequest, Consilium.TASKMobile.Visits.Messages");
	}

	public UpdateVisitRequest()
	{
		super();
	}

	/**
	 * Returns a new map on each call. visit must be set first, because it is dereferenced without
	 * a check and the no-arg constructor leaves it null. When the identity and its GUID are
	 * present, the map holds TM-VISITGUID mapped to the UUID text; otherwise it is empty.
	 */
	public Hashtable<String, String> getMessageContext()
	{
		Hashtable<String, String> messageContext = new Hashtable<String, String>();
		if (this.visit.getIdentity() != null && this.visit.getIdentity().getGuid() != null)
		{
			messageContext.put("TM-VISITGUID", this.visit.getIdentity().getGuid().toString());
		}

		return messageContext;
	}

	public VisitType getVisit()
	{
		return visit;
	}

	public void setVisit(VisitType value)
	{
		visit  = value;
	}

	public UpdateVisitRequest(VisitType visit)
	{
		super();
		this.visit = visit;
	}
}
