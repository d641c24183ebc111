package com.lanlevia.core.service;

import android.text.TextUtils;

import com.lanlevia.core.logging.LoggerFactory;
import com.lanlevia.shared.core.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import dispatch.ConfigProvider;

/**
 * Executes service requests on queues in isolated background threads.
 * 
 * Requests are added by calling process. The request will be executed on its queue at some point in the future. The
 * caller is notified of the response (or error) as an asynchronous call.
 * 
 */
public class QueuedRequestProcessor implements RequestProcessor {
	
	// Each queue represents a logical grouping of related requests with each being handled in series.
	// Each worker is dedicated to processing a single queue.
	private HashMap<String, RequestQueue> queues = new HashMap<String, RequestQueue>();
	/**
	 * One single-thread executor per worker, each running one QueueWorker.
	 */
	private List<ExecutorService> executors = new ArrayList<ExecutorService>();
	private List<QueueWorker> workers = new ArrayList<QueueWorker>();
	private AtomicInteger activeCount = new AtomicInteger(0);
	/**
	 * The first configured queue. It receives requests whose queue name is empty or unknown.
	 */
	private String defaultQueueName;
	
	private HandlerResolver resolver;
	private ConfigProvider callbackExecutor;
	
	private boolean closed;
	
	public QueuedRequestProcessor(RequestProcessorBuilder requestProcessorBuilder, HandlerResolver resolver, ConfigProvider callbackExecutor) {
		
		for (RequestProcessorBuilder.QueueConfig queueCfg : requestProcessorBuilder.getQueues()) {
			queues.put(queueCfg.getName(), new RequestQueue());
		
			// Queue order from the builder matters: only the first queue becomes the default.
			if (StringUtils.isBlank(defaultQueueName))
				defaultQueueName = queueCfg.getName();
			
			// Several workers on one queue take from the same RequestQueue. A threadCount of 0 or
			// less starts no worker for that queue.
			for(int i = 0 ; i < queueCfg.getThreadCount(); i++) {
				QueueWorker worker = new QueueWorker(queueCfg.getName(), this);
				workers.add(worker);
				
				ExecutorService executor = Executors.newSingleThreadExecutor();
				executors.add(executor); 
				executor.execute(worker);
			}
		}
		
		this.resolver = resolver;
		this.callbackExecutor = callbackExecutor;
	}
	
	/**
	 * Notifies the given callback that the async request as completed on the dispatcher thread-pool.
	 * @param request The {@link Request} which completed.
	 * @param callback The {@link ResponseCallback} to notify of completion.
	 * @param response The {@link Response} from the request.
	 * @param error An {@link Exception} representing any error which might have occurred whilst processing the request.
	 */
	private 
	<TRequest extends Request, TResponse extends Response>	
	void
	notifyCallback(final TRequest request, final ResponseCallback<TRequest, TResponse> callback, final TResponse response, final Exception error) {
		// Callbacks run on callbackExecutor, not on the worker thread.
		callbackExecutor.post(new Runnable(){
			@Override
			public void run() {
				callback.handleProcessAsyncCompleted(response, request, error);
			}
		});
	}
	
	/*
	 * Takes the next request from the queue.  Not all requests are to be executed but, if the processing option on the type
	 * of request being checked specifies SkipIfMorePending, then this means we should only execute this request if there's no more 
	 * requests of the same type further down the queue
	 */
	private QueuedRequest<? extends Request, ? extends Response> takeNext(String queueName) {
		
		RequestQueue queue = queues.get(queueName);
		QueuedRequest<? extends Request, ? extends Response> candiateRequest = null;
		
		try {
			// An interrupt leaves the candidate null, which the caller treats as nothing to run.
			candiateRequest = queue.take();
		} catch (InterruptedException e) { /* Ignore */ }
		
		// take() returns null for the stop sentinel. A queued item with no request is also
		// skipped.
		if (candiateRequest == null || candiateRequest.getRequest() == null) return null;
		
		if (candiateRequest.getRequest().getProcessingOptions().equals(ProcessingOption.SkipIfMorePending)) {
					
			// Is there more of this type in the queue?  If so, simply dump the current match and move to the next one
			// (there's no point executing the current as the additional one will require the same work)
			for(QueuedRequest<? extends Request, ? extends Response> current : queue) {
				
				if (current.getRequest() == null) continue;
				
				// Only an exact class match counts; subclasses and superclasses of the candidate
				// do not.
				if (current.getRequest().getClass().equals(candiateRequest.getRequest().getClass())) {
					String.format("Skipped: %s", candiateRequest.getRequest().getClass());
					// The candidate is dropped without notifying its callback; the later request
					// of the same class does the work.
					return null;
				}
			}
		}

		return candiateRequest;
	}
	
