package com.lanlevia.core.service;

/**
 * Interface for a request dispatcher
 *
 */
public interface RequestDispatcher {
    /**
	 * Dispatches the given request
	 * @param request The request to dispatch
	 * @param callback ResponseCallback
	 * @throws IllegalArgumentException request is null
	 */
	public
	<TRequest extends Request, TResponse extends Response>
	void dispatch(TRequest request, ResponseCallback<TRequest, TResponse> callback);
}
