/*
 * Collects queue names and thread counts, in the order they are added, for QueuedRequestProcessor
 * to build its queues and workers from.
 */
package com.lanlevia.core.service;

import com.lanlevia.shared.core.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RequestProcessorBuilder {

	private final List<QueueConfig> queueConfigs;
	
	public class QueueConfig {
		
		private int threadCount;
		private String name;
		public QueueConfig(String name, int threadCount) {
			this.threadCount = threadCount;
			this.name = name;
		}
		
		public String getName() {
			return name;
		}
		
		public int getThreadCount() {
			return threadCount;
		}
	}
	
	/**
	 * Rejects blank names, but does not check for duplicate names or the thread count. Returns
	 * this so calls can be chained.
	 */
	public RequestProcessorBuilder addQueue(int threadCount, String queueName) {
		if (StringUtils.isBlank(queueName)) throw new IllegalArgumentException("name");
		queueConfigs.add(new QueueConfig(queueName, threadCount));
		return this;
	}
	
	public List<QueueConfig> getQueues() {
		return queueConfigs;
	}
	
	public RequestProcessorBuilder() {
		queueConfigs = new ArrayList<QueueConfig>();
	}
}
