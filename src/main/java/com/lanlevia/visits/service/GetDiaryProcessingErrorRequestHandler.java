/*
 * Lists queued diary operations that have a stored result other than OK, oldest first by
 * DOQ_TIMESTAMP. handleRequest runs one query and wraps each DiaryQueueOperation in a
 * DiaryUpdateItemDetail for the response.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.visits.entities.DiaryQueueOperation;
import com.lanlevia.visits.entities.DiaryUpdateItemDetail;
import com.lanlevia.visits.entities.DiaryUpdateOperationResult;

import java.util.ArrayList;
import java.util.List;

public class GetDiaryProcessingErrorRequestHandler extends DatabaseRequestHandler<GetDiaryProcessingErrorRequest, GetDiaryProcessingErrorResponse>
{

	/**
	 * Only the WHERE and ORDER BY part; buildQuery is given DiaryQueueOperation.class along with
	 * it, and the single ? is bound to OK. Rows with a NULL result are excluded.
	 */
	private static final String sql 			= "WHERE (DOQ_RESULT IS NOT NULL AND DOQ_RESULT <> ?) ORDER BY DOQ_TIMESTAMP ASC ";
	
	public GetDiaryProcessingErrorRequestHandler(IDatabase db)
	{
		super(db);
	}

	private List<DiaryUpdateItemDetail> buildErrorList(List<DiaryQueueOperation> ops)
	{
		
		List<DiaryUpdateItemDetail> result = new ArrayList<>();
		
		for (DiaryQueueOperation item : ops)
			result.add(new DiaryUpdateItemDetail(item));
		
		return result;
	}
	
	@Override
	protected GetDiaryProcessingErrorResponse handleRequest(GetDiaryProcessingErrorRequest request)
	{
		GetDiaryProcessingErrorResponse response = new GetDiaryProcessingErrorResponse();

		DiaryUpdateOperationResult[] parms = new DiaryUpdateOperationResult[] { DiaryUpdateOperationResult.OK };
		
		List<DiaryQueueOperation> ops = db.buildQuery(DiaryQueueOperation.class, sql, parms);
		
		// With no rows, the response keeps its empty default list.
		if (ops.size() > 0)
			response.setErrors(buildErrorList(ops));
		
		return response;

	}

}
