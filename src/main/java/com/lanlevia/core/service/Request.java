package com.lanlevia.core.service;

/**
 * Base class for service requests.
 * 
 * Defines the interface for classes of request, the abstract interface for service requests
 *
 */
public abstract class Request {

	/**
	 * A null name, or one with no matching queue, sends the request to the default queue.
	 */
	private String dispatchQueueName;
	
	/**
	 * Gets the name of request processing queue which can be used to group logically related requests.  A dev friendly name.
	 * Request with the same queue name will executed synchronously.  Null name is acceptable.
	 */
	public String getDispatchQueueName() {
		return dispatchQueueName;
	}
	
	/**
	 * Getter: returns any ProcessingOptions which are to be applied to this request
	 * @return ProcessingOptions enum
	 */
	public ProcessingOption getProcessingOptions() {
		return processingOptions;
	}	

	/**
	 * Defaults to None. Subclasses opt into SkipIfMorePending through setProcessingOptions.
	 */
	private ProcessingOption processingOptions = ProcessingOption.None;
	
	protected void setDispatchQueueName(String dispatchQueueName) { 
		this.dispatchQueueName = dispatchQueueName;
	}
	
	protected void setProcessingOptions(ProcessingOption opt) {
		this.processingOptions = opt;
	}
}
