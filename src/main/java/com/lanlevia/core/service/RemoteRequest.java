package com.lanlevia.core.service;

/**
 * {@link Request} subclass intended to be used by requests which need to use the server.
 */
public class RemoteRequest extends Request {
	/**
	 * Initializes a new instance of the {@link RemoteRequest} class.
	 */
	public RemoteRequest() {
		// Routes to the "REMOTE" queue. If no queue of that name is configured, the request falls
		// back to the default queue.
		this.setDispatchQueueName("REMOTE");
	}
}
