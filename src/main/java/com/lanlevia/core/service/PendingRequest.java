package com.lanlevia.core.service;

/**
 * Represents a pending asynchronous request and optional handler
 *
 * @param <TRequest> The type of request which is pending
 * @param <TResponse> The type of response expected for the request
 *
 */
public class PendingRequest<TRequest extends Request, TResponse extends Response> {
	
	private volatile boolean done;
	private Exception error;
	private TRequest request;
	private TResponse response;
	
	/**
	 * Optional. When null, callers poll isDone and the getters instead.
	 */
	ResponseCallback<TRequest, TResponse> callback;
	
	/**
	 * Initializes a new instance of the {@link PendingRequest} class.
	 */
	public PendingRequest() {
	}
	
	public Exception getError() {
		return error;
	}
	
	public TRequest getRequest() {
		return request;
	}
	
	public TResponse getResponse() {
		return response;
	}
	
	/**
	 * done and the results are stored before the callback runs, so the callback can read them from
	 * this object. A second call overwrites them.
	 */
	public void complete(TResponse response, TRequest request, Exception error) {
		this.response = response;
		this.request = request;
		this.error = error;
		done = true;
		
		if (callback != null) {
			callback.handleProcessAsyncCompleted(response, request, error);
		}
	}
	
	public boolean isDone() {
		return done;
	}
	
	public void setCallback(ResponseCallback<TRequest, TResponse> callback) {
		this.callback = callback;
	}
	
	/**
	 * Initializes a new instance of the {@link PendingRequest} class.
	 * @param callback The callback which is notified when processing of the request completes
	 */
	public PendingRequest(ResponseCallback<TRequest, TResponse> callback) {
		this.callback = callback;
	}
}
