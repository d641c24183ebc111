/*
 * Immutable holder for the five arguments of a repeatable group instance addition, so they can be
 * fetched later by tag through getGroupInstanceResponseByTag. It does no work of its own beyond
 * storing and returning them.
 */
package com.lanlevia.forms.core.ui;

import com.lanlevia.core.MessageHandler;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;

import java.util.List;

public class SavedGroupInstanceResponse {
    private final GroupElementResponse groupElementResponse;
    private final GroupInstanceResponse groupInstanceResponse;
    private final List<ElementResponse> parentElementResponses;
    private final MessageHandler<Void> action;
    private final String tag;

    /**
     * Stores each argument as given, with no null checks; the list is kept by reference, so later
     * changes to it by the caller remain visible here.
     */
    public SavedGroupInstanceResponse(GroupElementResponse groupElementResponse, GroupInstanceResponse groupInstanceResponse, List<ElementResponse> parentElementResponses, MessageHandler<Void> action, String tag) {
        this.groupElementResponse = groupElementResponse;
        this.groupInstanceResponse = groupInstanceResponse;
        this.parentElementResponses = parentElementResponses;
        this.action = action;
        this.tag = tag;
    }

    /**
     * Callback supplied with the group instance; this class only returns it and never invokes it.
     */
    public MessageHandler<Void> getAction() {
        return action;
    }

    public GroupElementResponse getGroupElementResponse() {
        return groupElementResponse;
    }

    public List<ElementResponse> getParentElementResponses() {
        return parentElementResponses;
    }

    /**
     * Returns the stored group instance response, though the getter is named getResponse rather
     * than getGroupInstanceResponse.
     */
    public GroupInstanceResponse getResponse() {
        return groupInstanceResponse;
    }

    public String getTag() {
        return tag;
    }
}
