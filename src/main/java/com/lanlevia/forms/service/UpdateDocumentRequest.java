/*
 * Carries replacement content for an existing form result document: the record's guid, the new
 * content stream, and an optional extension and MIME type. No argument is checked here; the
 * handler treats a null guid as failure and closes the stream on every path.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;

import java.io.InputStream;
import java.util.UUID;

public class UpdateDocumentRequest extends Request{
	
	private UUID documentDataGuid;
	private InputStream documentStream;
	private String newFileExtension;
	private String newMimeType;
	
	public UpdateDocumentRequest(UUID documentDataGuid, InputStream documentStream, String newFileExtension, String newMimeType) {
		this.documentDataGuid = documentDataGuid;
		this.documentStream = documentStream;
		this.newFileExtension = newFileExtension;
		this.newMimeType = newMimeType;
	}
	
	public UUID getDocumentDataGuid() {
		return documentDataGuid;
	}
	
	public InputStream getDocumentStream() {
		return documentStream;
	}
	
	public String getNewFileExtension() {
		return newFileExtension;
	}
	
	public String getNewMimeType() {
		return newMimeType;
	}
}
