/*
 * Accepts a visitor; GroupInstanceResponse visits itself and then its children.
 */
package com.lanlevia.forms.core;

public interface IVisitable
{
	public void accept(IVisitor visitor);
}