	@SuppressWarnings("unchecked")
	private
	<TRequest extends Request, TResponse extends Response>
	void
	processRequest(QueuedRequest<TRequest, TResponse> request) {
		TResponse response = null;
		Exception error = null;
		TRequest payload = request.getRequest();
		
		try {
			
			// Counted so that isBusy reports true while a handler runs, even with empty queues.
			activeCount.incrementAndGet();

			
			RequestHandler<TRequest, TResponse> handler = resolver.resolve(payload);
			String.format("Execute - Begin: %s", request.getRequest().getClass().getName());							
			response = handler.handle(payload);
			String.format("Execute - End: %s", request.getRequest().getClass().getName());
			
		} catch (Exception e) {			
			LoggerFactory.getLogger(getClass()).error(e);
			error = e;
			String.format("Execute - Error: %s", request.getRequest().getClass().getName());
		} finally {
			// Runs on both success and failure. payload and the callback are read before clear()
			// nulls them, so the posted runnable keeps them.
			notifyCallback(payload, request.getCallback(), response, error);
			request.clear();
			activeCount.decrementAndGet();
		}
	}
	
	/**
	 * Executes a given callback on a dispatcher thread-pool thread.
	 * @param request The request to process.
	 * @param callback The {@link ResponseCallback} to notify post processing.
	 * @throws IllegalArgumentException if request or callback is null
	 */
	@Override
	public
	<TRequest extends Request, TResponse extends Response>
	void
	process(final TRequest request, final ResponseCallback<TRequest, TResponse> callback) {
		
		if (request == null) throw new IllegalArgumentException("request");
		if (callback == null) throw new IllegalArgumentException("callback");
		
		QueuedRequest<TRequest, TResponse> queued = new QueuedRequest<TRequest, TResponse>(request, callback);
		
		// After close the queues map is gone, so a closed queue raises the queue-closed exception.
		if (closed) throw new RequestQueue.QueueClosedException();
		
		String queueName = request.getDispatchQueueName();
		// Empty or unknown names fall back to the default queue, so at least one queue must be
		// configured.
		if (TextUtils.isEmpty(queueName) || !queues.containsKey(queueName))
			queueName = defaultQueueName;
		
		// Throws QueueClosedException once the queue has been closed.
		queues.get(queueName).offer(queued);
		String.format("Execute - Queued: %s on %s", request.getClass().getName(), queueName);
	}
	
	@Override
	public void close() {
		if (closed) return;
		closed = true;
		// Closing each queue posts the stop sentinel, so a blocked worker wakes and its loop can
		// end.
		for(Map.Entry<String, RequestQueue> entry : queues.entrySet()) {
			entry.getValue().close();
		}
		
		// Waits for each running worker to finish before dropping its references.
		for(QueueWorker worker : workers) {
			
			if (!worker.isFinished())				
				worker.awaitIdle();
			
			worker.release();
		}
		
		// Executors are shut down only after the workers have been awaited.
		for(ExecutorService executor: executors) {
			executor.shutdown();
		}
		executors.clear();
		executors = null;
		queues.clear();
		queues = null;
		workers.clear();
		workers = null;
	}
	
	public void processRequests(String queueName) {
		String.format("processRequests: Begin %s", queueName);
		RequestQueue queue = queues.get(queueName);
		// Keeps taking until the queue is closed and empty; null results from takeNext are
		// skipped.
		while (!queue.isDrained()) {
			QueuedRequest<? extends Request, ? extends Response> request = takeNext(queueName);
			if (request != null && request != RequestQueue.stopSentinel) {
				this.processRequest(request);
			}			
		}
		String.format("processRequests: End %s", queueName);
	}
	@Override
	public boolean isBusy() {

		// After close the collections are null, so a closed processor reports not busy.
		if (queues == null) return false;
				
		if (activeCount.get() > 0) return true;
		
		// no active threads so check the queue depths to see if there's more pending
		for(Map.Entry<String, RequestQueue> entry : queues.entrySet()) {
			if (entry.getValue().size() > 0) return true;
		}

		return false;
	}
}
