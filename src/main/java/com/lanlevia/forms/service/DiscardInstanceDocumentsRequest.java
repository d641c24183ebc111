/*
 * Carries the group instance whose documents should be discarded; the constructor rejects null
 * with IllegalArgumentException, so the handler can read the instance without checking.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;
import com.lanlevia.forms.core.GroupInstanceResponse;

public class DiscardInstanceDocumentsRequest extends Request {
    private final GroupInstanceResponse instance;

    public DiscardInstanceDocumentsRequest(GroupInstanceResponse instance) {
        if (instance == null) throw new IllegalArgumentException("instance");

        this.instance = instance;
    }

    public GroupInstanceResponse getInstance() {
        return instance;
    }
}
