/*
 * Makes this input element produce an address lookup response and an address lookup answer.
 */
package com.lanlevia.forms.core;

public class AddressLookupElement extends InputElement {

	@Override
	public ElementResponse createResponse() {
		return new AddressLookupResponse(this);
	}

	@Override
	public IAnswer createAnswer(ElementResponse response) {
		return new AddressLookupAnswer();
	}
}
