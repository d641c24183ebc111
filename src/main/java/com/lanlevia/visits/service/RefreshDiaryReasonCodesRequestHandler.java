package com.lanlevia.visits.service;

import com.lanlevia.client.IDiaryService;
import com.lanlevia.core.service.BaseRequestHandler;
import com.lanlevia.visits.entities.ReasonCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the current reason codes from the diary service and passes them on through a
 * SaveDiaryReasonCodesRequest. Any exception from the fetch is returned inside the response
 * instead of being thrown, and nothing is passed on for saving in that case.
 */
public class RefreshDiaryReasonCodesRequestHandler
		extends
		BaseRequestHandler<RefreshDiaryReasonCodesRequest, RefreshDiaryReasonCodesResponse> {

	private IDiaryService diaryService;

	public RefreshDiaryReasonCodesRequestHandler(IDiaryService diaryService) {
		if (diaryService == null)
			throw new IllegalArgumentException("diary service is null");

		this.diaryService = diaryService;
	}

	@Override
	public RefreshDiaryReasonCodesResponse handle(
			RefreshDiaryReasonCodesRequest request) {
		List<ReasonCode> reasonCodes = new ArrayList<ReasonCode>();

		try {
			reasonCodes = diaryService.getReasonCodes();
		} catch (Exception ex) {
			return new RefreshDiaryReasonCodesResponse(ex);
		}

		// Reached only when the fetch succeeded; the empty list created above has been replaced by
		// the service result.
		execute(new SaveDiaryReasonCodesRequest(reasonCodes));

		return new RefreshDiaryReasonCodesResponse();
	}

}
