/*
 * Response carrying the updated activity user record, or null when the request's activity GUID
 * matched no row, so callers must check it before use.
 */
package com.lanlevia.requiresattention.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.requiresattention.entities.ActivityUserData;

public class UpdateActivityUserDataResponse extends Response {

    private ActivityUserData activityUserData;

    public UpdateActivityUserDataResponse(ActivityUserData activityUserData) {
        this.activityUserData = activityUserData;
    }

    public ActivityUserData getActivityUserData() {
        return activityUserData;
    }
}
