/*
 * Answer variant whose value is an AddressLookupAnswerValue, stored as JSON text with upper camel
 * case names. setAsString parses that JSON through setValue, and getAsString writes it back. The
 * display and has-value checks go to the value object and treat null as empty.
 */
package com.lanlevia.forms.core;

import com.google.gson.JsonParseException;
import com.lanlevia.core.GsonFactory;

public class AddressLookupAnswer extends Answer {

	@Override
	public String getAsString()
	{
		final Object value = this.value;
		if (value == null) {
			return super.getAsString();
		} else {
			return GsonFactory.toJson(value, GsonFactory.NamingPolicy.UpperCamelCase);
		}
	}
	
	@Override
	public String getDisplayValue()
	{
		final Object v = this.value;
		return v == null ? "" : ((AddressLookupAnswerValue)v).getDisplayValue();
	}
	
	@Override
	public boolean getHasValue()
	{
		final Object v = this.value;
		return v != null && ((AddressLookupAnswerValue)v).getHasValue();
	}
	
	@Override
	public void setAsString(String s)
	{
		 try {
			setValue(GsonFactory.fromJson(AddressLookupAnswerValue.class, s));
		} catch (JsonParseException e) {
			// malformed input is ignored and the value is left unchanged
		} 
	}
	
	@Override
	public void setValue(Object value)
	{
		// Null is allowed so the answer can be cleared; any other type throws, which the casts in
		// getDisplayValue and getHasValue rely on.
		if (value == null || value instanceof AddressLookupAnswerValue)
		{
			super.setValue(value);
		}
		else
		{
			throw new IllegalArgumentException("value is not of type AddressLookupAnswerValue");
		}
	}
}
