/*
 * Input element whose answers are new SignatureAnswer instances; the response argument is not
 * used.
 */
package com.lanlevia.forms.core;

public class SignatureElement extends InputElement {
	@Override
	public IAnswer createAnswer(ElementResponse response) {
		return new SignatureAnswer();
	}
}
