/*
 * Plain holder pairing an additional property name with an element reference string; both start
 * null and the setters do no checking.
 */
package com.lanlevia.forms.core;

public class AdditionalPropertyElementMapping {
	private String additionalPropertyName;
	private String elementRef;
	
	public String getAdditionalPropertyName() {
		return additionalPropertyName;
	}
	
	public String getElementRef() {
		return elementRef;
	}

	public void setAdditionalPropertyName(String additionalPropertyName) {
		this.additionalPropertyName = additionalPropertyName;
	}

	public void setElementRef(String elementRef) {
		this.elementRef = elementRef;
	}
}
