/*
 * Describes a form response to discard. The form id and result guid select the response; the
 * activity type, message queue and app key are passed on to activity capture when logActivity is
 * set. The two shorter constructors chain into the full one, defaulting the activity type to
 * Discard and the extra object to null.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;
import com.lanlevia.forms.entities.ActivityType;

import java.util.UUID;

public class DiscardFormResponseRequest extends Request {
    private final int formId;
    private final UUID resultGuid;
    private final Object object;
    /**
     * When true, the handler loads the response and, if its form has logging on, captures an
     * activity before any delete.
     */
    private final boolean logActivity;
    private final String messageQueue;
    private final String appKey;
    private final ActivityType activityType;

    public ActivityType getActivityType() {
        return activityType;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getFormId() {
        return formId;
    }

    public String getMessageQueue() {
        return messageQueue;
    }

    public Object getObject() {
        return object;
    }

    public  UUID getResultGuid() {
        return resultGuid;
    }


    public boolean isLogActivity() {
        return logActivity;
    }

    /**Constructor for discard and default activity type**/
    public DiscardFormResponseRequest(int formId, UUID resultGuid, boolean logActivity, String messageQueue, String appKey) {
        // Defaults the activity type to Discard.
        this(formId, resultGuid, ActivityType.Discard, logActivity, messageQueue, appKey);
    }

    public DiscardFormResponseRequest(int formId, UUID resultGuid , ActivityType activityType,
                                      boolean logActivity, String messageQueue, String appKey) {
        // Leaves the extra object null.
        this(formId, resultGuid, null, activityType, logActivity, messageQueue, appKey);
    }

    /**
     * Full constructor with all parameters
     * **/
    public DiscardFormResponseRequest(int formId, UUID resultGuid, Object object, ActivityType activityType,
                                      boolean logActivity, String messageQueue, String appKey) {
        this.formId = formId;
        this.resultGuid = resultGuid;
        this.object = object;
        this.logActivity = logActivity;
        this.messageQueue = messageQueue;
        this.appKey = appKey;
        this.activityType = activityType;
    }
}
