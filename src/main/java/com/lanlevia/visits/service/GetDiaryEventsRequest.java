/*
 * Describes a diary event fetch over a start date and an end date, together with a cache load
 * option. None of the three values is checked.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.ProcessingOption;
import com.lanlevia.core.service.Request;

import java.util.Date;

public class GetDiaryEventsRequest extends Request {

	private Date startDate;
	private Date endDate;
	private CacheLoadOption cacheOption;
	
	public GetDiaryEventsRequest(Date startDate, Date endDate, CacheLoadOption cacheOption) {
		
    	// Every instance gets SkipIfMorePending as its processing option before the fields are
    	// assigned.
    	this.setProcessingOptions(ProcessingOption.SkipIfMorePending);
    	this.startDate = startDate;
		this.endDate = endDate;
		this.cacheOption = cacheOption;
	}
	
	public CacheLoadOption getCacheOption() {
        return this.cacheOption;
    }
	
	public Date getEnd() {
		return endDate;
	}
	
	public Date getStart() {
		return startDate;
	}

}
