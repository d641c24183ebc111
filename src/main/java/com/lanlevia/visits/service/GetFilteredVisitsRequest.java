/*
 * Input for GetFilteredVisitsRequestHandler. It holds filter criteria, which the handler reads
 * without a null check and so must be set, and an optional visit GUID; a null GUID adds no
 * restriction by visit.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;
import com.lanlevia.visits.entities.VisitsFilterCriteria;

import java.util.UUID;

public class GetFilteredVisitsRequest extends Request

{

	private VisitsFilterCriteria criteria;
	private UUID visitGuid;
	
	public VisitsFilterCriteria getCriteria()
	{
		return criteria;
	}

	public UUID getVisitGuid()
	{
		return visitGuid;
	}

	public void setCriteria(VisitsFilterCriteria criteria)
	{
		this.criteria = criteria;
	}

	public void setVisitGuid(UUID visitGuid)
	{
		this.visitGuid = visitGuid;
	}
	
	
	
}
