/*
 * Runs each request in its own Android AsyncTask. process checks its arguments, resolves a handler
 * and starts a fresh task; the task calls the handler in its background step, and its
 * onPostExecute passes the response, request and any error to the callback. Failures while
 * resolving or starting are reported to the callback instead of being thrown.
 */
package com.lanlevia.core.service;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.lanlevia.core.logging.LoggerFactory;

public class AsyncRequestProcessor implements RequestProcessor {

	private final HandlerResolver resolver;
	
	public AsyncRequestProcessor(HandlerResolver resolver) {
		this.resolver = resolver;
	}
		
	@SuppressLint("InlinedApi")
	@Override
	public <TRequest extends Request, TResponse extends Response> void process(TRequest request, ResponseCallback<TRequest, TResponse> callback) {
		if (request == null) {
			throw new IllegalArgumentException("Request cannot be null");
		}
		
		if (callback == null) {
			throw new IllegalArgumentException("Callback cannot be null");
		}
		
		// A resolve or execute failure reaches the callback right away on the caller's thread,
		// with a null response.
		try {
			RequestHandler<TRequest, TResponse> handler = resolver.resolve(request);
			// A new task is made for every call, since an AsyncTask instance can only be executed
			// once.
			AsyncRequestTask<TRequest, TResponse> task = new AsyncRequestTask<TRequest, TResponse>(handler, callback, request);
			task.execute(request);
		} catch (Exception e) {
			LoggerFactory.getLogger(getClass()).error(e);
			callback.handleProcessAsyncCompleted(null, request, e);
		}
	}
	
	@Override
	public void close() {
	}
	
	@Override
	public boolean isBusy() {
		return false;
	}
	
	private class AsyncRequestTask<TRequest extends Request, TResponse extends Response> extends AsyncTask<TRequest, Void, TResponse> {
		
		private RequestHandler<TRequest, TResponse> handler;
		private ResponseCallback<TRequest, TResponse> callback;
		private TRequest request;
		private Exception error = null;
		
		AsyncRequestTask(RequestHandler<TRequest, TResponse> handler, ResponseCallback<TRequest, TResponse> callback, TRequest request) {
			this.handler = handler;
			this.callback = callback;
			this.request = request;
		}
		
		@Override
		protected TResponse doInBackground(TRequest... params) {
			// Stored in a field because onPostExecute receives only the result.
			error = null;
			try {
				return params == null ? null : handler.handle(params[0]);	
			} catch (Exception e) {
				LoggerFactory.getLogger(getClass()).error(e);
				error = e;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(TResponse result) {
			callback.handleProcessAsyncCompleted(result, request, error);
			// References are released after notifying, so the finished task keeps nothing alive.
			handler = null;
			callback = null;
			request = null;
		}
	}
}
