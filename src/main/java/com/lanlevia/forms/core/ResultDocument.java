/*
 * Mutable holder for a stored document: three UUIDs, a file name, a MIME type and the raw byte
 * content. It only has getters and setters, with no validation.
 */
package com.lanlevia.forms.core;

import java.util.UUID;

public class ResultDocument {
	public String getFilename() {
		return filename;
	}
	public UUID getGuid() {
		return guid;
	}
	/**
	 * Returns the stored array itself, so a caller that changes it changes this object's content.
	 */
	public byte[] getImageData() {
		return imageData;
	}
	public UUID getKey() {
		return key;
	}
	public String getMimetype() {
		return mimetype;
	}
	public UUID getResultGuid() {
		return resultGuid;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public void setGuid(UUID guid) {
		this.guid = guid;
	}
	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}
	public void setKey(UUID key) {
		this.key = key;
	}
	public void setMimetype(String mimetype) {
		this.mimetype = mimetype;
	}
	public void setResultGuid(UUID resultGuid) {
		this.resultGuid = resultGuid;
	}
	private UUID guid;
	private UUID key;
	private UUID resultGuid;
	private String filename;
	private String mimetype;
	private byte[] imageData;
}
