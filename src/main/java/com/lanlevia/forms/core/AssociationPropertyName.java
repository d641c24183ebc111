/*
 * Splits a name at its first slash into an object part and a property part made of the rest. A
 * name with no object part counts as simple.
 */
package com.lanlevia.forms.core;

import com.lanlevia.core.MutableHolder;

/**
 * Splits a property name into form element and property name
 * 
 *
 */
public class AssociationPropertyName {

	public AssociationPropertyName(String name) {
		setName(name);
	}

	public String getName() {
		return name;
	}

	public String getObjectName() {
		return objectName;
	}

	public String getPropertyName() {
		return propertyName;
	}
	
	private String propertyName;
	private String objectName;
	private String name;
	
	public void setName(String value) {
		MutableHolder<String> pPropertyName = new MutableHolder<String>(); 
		MutableHolder<String> pObjectName = new MutableHolder<String>();
		setName(value, pPropertyName, pObjectName);
		propertyName = pPropertyName.getValue();
		objectName = pObjectName.getValue();

		name = value;
	}
	
	public static boolean isSimple(String name)
	{
		return setName(name, new MutableHolder<String>(), new MutableHolder<String>());
	}
	
	private static boolean setName(String value, MutableHolder<String> pPropertyName, MutableHolder<String> pObjectName)
	{
		if (value == null)
		{
			pPropertyName.setValue(null);
			pObjectName.setValue(null);
		}
		else
		{
			// Example: 'a/b/c' gives object 'a' and property 'b/c'; 'a/' splits into one element,
			// so it stays simple with property 'a/'; '/b' gives an empty object name.
			final String[] lst = value.split(seperator);
			pObjectName.setValue(lst.length > 1 ? lst[0] : null);
			pPropertyName.setValue(lst.length > 1 ? value.substring(value.indexOf(seperator) + 1) : value);
		}
		
		// True when there is no object part, including for a null name.
		return pObjectName.getValue() == null;	
	}
	
	public static final String seperator = "/";
}
