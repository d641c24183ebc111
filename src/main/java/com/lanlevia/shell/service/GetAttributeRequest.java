package com.lanlevia.shell.service;

import com.lanlevia.core.service.Request;

/**
 * Asks for the signed-in user's value of one attribute.
 */
public class GetAttributeRequest extends Request {
    private final String attributeName;

    public GetAttributeRequest(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeName() {
        return attributeName;
    }
}
