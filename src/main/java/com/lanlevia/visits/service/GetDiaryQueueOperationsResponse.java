/*
 * Carries the queue operations chosen by GetDiaryQueueOperationsRequestHandler; the list is null
 * until setQueuedOperations is called.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.DiaryQueueOperation;

import java.util.List;

public class GetDiaryQueueOperationsResponse extends Response
{

	private List<DiaryQueueOperation> queuedOperations;
	
	public List<DiaryQueueOperation> getQueuedOperations()
	{
		return queuedOperations;
	}
	
	public void setQueuedOperations(List<DiaryQueueOperation> queuedOperations)
	{
		this.queuedOperations = queuedOperations;
	}
	
}
