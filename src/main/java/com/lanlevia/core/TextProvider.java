package com.lanlevia.core;

/**
 * The caller chooses the formatting through the active and enabled flags.
 */
public interface TextProvider {
	/**
	 * Returns text to be displayed.
	 * @param active true if it should be formatted for active area of the screen.
	 * @param e enabled
	 * @return the text.
	 */
	String format(boolean active, boolean e);
}
