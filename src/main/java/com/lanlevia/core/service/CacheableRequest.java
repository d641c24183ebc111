package com.lanlevia.core.service;

import com.lanlevia.core.caching.CacheDependency;

/**
 * Custom {@link Cacheable} base request with support for enabling the request to be cached
 * Intended for use by service requests which support caching
 */
public abstract class CacheableRequest extends Request implements Cacheable {
	
	/**
	 * When true, CachingRequestHandler removes the cached entry before the lookup, so the handler
	 * runs again.
	 */
	private boolean forceRefresh = false;
	
	/**
	 * Initializes a new instance of the {@link CacheableRequest} class.
	 */
	public CacheableRequest() {
		// Requests built this way reuse a cached response while the key and the request still
		// match.
		this(false);
	}
	
	/**
	 * Gets the flag indicating whether or not a cache refresh should be forced for this request
	 * @return True if a cache refresh should be forced; otherwise False
	 */
	@Override
	public boolean getForceRefresh() {
		return forceRefresh;
	}
	
	/**
	 * Initializes a new instance of the {@link CacheableRequest} class.
	 * @param forceRefresh True if a cache refresh should be forced; otherwise false.
	 */
	public CacheableRequest(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}
	
	/**
	 * Abstract method, Get the cache dependency
	 */
	@Override
	public abstract CacheDependency getCacheDependency();
	/**
	 * Abstract method, Get the Cache key 
	 */
	@Override
	public abstract String getCacheKey();
}
