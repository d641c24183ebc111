/*
 * List element whose answers are ListAnswer instances bound to this element and the owning
 * response.
 */
package com.lanlevia.forms.core;

public class ListElement extends ListElementBase implements IBarcodeElement
{
	@Override
	public IAnswer createAnswer(ElementResponse response)
	{
		return new ListAnswer(this, response);
	}
}
