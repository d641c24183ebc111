/*
 * Pairs a document name with a metadata collection that is created with the object and has no
 * setter.
 */
package com.lanlevia.forms.core;

import com.lanlevia.core.NameValuePairCollection;

public class DocumentDetail {
	private String documentName;
	private NameValuePairCollection metadata = new NameValuePairCollection();

	public String getDocumentName() {
		return documentName;
	}

	public NameValuePairCollection getMetadata() {
		return metadata;
	}

	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}
}
