package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;

/**
 * request for exporting a samm file belonging to a document downloaded by a form 
 */
public class ExportImageRequest extends Request {
    /**
     * Both paths are stored as given. Neither is checked for null here.
     */
    private String encryptedFilePath;
	private String sammFilePath;
	public ExportImageRequest(String encryptedFilePath, String sammFilePath) {
		this.encryptedFilePath = encryptedFilePath;
		this.sammFilePath = sammFilePath;
	}
	public String getEncryptedFilePath() {
		return encryptedFilePath;
	}
	public String getSammFilePath() {
		return sammFilePath;
	}
}
