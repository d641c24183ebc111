/*
 * Adds a string value to a named PropertyDefinition. copyFrom takes only the value from the source
 * and leaves this instance's name unchanged.
 */
package com.lanlevia.common;

import com.lanlevia.forms.core.PropertyDefinition;

public class ValuedPropertyDefinition extends PropertyDefinition {

	private String value;

	public ValuedPropertyDefinition(String name) {
		super(true);
		setName(name);
	}

	public String getValue() {
		return value;
	}

	public void copyFrom(final ValuedPropertyDefinition source) {
		value = source.getValue();
	}

	public void setValue(String value) {
		this.value = value;
	}

}
