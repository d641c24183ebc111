/*
 * Finds the handler for a request by naming convention and asks the service container for an
 * instance. When the request is Cacheable, the handler is wrapped in a CachingRequestHandler.
 */
package com.lanlevia.core.service;

import di.ServiceRegistry;

/**
 * Resolves {@link RequestHandler} instances for request classes by name, requestClassName + "Handler".
 *
 */
public class ReflectionHandlerResolver implements HandlerResolver {

	private ServiceRegistry container;

	public ReflectionHandlerResolver(ServiceRegistry container){
		this.container = container;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <TRequest extends Request, TResponse extends Response> RequestHandler<TRequest, TResponse> resolve(TRequest request) {

		Class<?> requestType = request.getClass();
		Class<?> handlerType = null;
		// For example, a request of class a.b.FooRequest maps to a.b.FooRequestHandler in the same
		// package.
		String handlerTypeName = requestType.getName() + "Handler";
				
		try {
			handlerType = Class.forName(handlerTypeName);
		} catch (ClassNotFoundException e) {
			throw new ServiceException("Unable to find the appropriate Handler type (" + handlerTypeName + ") for a request of type (" + request.getClass() + ")", e);
		}
		
		Object handler = this.container.resolve(handlerType);
		
		if (!(handler instanceof RequestHandler)) {
			throw new ServiceException("Handler " + handlerTypeName + " does not implement IRequestHandler");
		}
		
		if (!(request instanceof Cacheable)) {
			return (RequestHandler<TRequest, TResponse>)handler;
		}
		
		// The cast through RequestHandler<?, ?> is needed because CachingRequestHandler is fixed
		// to Request and Response.
		return (RequestHandler<TRequest, TResponse>)(RequestHandler<?, ?>)new CachingRequestHandler((RequestHandler<Request, Response>)handler); 
	}
}
