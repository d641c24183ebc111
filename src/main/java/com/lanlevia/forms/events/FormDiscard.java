/*
 * Event for a form discard, holding the response and app UUIDs and whether the discard came from
 * inside capture. The no-argument and flag-only constructors leave both UUIDs null. The two-UUID
 * constructor delegates with the flag set to false. A receiver must therefore allow for null
 * GUIDs.
 */
package com.lanlevia.forms.events;

import java.util.UUID;

public class FormDiscard {

    private boolean discardedFromInsideCapture;

    private UUID responseGuid;
    private UUID appGuid;

    public FormDiscard() {
    }

    public UUID getAppGuid() {
        return appGuid;
    }

    public UUID getResponseGuid() {
        return responseGuid;
    }

    public boolean isDiscardedFromInsideCapture() {
        return discardedFromInsideCapture;
    }

    public FormDiscard(boolean discardedFromInsideCapture ) {
        this.discardedFromInsideCapture = discardedFromInsideCapture;
    }

    public FormDiscard(UUID responseGuid, UUID appGuid) {
        this(responseGuid, appGuid, false);
    }

    public FormDiscard(UUID responseGuid, UUID appGuid, boolean discardedFromInsideCapture) {
        this.responseGuid = responseGuid;
        this.appGuid = appGuid;
        this.discardedFromInsideCapture = discardedFromInsideCapture;
    }

}
