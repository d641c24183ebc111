/*
 * Validates a response, adding to a message collection, and returns the boolean outcome.
 */
package com.lanlevia.forms.core;

public interface IValidation
{
	public boolean validate(ElementResponse response, MessageCollection messages);
}
