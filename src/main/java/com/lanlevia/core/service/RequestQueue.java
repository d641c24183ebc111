/*
 * A blocking queue of queued requests that refuses new entries once closed. On close it enqueues a
 * shared sentinel to wake consumers, and take turns that sentinel into null. Workers loop until
 * isDrained reports the queue closed and empty.
 */
package com.lanlevia.core.service;

import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * LinkedBlockingQueue subclass which can be closed
 * (e.g. an attempt to add an item after close is called will raise a {@link QueueClosedException})
 *
 */
class RequestQueue extends LinkedBlockingQueue<QueuedRequest<? extends Request, ? extends Response>> {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Compared by reference in take to recognise the close signal.
	 */
	static final QueuedRequest<Request, Response> stopSentinel = new QueuedRequest<Request, Response>();	
	private boolean closed;
		
	@Override
	public boolean add(QueuedRequest<? extends Request, ? extends Response> e) {
		if (closed) throw new QueueClosedException();
		return super.add(e);
	}
	
	@Override
	public boolean addAll(Collection<? extends QueuedRequest<? extends Request, ? extends Response>> c) {
		if (closed) throw new QueueClosedException();
		return super.addAll(c);
	}
	
	public void close() {
		closed = true;
		// Goes through super.offer because this class's offer would throw now that closed is set.
		// The sentinel unblocks a worker waiting in take.
		super.offer(stopSentinel);
	}
		
	public boolean isDrained() {
		return closed && super.size() == 0;
	}
	
	@Override
	public boolean offer(QueuedRequest<? extends Request, ? extends Response> e) {		
		if (closed) throw new QueueClosedException();
		return super.offer(e);
	}
	
	@Override
	public boolean offer(QueuedRequest<? extends Request, ? extends Response> e, long timeout, TimeUnit unit) throws InterruptedException {
		if (closed) throw new QueueClosedException();
		return super.offer(e, timeout, unit);
	}
	
	@Override
	public QueuedRequest<? extends Request, ? extends Response> take() throws InterruptedException {
		QueuedRequest<? extends Request, ? extends Response> candidate = super.take();
		// A worker woken by close gets null here rather than the sentinel.
		return candidate == stopSentinel ? null : candidate;
	}
		
	public static class QueueClosedException extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}
}
