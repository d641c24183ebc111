package com.lanlevia.visits.service;

import com.lanlevia.core.service.RemoteRequest;
import com.lanlevia.core.service.ProcessingOption;

/**
 * Asks for the diary reason code list to be fetched again and stored locally.
 */
public class RefreshDiaryReasonCodesRequest extends RemoteRequest {

	public RefreshDiaryReasonCodesRequest() {
		super();

		// If there is more than one pending don't queue the request.
		setProcessingOptions(ProcessingOption.SkipIfMorePending);
	}
}
