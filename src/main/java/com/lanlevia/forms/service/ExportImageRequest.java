package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;

/**
 * request for exporting a decrypted copy of a file belonging to a document downloaded by a form 
 */
public class ExportImageRequest extends Request {
    /**
     * Both paths are stored as given. Neither is checked for null here.
     */
    private String encryptedFilePath;
	private String decryptedFilePath;
	public ExportImageRequest(String encryptedFilePath, String decryptedFilePath) {
		this.encryptedFilePath = encryptedFilePath;
		this.decryptedFilePath = decryptedFilePath;
	}
	public String getEncryptedFilePath() {
		return encryptedFilePath;
	}
	public String getDecryptedFilePath() {
		return decryptedFilePath;
	}
}
