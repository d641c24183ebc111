/*
 * Sets up a visit status update by the identifiers of the target status and work type. Both stay
 * null until set, and nothing here validates them.
 */
package com.lanlevia.forms.formactions.actions;

import com.lanlevia.forms.formactions.core.Action;

import java.util.UUID;

public class UpdateVisitStatusAction extends Action {
    private UUID statusGuid;

    private UUID workTypeGuid;

    public UUID getStatusGuid() {
        return statusGuid;
    }

    public UUID getWorkTypeGuid() {
        return workTypeGuid;
    }

    public void setStatusGuid(UUID statusGuid) {
        this.statusGuid = statusGuid;
    }

    public void setWorkTypeGuid(UUID workTypeGuid) {
        this.workTypeGuid = workTypeGuid;
    }
}
