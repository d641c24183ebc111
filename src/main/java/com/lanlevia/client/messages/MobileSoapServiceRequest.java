/*
 * Base for service requests; holds the parameter name each request is passed under, set once by
 * the constructor.
 */
package com.lanlevia.client.messages;

public abstract class MobileSoapServiceRequest {

    /**
     * Transient, so the name is kept out of the serialized fields of every subclass.
     */
    private transient String parameterName;

    public MobileSoapServiceRequest(String parameterName) {
        this.parameterName = parameterName;
    }

    /**
     * @return the parameterName
     */
    public String getParameterName() {
        return parameterName;
    }
}
