/*
 * Fetches a live folio's parameters from FolioService using the URL in the request. Any exception
 * is stored in the response instead of being thrown. Callers must therefore check getException
 * first, since the parameter list is then null.
 */
package com.lanlevia.folio.service;

import com.lanlevia.client.FolioService;
import com.lanlevia.core.service.BaseRequestHandler;

public class GetLiveFolioParametersRequestHandler extends BaseRequestHandler<GetLiveFolioParametersRequest, GetLiveFolioParametersResponse> {

	private FolioService folioService; 
	
	/**
	 * Constructs {@link GetLiveFolioParametersRequestHandler}
	 * @param folioService the service to request the parameters from
	 */
	public GetLiveFolioParametersRequestHandler(FolioService folioService) {
        if (folioService == null) {
            throw new IllegalArgumentException("folioService");
        }
        this.folioService = folioService;
	}
	
	@Override
	public GetLiveFolioParametersResponse handle(GetLiveFolioParametersRequest request) {
		GetLiveFolioParametersResponse response = new GetLiveFolioParametersResponse();
		try {
			response.setParameters(folioService.getFolioItemParameters(request.getFolioUrl()));
		} catch (Exception e) {
    		response.setException(e);
		}
		
		return response;
	}

}
