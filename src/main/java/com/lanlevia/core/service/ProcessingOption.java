package com.lanlevia.core.service;

/**
 * Enum to be used in the request definition to signify that specific processing 
 * should be undertaken
 *
 */
public enum ProcessingOption {
	/**
	 * Indicates if no additional processing work is required
	 */
	None,
	/**
	 * Indicates that a check should be made of the queue before an execute takes place
	 * Do not execute if there are more requests of the same type waiting
	 */
	SkipIfMorePending
}
