package com.lanlevia.core.service;

/**
 * Interface for request handlers.
 * 
 * @param <TRequest> The type of request handled.
 * @param <TResponse> The type of response returned.
 * 
 */
public interface RequestHandler<TRequest extends Request, TResponse extends Response> {
	
	/**
	 * Handles the given request.
	 * @param request The request to handle.
	 * @return The response from handling the request.
	 */
	TResponse handle(TRequest request);
}
