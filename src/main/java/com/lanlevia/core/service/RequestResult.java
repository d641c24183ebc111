package com.lanlevia.core.service;

/**
 * Represents the results of a request to load data.
 *
 * @param <TRequest> The type of {@link Request} received.
 * @param <TResponse> The type of {@link Response} returned.
 *
 */
public class RequestResult<TRequest extends Request, TResponse extends Response> {

	private Exception error;
	private TRequest request;
	private TResponse response;
	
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
	 * Initializes a new instance of the {@link RequestResult} class.
	 * @param request The request which triggered data to be loaded.
	 * @param response The response containing the data from the request.
	 * @param error An {@link Exception} representing any error which occurred whilst attempting to load the data.
	 */
	public RequestResult(TRequest request, TResponse response, Exception error) {
		
		// Any of the three may be null. The fields are set once and have no setters.
		this.request = request;
		this.response = response;
		this.error = error;
	}
}
