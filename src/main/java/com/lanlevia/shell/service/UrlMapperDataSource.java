/*
 * Base for string-replacement sources whose values are placed into URLs. Subclasses supply the raw
 * value through internalGetValue, and getValue returns it form-encoded as UTF-8.
 */
package com.lanlevia.shell.service;

import com.lanlevia.common.ui.IStringReplacementMappingSource;
import com.lanlevia.core.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public abstract class UrlMapperDataSource implements IStringReplacementMappingSource {

    @Override
    public String getValue(String dataSourceKey, String attributeName) {
        String str = internalGetValue(dataSourceKey, attributeName);

        // Values that StringUtils.isEmpty treats as empty are passed through without encoding.
        if (StringUtils.isEmpty(str)) {
            return str;
        }

        // Form encoding turns a space into '+', so "a b&c" becomes "a+b%26c". UTF-8 is always
        // available, so the catch exists only because the exception is checked.
        try {
            return URLEncoder.encode(str, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /**
     * Override this to be inputted into URLEncoder.encode().
     * <p>
     * DO NOT override the main getValue method;
     */
    protected abstract String internalGetValue(String dataSourceKey, String attributeName);
}
