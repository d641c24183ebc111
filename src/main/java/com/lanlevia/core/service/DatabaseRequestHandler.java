package com.lanlevia.core.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.MutableHolder;

/**
 * {@link RequestHandler} implementation which wraps database interaction in a transaction
 *
 * @param <TRequest> The type of request to handle.
 * @param <TResponse> The type of response to return.
 *
 */
public abstract class DatabaseRequestHandler<TRequest extends Request, TResponse extends Response>
	extends BaseRequestHandler<TRequest, TResponse> {
	
	/**
	 * The {@link IDatabase} instance used to access an open database connection.
	 */
	protected final IDatabase db;
	
	/**
	 * True skips transaction wrapping entirely. It is set only through the two-argument
	 * constructor.
	 */
	private final boolean readonly;
	
	/**
	 * Initializes a new instance of the {@link DatabaseRequestHandler} class.
	 * @param database The {@link IDatabase} instance used to access an open database connection.
	 */
	public DatabaseRequestHandler(IDatabase database) {
		// Defaults to transactional handling.
		this(database, false);
	}
	
	@Override
	public TResponse handle(final TRequest request) {
		if (request == null) {
			throw new IllegalArgumentException("Request cannot be null");
		}
		
		// Read-only handlers, and calls made while a transaction is already open, run directly
		// rather than opening another transaction.
		if (readonly || db.isInTransaction()) {
			return handleRequest(request);			
		}
		
		// The anonymous Runnable cannot assign a local variable, so the response is carried out of
		// the transaction through this holder.
		final MutableHolder<TResponse> wrapper = new MutableHolder<TResponse>();
		db.runInTransaction(new Runnable() {
			@Override
			public void run() {
				wrapper.setValue(handleRequest(request));
				return;
			}
		});
		
		return wrapper.getValue();
	}
	
	/**
	 * Initializes a new instance of the {@link DatabaseRequestHandler} class.
	 * @param db The {@link IDatabase} instance used to access an open database connection.
	 * @param readonly True if the request handler should not execute within a database transaction.
	 */
	public DatabaseRequestHandler(IDatabase db, boolean readonly) {
		if (db == null) throw new IllegalArgumentException("db");
		this.db = db;
		this.readonly = readonly;
	}
	
	/**
	 * Handles a request.
	 * Subclass implementations execute within a database transaction, use the "db" member to access the {@link IDatabase} instance.
	 * @param request The request to handle.
	 * @return A response with the results from the request.
	 */
	protected abstract TResponse handleRequest(TRequest request);
}
