/*
 * Unchecked exception for a failed service call. It is built from a message, a cause, or an HTTP
 * response with an optional expected status code.
 */
package com.lanlevia.client;

import okhttp3.Response;

@SuppressWarnings("serial")
public class ServiceCallException extends RuntimeException {

    private Response response;
    private int expectedStatusCode;

	public ServiceCallException(String message) {
		super(message);
	}

	public ServiceCallException(Exception ex) {
		super(ex);
	}

    public int getExpectedStatusCode() {
        return expectedStatusCode;
    }

    public Response getResponse() {
        return response;
    }

    public int getStatusCode() {
        // Returns 0 when no response is attached, for example when the exception wraps an
        // IOException.
        return response != null ? response.code() : 0;
    }

    /**
     * This constructor sets no message and leaves the expected status at 0.
     */
    public ServiceCallException(Response response) {
        this.response = response;
    }

    public ServiceCallException(Response response, int expectedStatusCode) {
        super(response.message() + " - " + "Expected status code of:" + expectedStatusCode + " but received:" + response.code());
        this.response = response;
        this.expectedStatusCode = expectedStatusCode;
    }
}
