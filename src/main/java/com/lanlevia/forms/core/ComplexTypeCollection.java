/*
 * Insertion-ordered map from an integer key to an insertion-ordered map of named values.
 */
package com.lanlevia.forms.core;

import java.util.LinkedHashMap;

public class ComplexTypeCollection 
	extends LinkedHashMap<Integer, LinkedHashMap<String, Object>> {
}
