package com.lanlevia.folio.service;

import com.lanlevia.core.service.RemoteRequest;

/**
 * Remote request for the parameters of a live folio. getFolioUrl returns the required parameter
 * URL.
 */
public class GetLiveFolioParametersRequest extends RemoteRequest {
    private final String parameterUrl;

    /**
	 * Constructor for {@link GetLiveFolioParametersRequest}
	 * @param parameterUrl the url where the parameters can be retrieved
	 */
	public GetLiveFolioParametersRequest(String parameterUrl) {
        if (parameterUrl == null) {
            throw new IllegalArgumentException("parameterUrl");
        }
        this.parameterUrl = parameterUrl;
    }

	/**
	 * The URL where the parameters are located
	 * @return the url
	 */
	public String getFolioUrl() {
        return parameterUrl;
    }
}
