/*
 * Marker interface with no members; IRepeatable extends it.
 */
package com.lanlevia.forms.core;

public interface ISectionElement {
	
}
