/*
 * Wraps the additional property collection built for a visit. The constructor rejects null, so
 * getAdditionalProperties never returns null.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.AdditionalPropertyCollection;

/**
 * Visit additional properties response
 */
public class GetAdditionalPropertiesResponse extends Response {
	/**
	 * The field is final and set once, so the caller receives the same collection instance the
	 * handler built.
	 */
	private final AdditionalPropertyCollection additionalProperties;
	
	public GetAdditionalPropertiesResponse(AdditionalPropertyCollection additionalProperties) {
    	if (additionalProperties == null)
    		throw new IllegalArgumentException("additionalProperties");
    	
		this.additionalProperties = additionalProperties;
	}
	
	public AdditionalPropertyCollection getAdditionalProperties() {
    	return this.additionalProperties;
	}
}
