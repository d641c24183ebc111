package com.lanlevia.core.service;

/**
 * Represents an asynchronous response handler
 *
 * @param <TRequest> The type of request expected
 * @param <TResponse> The type of response expected
 *
 */
public interface ResponseCallback<TRequest extends Request, TResponse extends Response> {

	/**
	 * In the shown processors, a non-null error comes with a null response.
	 */
	void handleProcessAsyncCompleted(TResponse response, TRequest request, Exception error);
}
