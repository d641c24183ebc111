/*
 * Allows deleting the address only when an answer exists and the response is editable.
 */
package com.lanlevia.forms.core;

public class AddressLookupResponse extends ElementResponse {

	public AddressLookupResponse(Element element) {
		super(element);
	}

	public boolean getAllowDelete() {
		return getAnswer().getHasValue() && !isReadOnly();
	}
}
