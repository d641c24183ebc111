/*
 * Names an image file to import with the response GUID and document key it is stored under. The
 * constructor rejects a null path, GUID or key with IllegalArgumentException, naming the argument.
 * Metadata may be null.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;

import java.util.UUID;

public class ImportImageRequest extends Request {

	private final String imagePath;
	private final UUID responseGuid;
	private final UUID documentKey;
	/**
	 * Not null-checked; ImportImageRequestHandler hands it unchanged to AddDocumentRequest.
	 */
	private DocumentControlMetadata metadata;

	public ImportImageRequest(UUID responseGuid, UUID documentKey, String imagePath, DocumentControlMetadata metadata) {
		if (responseGuid == null)
			throw new IllegalArgumentException("responseGuid");
		if (documentKey == null)
			throw new IllegalArgumentException("documentKey");
		if (imagePath == null)
			throw new IllegalArgumentException("imagePath");

		this.imagePath = imagePath;
		this.responseGuid = responseGuid;
		this.documentKey = documentKey;
		this.metadata = metadata;
	}

	public UUID getDocumentKey() {
		return this.documentKey;
	}

	public String getImagePath() {
		return this.imagePath;
	}

	public DocumentControlMetadata getMetadata() {
		return this.metadata;
	}
	
	public UUID getResponseGuid() {
		return this.responseGuid;
	}
}
