package com.lanlevia.core.service;

import com.lanlevia.core.logging.LoggerFactory;

import java.util.concurrent.Semaphore;

public class QueueWorker implements Runnable {

	private String queueName;
	private QueuedRequestProcessor processor;
	
	private boolean finished = false;
	/**
	 * Held from construction until run leaves processRequests, so awaitIdle blocks until this
	 * worker leaves its loop, even when it has not started yet.
	 */
	private Semaphore lock = new Semaphore(0);
	
	public QueueWorker(String queueName, QueuedRequestProcessor processor) {
		this.queueName = queueName;
		this.processor = processor;
	}
	
	public void awaitIdle() {
		
		// Returns at once for a worker that has already exited.
		if (finished) return;
		
		try {
			lock.acquire();
			lock.release();
		} catch (InterruptedException e) {
			LoggerFactory.getLogger(getClass()).error(e); 
			lock.acquireUninterruptibly();
			lock.release();
			Thread.currentThread().interrupt();
		}
	}
	
	public void release() {
		processor = null;
		queueName = null;
	}
	
	public boolean isFinished() {
		return finished;
	}
	
	@Override
	public void run() {
		finished = false;
		
		try {
			processor.processRequests(queueName);
		} finally {
			finished = true;
			lock.release();
		}
	}
}
