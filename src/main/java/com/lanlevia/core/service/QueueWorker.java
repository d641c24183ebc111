package com.lanlevia.core.service;

import com.lanlevia.core.logging.LoggerFactory;

import java.util.concurrent.Semaphore;

public class QueueWorker implements Runnable {

	private String queueName;
	private QueuedRequestProcessor processor;
	
	private boolean finished = false;
	/**
	 * Held for the whole processRequests run, so awaitIdle blocks until this worker leaves its
	 * loop.
	 */
	private Semaphore lock = new Semaphore(1);
	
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
			lock.acquire();
			processor.processRequests(queueName);
			lock.release();
		} catch (InterruptedException e) {
			LoggerFactory.getLogger(getClass()).debugException(e);
		} finally {
			// Set even when the run is interrupted.
			finished = true;
		}
	}
}
