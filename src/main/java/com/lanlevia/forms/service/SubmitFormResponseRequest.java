/*
 * Carries the inputs for submitting form results: the result guids, plus the application key and
 * queue name that outbound messages are addressed with. The constructor rejects null or empty
 * values for all three, so none of the getters can return null.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;

import java.util.List;
import java.util.UUID;

public class SubmitFormResponseRequest extends Request{

	private List<UUID> resultGuids;
	private String applicationKey;
	private String queueName;

	public SubmitFormResponseRequest(List<UUID> resultGuids, String applicationKey, String queueName) {
		if(resultGuids == null || resultGuids.size() == 0)
			throw new IllegalArgumentException("resultGuids");
		if(applicationKey == null || applicationKey.length() == 0)
			throw new IllegalArgumentException("applicationKey");
		if(queueName == null || queueName.length() == 0)
			throw new IllegalArgumentException("queueName");
		this.resultGuids = resultGuids;
		this.applicationKey = applicationKey;
		this.queueName = queueName;
	}

	public String getApplicationKey() {
		return applicationKey;
	}

	public String getQueueName() {
		return queueName;
	}
	
	public List<UUID> getResultGuids() {
		return resultGuids;
	}
}
