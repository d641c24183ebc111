/*
 * Exposes one shared constant object through getValue.
 */
package com.lanlevia.forms.core;

public class DBNull {
	
	private final static Object value = ""; 
	
	public static Object getValue() {
		return value;
	}
}
