/*
 * Declares a lookup from a string key to an untyped value.
 */
package com.lanlevia.core.configuration;

public interface ValueSource {
	Object getValue(String key);
}
