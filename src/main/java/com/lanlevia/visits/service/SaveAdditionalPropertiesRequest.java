package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;
import com.lanlevia.visits.entities.AdditionalPropertyCollection;

import java.util.UUID;

/**
 * Carries an additional-property collection, with its tombstone list and definitions, plus the
 * GUID of the record it belongs to; both are required. The handler changes the collection it
 * receives, removing skipped entries and clearing tombstones.
 */
public class SaveAdditionalPropertiesRequest extends Request {

	private final AdditionalPropertyCollection additionalProperties;
	private final UUID contextGuid;

	public SaveAdditionalPropertiesRequest(UUID contextGuid,
			AdditionalPropertyCollection additionalProperties) {

		if (contextGuid == null)
			throw new IllegalArgumentException("contextGuid");

		if (additionalProperties == null)
			throw new IllegalArgumentException("additionalProperties");

		this.contextGuid = contextGuid;
		this.additionalProperties = additionalProperties;
	}

	public AdditionalPropertyCollection getAdditionalProperties() {
		return additionalProperties;
	}

	public UUID getContextGuid() {
		return contextGuid;
	}
}
