/*
 * Tells the caller whether a document update ended with its blob file present.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;

public class UpdateDocumentResponse extends Response{
	
	private boolean success;
	
	public UpdateDocumentResponse(boolean success) {
		this.success = success;
	}
	
	public boolean isSuccess() {
		return success;
	}
}
