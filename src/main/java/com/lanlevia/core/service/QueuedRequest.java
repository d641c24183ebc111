package com.lanlevia.core.service;

/**
 * Represents a request queued for execution and optional handler.
 *
 * @param <TRequest> The type of {@link Request}.
 * @param <TResponse> The type of {@link Response} expected.
 *
 */
class QueuedRequest<TRequest extends Request, TResponse extends Response> {

	/**
	 * Null only for the stop sentinel or after clear(). Workers skip items with a null request.
	 */
	private TRequest request;
	
	private ResponseCallback<TRequest, TResponse> callback;
	
	// Constructor required for sentinel request
	QueuedRequest() { }
	
	/**
	 * Initializes a new instance of the {@link QueuedRequest} class.
	 * @param request The {@link Request} to queue.
	 * @param callback An optional {@link ResponseCallback} to be notified when execution of the request completes.
	 * @throws IllegalArgumentException if request is null.
	 */
	public QueuedRequest(TRequest request, ResponseCallback<TRequest, TResponse> callback) {
		if (request == null) throw new IllegalArgumentException("request");
		if (callback == null) throw new IllegalArgumentException("callback");
		this.request = request;
		this.callback = callback;
	}
	
	/**
	 * Called once the request has been processed and its callback posted, dropping both
	 * references.
	 */
	public void clear() {
		this.request = null;
		this.callback = null;
	}
	
	public ResponseCallback<TRequest, TResponse> getCallback() {
		return callback;
	}
	
	public TRequest getRequest() {
		return request;
	}
}
