package com.lanlevia.common;

import com.lanlevia.core.NameValuePair;

import java.util.List;

/**
 * Defines a source that can supply name value pairs.
 */
public interface NameValueSource {
    /**
     * Gets name value pairs to be used for any text field substitution.
     * @return The name value pairs.
     */
    List<NameValuePair> get();
}
