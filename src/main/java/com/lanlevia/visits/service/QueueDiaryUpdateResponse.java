package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;

/**
 * Result of queuing a diary change: false when the target item could not be loaded, true once the
 * queue record is saved.
 */
public class QueueDiaryUpdateResponse extends Response {

	private boolean queued;

	public QueueDiaryUpdateResponse(boolean queued) {
		this.queued = queued;
	}

	public boolean getQueued() {
		return queued;
	}

	public void isQueued(boolean queued) {
		this.queued = queued;
	}
}
