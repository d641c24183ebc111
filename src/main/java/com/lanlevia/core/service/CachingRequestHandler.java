/*
 * Wraps another handler so that responses for Cacheable requests with a non-null key are stored in
 * the shared cache as request/response pairs. A stored pair is reused only when its request equals
 * the incoming one. Otherwise the delegate runs again and the pair is overwritten. Requests that
 * are not cacheable, or have no key, go straight to the delegate.
 */
package com.lanlevia.core.service;

import com.lanlevia.core.InitialisedRef;
import com.lanlevia.core.caching.CacheLoader;
import com.lanlevia.core.caching.CacheManager;
import com.lanlevia.core.caching.ObjectCache;
import com.lanlevia.core.logging.AppLogger;
import com.lanlevia.core.logging.LoggerFactory;

/**
 * {@link RequestHandler} which wraps request handling in a cache
 * 
 * The handler uses a combination of key/dependency name to locate a matching cache entry.  The cached request is
 * also compared with the current request; if they differ, the request is handled again and the cache entry replaced.
 * 
 */
public class CachingRequestHandler implements RequestHandler<Request, Response> {
	
	protected static AppLogger log = LoggerFactory.getLogger(CachingRequestHandler.class);
	
	private RequestHandler<Request, Response> delegate;
	
	public CachingRequestHandler(RequestHandler<Request, Response> delegate) {
		if (delegate == null) throw new IllegalArgumentException("handler");
		this.delegate = delegate;
	}
	
	@Override
	public Response handle(final Request request) {
		
		ObjectCache cache = CacheManager.getCache();
		Cacheable cacheable = request instanceof Cacheable ? (Cacheable)request : null;
		
		if (cacheable == null || cacheable.getCacheKey() == null)
			return delegate.handle(request);
		
		// Starts as true and is cleared only if getOrAdd invokes the loader, so it tells the log
		// whether an existing pair was reused.
		final InitialisedRef<Boolean> hit = new InitialisedRef<Boolean>(true);
		// Drops the existing entry so the following getOrAdd has to load a fresh one.
		if (cacheable.getForceRefresh()) {
			cache.remove(cacheable.getCacheKey());
		}
		
		CacheEntry entry = (CacheEntry) cache.getOrAdd(
			cacheable.getCacheKey(),
			cacheable.getCacheDependency(),
			new CacheLoader() {
				
				@Override
				public Object get(String key) {
					hit.setValue(false);
					return new CacheEntry(request, delegate.handle(request));
				}
			}
		);
		
		if (request.equals(entry.getRequest())) {
			// How the label is chosen: if the loader did not run, it is HIT; if the loader ran and
			// forceRefresh is true, it is FORCE-REFRESH; otherwise it is MISS.
			log.info("CACHE-%s: %s", hit.getValue() ? "HIT" : cacheable.getForceRefresh() ? "FORCE-REFRESH" : "MISS", request);
			return entry.getResponse();
		}
		
		// The key matched but the stored pair belongs to a different request, so the response is
		// computed again and the pair replaced under the same key and dependency.
		log.info("CACHE-MISS-WARM: %s", request);			
		CacheEntry newEntry = new CacheEntry(request, delegate.handle(request));
		cache.put(cacheable.getCacheKey(), newEntry, cacheable.getCacheDependency());
		
		return newEntry.getResponse();
	}
	
	private class CacheEntry {
		
		public Request request;
		public Response response;
		
		public CacheEntry(Request request, Response response) {
			this.request = request;
			this.response = response;
		}
		
		public Request getRequest() {
			return request;
		}
		
		public Response getResponse() {
			return response;
		}
	}
}
