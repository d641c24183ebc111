/*
 * Looks up strings by resource id: plain, formatted with arguments, or by position.
 */
package com.lanlevia.core;

public interface StringResources
{
    String getFormatted(int id, int... args);
    String getFormattedStrings(int id, String... args);

    String getString(int id);

    String getStringAt(int id, int pos);
}
