/*
 * Element response for document elements that adds a documentsLoaded flag, false until set. Its
 * constructor is package-private.
 */
package com.lanlevia.forms.core;

public class DocumentElementResponse extends ElementResponse {
	private boolean documentsLoaded;

	public boolean isDocumentsLoaded() {
		return documentsLoaded;
	}

	public void setDocumentsLoaded(boolean documentsLoaded) {
		this.documentsLoaded = documentsLoaded;
	}

	DocumentElementResponse(Element element) {
		super(element);
	}
}
