/*
 * Visitor with one overload per response kind: plain element, whole form, group instance and group
 * element responses.
 */
package com.lanlevia.forms.core;

public interface IVisitor
{
	public void visit(ElementResponse response);
	
	public void visit(FormResponse formResponse);
	
	public void visit(GroupInstanceResponse groupInstanceResponse);
	
	public void visit(GroupElementResponse groupElementResponse);
}
