/*
 * Cacheable request for the active additional property definitions. It carries no parameters, so
 * every instance is equal and all instances share one fixed cache key. Its cache dependency is
 * registered against the AdditionalPropertyDefinition type.
 */
package com.lanlevia.visits.service;

import com.lanlevia.common.service.sync.SyncRegistrationCache;
import com.lanlevia.core.caching.CacheDependency;
import com.lanlevia.core.service.CacheableRequest;
import com.lanlevia.visits.entities.AdditionalPropertyDefinition;

/**
 * Get Additional Property Definitions from TM_ADDITIONAL_PROPERTY_DEFINITION table.
 */
public class GetAdditionalPropertyDefinitionsRequest extends CacheableRequest {

	public GetAdditionalPropertyDefinitionsRequest() {
		super();
	}
	
    @Override
    public boolean equals(Object obj) {
    	if (obj instanceof GetAdditionalPropertyDefinitionsRequest) {
			return true;
    	} else {
			return false;
    	}
    }

    @Override
    public CacheDependency getCacheDependency() {
		// Each call returns a new SyncRegistrationCache, registered for
		// AdditionalPropertyDefinition, as the dependency.
		SyncRegistrationCache cache = new SyncRegistrationCache();
		cache.registerType(AdditionalPropertyDefinition.class);
		return cache;
    }

    @Override
    public String getCacheKey() {
		return String.format("GetAdditionalPropertyDefinitionsRequest");
    }
}
