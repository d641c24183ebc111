/*
 * Claims up to 20 of the oldest diary queue operations that have no result yet or last ended with
 * ServerError or Forbidden. handleRequest puts the list into the response. It then tags every
 * operation with one new random batch UUID and writes each back through db.update.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.visits.entities.DiaryQueueOperation;
import com.lanlevia.visits.entities.DiaryUpdateOperationResult;

import java.util.List;
import java.util.UUID;

public class GetDiaryQueueOperationsRequestHandler extends DatabaseRequestHandler<GetDiaryQueueOperationsRequest, GetDiaryQueueOperationsResponse>
{

	/**
	 * The query does not filter on batch, so the same rows are picked again on the next call until
	 * their DOQ_RESULT changes.
	 */
	private static final String sql 			= "WHERE (DOQ_RESULT IN (?,?) OR DOQ_RESULT IS NULL) ORDER BY DOQ_TIMESTAMP ASC LIMIT 20";
	
	public GetDiaryQueueOperationsRequestHandler(IDatabase db)
	{
		super(db);
	}
	
	private void updateQueue(List<DiaryQueueOperation> ops)
	{
		if (ops.size() == 0)
			return;
		
		UUID batch = UUID.randomUUID();
		
		for (DiaryQueueOperation item : ops)
		{
			item.setBatch(batch);
			db.update(item);
		}
	}
	
	@Override
	protected GetDiaryQueueOperationsResponse handleRequest(GetDiaryQueueOperationsRequest request)
	{

		GetDiaryQueueOperationsResponse response = new GetDiaryQueueOperationsResponse();
		
		DiaryUpdateOperationResult[] parms = new DiaryUpdateOperationResult[] { DiaryUpdateOperationResult.ServerError, DiaryUpdateOperationResult.Forbidden };
		
		List<DiaryQueueOperation> ops = db.buildQuery(DiaryQueueOperation.class, sql, parms);
	
		response.setQueuedOperations(ops);
		
		// This runs after setQueuedOperations, but the response holds the same objects, so callers
		// see the new batch value.
		updateQueue(ops);
		
		return response;

	}

}
