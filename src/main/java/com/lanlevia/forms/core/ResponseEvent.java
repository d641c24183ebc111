/*
 * Event that carries its source and the list of element responses it concerns; the list is stored
 * as passed, without being copied.
 */
package com.lanlevia.forms.core;

import java.util.EventObject;
import java.util.List;

public class ResponseEvent extends EventObject {

    private List<ElementResponse> responses;

    public ResponseEvent(Object source, List<ElementResponse> responses) {
        super(source);
        this.responses = responses;
    }

    public List<ElementResponse> getResponses() {
        return responses;
    }
}
