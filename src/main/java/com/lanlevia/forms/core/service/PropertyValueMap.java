/*
 * Holds one property reference with its string value and optional nested entries; property
 * providers return these, and each is matched to a form element by reference so its value can be
 * set as that element's answer.
 */
package com.lanlevia.forms.core.service;

import java.util.List;

public class PropertyValueMap {
	private List<PropertyValueMap> properties;
	private String reference;
	private String value;
	
    public List<PropertyValueMap> getProperties() {
		return properties;
	}
	public String getReference() {
		return reference;
	}
	public String getValue() {
		return value;
	}
	public void setProperties(List<PropertyValueMap> properties) {
		this.properties = properties;
	}
	public void setReference(String reference) {
		this.reference = reference;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
