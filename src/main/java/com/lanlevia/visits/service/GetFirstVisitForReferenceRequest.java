/*
 * Request holding a reference string, an EarlierVisitColumnIdentifier, and the due date and GUID
 * of the current visit. Every value is set in the constructor and exposed only through getters.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;
import com.lanlevia.visits.entities.EarlierVisitColumnIdentifier;

import java.util.Date;
import java.util.UUID;

public class GetFirstVisitForReferenceRequest extends Request
{

	private String                    reference;
	private EarlierVisitColumnIdentifier earlierVisitColumnIdentifier;
	private Date                      currentVisitDueDate;
	private UUID                      currentVisitGuid;

	/**
	 * Arguments come in the order reference, due date, column identifier, GUID, which differs from
	 * the field order, so callers must follow this signature.
	 */
	public GetFirstVisitForReferenceRequest(final String reference, final Date currentVisitDueDate, final EarlierVisitColumnIdentifier earlierVisitColumnIdentifier, final UUID currentVisitGuid)
	{
		this.reference = reference;
		this.earlierVisitColumnIdentifier = earlierVisitColumnIdentifier;
		this.currentVisitDueDate = currentVisitDueDate;
		this.currentVisitGuid = currentVisitGuid;
	}

	public Date getCurrentVisitDueDate()    {   return currentVisitDueDate; }
	public UUID getCurrentVisitGuid()       {   return currentVisitGuid;    }

	public EarlierVisitColumnIdentifier getEarlierVisitColumnIdentifier()
	{
		return earlierVisitColumnIdentifier;
	}

	public String getReference()
	{
		return reference;
	}
}
