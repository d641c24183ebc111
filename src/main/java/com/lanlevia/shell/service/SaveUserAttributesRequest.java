/*
 * Request carrying the collection of user attributes to save.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.service.Request;
import com.lanlevia.shell.entities.UserAttributeCollection;

public class SaveUserAttributesRequest extends Request {

    private UserAttributeCollection attribute;

    public SaveUserAttributesRequest(UserAttributeCollection attributes) {
        // A null collection is rejected here, so the handler can iterate it without checking.
        if (attributes == null) {
            throw new IllegalArgumentException("attributes");
        }
        this.setAttribute(attributes);
    }

    public UserAttributeCollection getAttribute() {
        return attribute;
    }

    public void setAttribute(UserAttributeCollection attribute) {
        this.attribute = attribute;
    }
}
