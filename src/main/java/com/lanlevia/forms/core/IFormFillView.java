/*
 * View contract for filling a form. It can clear for a navigation direction, display at positions,
 * render or try to render element responses, and return the responses it holds.
 */
package com.lanlevia.forms.core;

import java.util.EnumSet;

public interface IFormFillView
{
	void clear(NavigationDirection navigationDirection);
	
	void display(EnumSet<Position> locations);
	
	java.util.List<ElementResponse> getResponses();

	void render(java.util.List<ElementResponse> responses);
	
	boolean tryRender(ElementResponse response);
}
