/*
 * Request base that adds a naming policy, fixed to None, alongside the parameter name it inherits
 * from MobileSoapServiceRequest.
 */
package com.lanlevia.client.messages;

import com.lanlevia.core.GsonFactory;

public class MobileSoapNoWrapServiceRequest extends MobileSoapServiceRequest {
    /**
     * Marked transient so it stays out of the serialized fields; set only in the constructor and
     * read through getNamingPolicy.
     */
    private transient GsonFactory.NamingPolicy namingPolicy;

    public MobileSoapNoWrapServiceRequest(String parameterName) {
        super(parameterName);
        this.namingPolicy = GsonFactory.NamingPolicy.None;
    }
    
    /**
     * @return the namingPolicy
     */
    public GsonFactory.NamingPolicy getNamingPolicy() {
        return namingPolicy;
    }
}
