/*
 * Looks up a string by name, returning the supplied fallback when the name is not found.
 */
package com.lanlevia.common.ui;

public interface IStringReplacementMappingSource {
    String getValue(String name, String valueIfNotFound);
}
