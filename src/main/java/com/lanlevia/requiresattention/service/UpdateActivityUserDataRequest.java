/*
 * Request naming, by GUID, the activity whose user record should be marked as completed.
 */
package com.lanlevia.requiresattention.service;

import com.lanlevia.core.service.Request;

import java.util.UUID;

public class UpdateActivityUserDataRequest extends Request {

    private UUID activityGuid;

    public UpdateActivityUserDataRequest(UUID activityGuid) {
        this.activityGuid = activityGuid;
    }

    public UUID getActivityGuid() {
        return activityGuid;
    }
}
