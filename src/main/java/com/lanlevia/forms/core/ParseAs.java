package com.lanlevia.forms.core;

/**
 * Indicates how a text input's string value should be parsed.
 */
public enum ParseAs {

    /**
     * Reordering these constants changes their ordinal values.
     */
    String, Numeric, Date, DateTime

}
