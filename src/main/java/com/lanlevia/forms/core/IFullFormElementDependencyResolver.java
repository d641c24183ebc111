/*
 * Resolves a reference either to an element within a root form response or to the element
 * responses seen from a requesting context.
 */
package com.lanlevia.forms.core;

public interface IFullFormElementDependencyResolver {
	public Element resolveElement(FormResponse rootResponse, String reference);
	public java.util.List<ElementResponse> resolve(IResponseContext requestingContext, String reference);
}
