/*
 * Cacheable request for one visit by guid, with an optional callback and a processing option. Each
 * constructor chains to the four-argument form, which defaults to no callback, caching allowed and
 * ProcessingOption.None. Equality and hash code use only the visit guid. The cache dependency
 * registers Visit.class with that guid in a SyncRegistrationCache.
 */
package com.lanlevia.visits.service;

import com.lanlevia.common.service.sync.SyncRegistrationCache;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.caching.CacheDependency;
import com.lanlevia.core.service.CacheableRequest;
import com.lanlevia.core.service.ProcessingOption;
import com.lanlevia.visits.entities.Visit;

import java.util.UUID;

public class GetVisitRequest extends CacheableRequest {

	private final UUID visitGuid;
	private MessageHandler<Visit> visitCallback;

	public GetVisitRequest(UUID visitGuid) {
		this(visitGuid, false);
	}

	public GetVisitRequest(UUID visitGuid, boolean noCache) {
		this(visitGuid, null, noCache);
	}

	public GetVisitRequest(UUID visitGuid, ProcessingOption option) {
		this(visitGuid, null, false, option);
	}

	public GetVisitRequest(UUID visitGuid, MessageHandler<Visit> callback) {
		this(visitGuid, callback, false);
	}

	public GetVisitRequest(UUID visitGuid, MessageHandler<Visit> callback,
			boolean noCache) {
		this(visitGuid, callback, noCache, ProcessingOption.None);
	}

	public GetVisitRequest(UUID visitGuid, MessageHandler<Visit> visitCallback,
			boolean noCache, ProcessingOption option) {
		super(noCache);
		this.visitGuid = visitGuid;
		this.visitCallback = visitCallback;
		setProcessingOptions(option);
	}

	/**
	 * Lets the handler drop the callback after calling it, so this request no longer holds it.
	 */
	public void clearVisitCallback() {
		this.visitCallback = null;
	}

	@Override
	public boolean equals(Object o) {
		// Ignores the callback, the no-cache flag and the processing option, so two requests for
		// the same visit compare equal.
		return o != null && o instanceof GetVisitRequest
				&& visitGuid.equals(((GetVisitRequest) o).getVisitGuid());
	}

	@Override
	public String getCacheKey() {
		return "GetVisitRequest";
	}

	@Override
	public CacheDependency getCacheDependency() {
		SyncRegistrationCache dependency = new SyncRegistrationCache();
		dependency.registerInstance(Visit.class, visitGuid);
		return dependency;
	}

	public MessageHandler<Visit> getVisitCallback() {
		return visitCallback;
	}

	public UUID getVisitGuid() {
		return visitGuid;
	}

	@Override
	public int hashCode() {
		return visitGuid.hashCode();
	}
}
