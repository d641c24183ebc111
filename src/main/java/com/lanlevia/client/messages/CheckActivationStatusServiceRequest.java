/*
 * Builds a no-wrap service request whose only payload is the activation code from the given
 * request, stored as ticket.
 */
package com.lanlevia.client.messages;

import com.lanlevia.client.CheckActivationStatusRequest;

public class CheckActivationStatusServiceRequest extends MobileSoapNoWrapServiceRequest {
    private String ticket;
    
    public CheckActivationStatusServiceRequest(String parameterName, CheckActivationStatusRequest request) {
        super(parameterName);
        // request must be non-null; the code is read once here, so later changes to request do not
        // reach ticket.
        this.ticket = request.getActivationCode();
    }
}
