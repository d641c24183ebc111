/*
 * Holds the failed queue operations found by GetDiaryProcessingErrorRequestHandler.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.DiaryUpdateItemDetail;

import java.util.ArrayList;
import java.util.List;

public class GetDiaryProcessingErrorResponse extends Response
{

	private List<DiaryUpdateItemDetail> errors;
	
	/**
	 * Starts with an empty list, so a response with no errors set returns an empty list rather
	 * than null.
	 */
	public GetDiaryProcessingErrorResponse()
	{
		errors = new ArrayList<>();
	}
	
	public List<DiaryUpdateItemDetail> getErrors()  
	{
		return errors;
	}

	public void setErrors(List<DiaryUpdateItemDetail> errors)  
	{
		this.errors = errors;
	}
	
	
}
