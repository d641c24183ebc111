package com.lanlevia.core.service;

import di.ServiceLocator;

/**
 * Defines the base class for simple request handlers.
 * This is mainly just for convenience - request handlers can implement IRequestHandler directly
 *
 */
public abstract class BaseRequestHandler<TRequest extends Request, TResponse extends Response> implements RequestHandler<TRequest, TResponse> {


	private HandlerResolver resolver;
	     
	/**
	 * Processes a request synchronously.
	 * @param request The request to process.
	 * @return A response with the results of the request.
	 */
	protected <TReq extends Request, TRes extends Response> TRes execute(TReq request) {
		// Looked up from the ServiceLocator on first use and then reused.
		if (resolver == null)
			resolver = ServiceLocator.getDefault().getInstance(HandlerResolver.class);
		// Runs the resolved handler synchronously on the current thread, bypassing any queue.
		return resolver.<TReq, TRes>resolve(request).handle(request);
	}

	/**
	 * Processes a request asynchronously. This is like invoking <CODE>executeAsync</CODE> with a null callback.
	 * @param request The request to process.
	 */
	protected
	<TExtraRequest extends Request, TExtraResponse extends Response> 
	void 
	executeAsync(TExtraRequest request) {
		RequestDispatcher dispatcher = ServiceLocator.getDefault().getInstance(RequestDispatcher.class);
		// The null callback is passed on; RequestDispatcherAdapter accepts it, whereas processors
		// reject null directly.
		dispatcher.dispatch(request, null);
	}

	/**
	 * Processes a request asynchronously.
	 * @param request The request to process.
	 * @param callback The methodHandler (Method Pointer) which handles the AsyncCompleted event
	 */
	protected 
	<TExtraRequest extends Request, TExtraResponse extends Response>	
	void 
	executeAsync(final TExtraRequest request, final ResponseCallback<TExtraRequest, TExtraResponse> callback) {
		RequestDispatcher dispatcher = ServiceLocator.getDefault().getInstance(RequestDispatcher.class);
		dispatcher.dispatch(request, callback);
	}

}
