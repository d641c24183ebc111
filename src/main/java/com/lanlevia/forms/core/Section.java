/*
 * Element container with a flag for whether its header is displayed.
 */
package com.lanlevia.forms.core;

public class Section extends ElementContainerBase implements ISectionElement {
	public boolean isDisplayHeader(){
		return displayHeader;
	}
	public void setDisplayHeader(boolean value){
		displayHeader = value;
	}
	private boolean displayHeader;
}
