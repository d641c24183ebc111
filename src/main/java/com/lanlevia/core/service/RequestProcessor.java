package com.lanlevia.core.service;

/**
 * Interface for a request processor
 *
 */
public interface RequestProcessor {
		
	/**
	 * Processes the given request
	 * @param request The request to process
	 * @throws IllegalArgumentException request is null
	 */
	<TRequest extends Request, TResponse extends Response> void process(TRequest request, ResponseCallback<TRequest, TResponse> callback);

	/**
	 * Closes the instance.
	 */
	void close();	
	
	/**
	 * Gets a flag indicating whether or not the instance is busy processing a request.
	 * If true then any subsequent requests should be queued. 
	 */
	boolean isBusy();
}
