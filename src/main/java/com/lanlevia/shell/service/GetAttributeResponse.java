package com.lanlevia.shell.service;

import com.lanlevia.core.service.Response;

/**
 * The attribute's name and value; the value is null when the user has none.
 */
public class GetAttributeResponse extends Response {
    private final String attributeName;
    private final String attributeValue;

    public GetAttributeResponse(String attributeName, String attributeValue) {
        this.attributeName = attributeName;
        this.attributeValue = attributeValue;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }
}
