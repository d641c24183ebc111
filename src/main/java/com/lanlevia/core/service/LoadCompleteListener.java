/*
 * Receives a finished load's request, response and error, bundled as one RequestResult.
 */
package com.lanlevia.core.service;

public interface LoadCompleteListener<TRequest extends Request, TResponse extends Response> {
	void loadComplete(RequestResult<TRequest, TResponse> result);
}
