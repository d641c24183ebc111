package com.lanlevia.core.service;

import com.lanlevia.core.caching.CacheDependency;

/**
 * Defines the interface for classes providing support for cached requests.
 * 
 */
public interface Cacheable {
	
	/**
	 * Gets the flag indicating whether or not a cache refresh should be forced for this request
	 * @return True if a cache refresh should be forced; otherwise False
	 */
	boolean getForceRefresh();
	
	/**
	 * Gets the cache key used for the request
	 * @return the cache key used for the request
	 */
	String getCacheKey();
	
	/**
	 * Gets the cache dependency for the request
	 * @return the cache dependency for the request
	 */
	CacheDependency getCacheDependency();
}
