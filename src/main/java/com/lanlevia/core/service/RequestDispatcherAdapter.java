package com.lanlevia.core.service;

/**
 * Adapts a {@link RequestProcessor} to a more lightweight {@link RequestDispatcher} intended for cases where the completion callback is unused.
 * 
 */
public class RequestDispatcherAdapter implements RequestDispatcher {
	
	private RequestProcessor processor;
	public RequestDispatcherAdapter(RequestProcessor processor) {
		if (processor == null) throw new IllegalArgumentException("processor");
		this.processor = processor;
	}
	
	@Override
	public
	<TRequest extends Request, TResponse extends Response>
	void
	dispatch(final TRequest request, final ResponseCallback<TRequest, TResponse> callback) {
		
		// Processors reject a null callback, so a non-null wrapper is always passed. A null caller
		// callback means results and errors are dropped.
		ResponseCallback<TRequest, TResponse> adaptedCallback = new ResponseCallback<TRequest, TResponse>() {
			
			@Override
			public void handleProcessAsyncCompleted(TResponse response, TRequest request, Exception error) {
				if (callback != null) {
					callback.handleProcessAsyncCompleted(response, request, error);
				}
			}
		};
		
		this.processor.process(request, adaptedCallback);
	}
}
