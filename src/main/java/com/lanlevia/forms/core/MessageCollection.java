package com.lanlevia.forms.core;

import java.util.ArrayList;

/**
 * Collection of messages.
 */
public class MessageCollection extends ArrayList<Message> {
    /**
     * Stops at the first Error. An empty collection reports no errors.
     */
    private boolean getHasErrors() {
        for (Message message : this) {
            if (message.getSeverity() == Severity.Error)
                return true;
        }

        return false;
    }

    /**
     * Returns true if the collection contains items with severity equal to Error.
     */
    public boolean hasErrors() {
        return getHasErrors();
    }
}
