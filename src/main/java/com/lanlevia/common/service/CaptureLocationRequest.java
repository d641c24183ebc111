/*
 * Request describing where a captured location is sent and who it belongs to. The application key
 * and queue name become the addressing of the outbound message, while the association and user
 * types are copied into the submitted location.
 */
package com.lanlevia.common.service;

import com.lanlevia.common.messages.AssociationType;
import com.lanlevia.common.messages.UserType;
import com.lanlevia.core.service.Request;

public class CaptureLocationRequest extends Request {
    private String applicationKey;
    private AssociationType associationType;
    /**
     * The queue name is passed to OutboundMessage.setQueueName; a null value is not rejected here.
     */
    private String queue;
    private UserType userType;

    public AssociationType getAssociationType() {
        return this.associationType;
    }

    public UserType getUserType() {
        return this.userType;
    }

    public void setApplicationKey(String applicationKey) {
        this.applicationKey = applicationKey;
    }

    public void setAssociationType(AssociationType association) {
        this.associationType = association;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    public void setUserType(UserType user) {
        this.userType = user;
    }

    public String getApplicationKey() {
        return this.applicationKey;
    }

    public String getQueue() {
        return this.queue;
    }
}
