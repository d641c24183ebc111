package com.lanlevia.core.service;

/**
 * Interface for {@link RequestHandler} resolvers.
 * 
 */
public interface HandlerResolver {

	/**
	 * Resolves a {@link RequestHandler} for the given request.
	 * @param request The request to handle.
	 * @return The {@link RequestHandler} implementation matching the given request.
	 */
	public <TRequest extends Request, TResponse extends Response> RequestHandler<TRequest, TResponse> resolve(TRequest request);
}
