package com.lanlevia.forms.core;

/**
 * Marker target strings for the end of a form and the end of a group; the fields are public and
 * not final.
 */
public class SystemTarget {
	public static String EndOfForm = "#EOF#";
	public static String EndOfGroup = "#EOG#";
}
