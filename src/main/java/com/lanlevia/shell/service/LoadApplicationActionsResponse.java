/*
 * Holds the combined action list. It starts empty with the response, and handlers fill it through
 * getActions.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.shell.ApplicationAction;

import java.util.ArrayList;
import java.util.List;

public class LoadApplicationActionsResponse extends Response {
    private final List<ApplicationAction> actions = new ArrayList<>();

    /**
     * This returns the field itself, so additions made through it change the response.
     */
    public List<ApplicationAction> getActions() { return this.actions; }
}
