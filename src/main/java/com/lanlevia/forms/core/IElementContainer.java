/*
 * Container of form elements that can add a child, list its elements and return its enclosing
 * container.
 */
package com.lanlevia.forms.core;

public interface IElementContainer
{
	IElementContainer add(Element child);
	
	ElementCollection getElements();
	
	IElementContainer getContainer();
}
