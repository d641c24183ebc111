/*
 * Event carrying the UUID of a completed result; unlike most events here it has a setter, so the
 * GUID can be replaced after construction.
 */
package com.lanlevia.forms.events;

import java.util.UUID;

public class FormCompleted {

    private UUID resultGuid;

    public FormCompleted(UUID resultGuid) {
        this.resultGuid = resultGuid;
    }

    public UUID getResultGuid() {
        return resultGuid;
    }

    public void setResultGuid(UUID resultGuid) {
        this.resultGuid = resultGuid;
    }
}
