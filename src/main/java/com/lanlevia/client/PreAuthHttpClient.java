/*
 * Executes requests with pre-authentication added first. The overload that takes a status code
 * requires that exact code. Any other code closes the response and throws ServiceCallException
 * carrying it, so callers receive only matching responses.
 */
package com.lanlevia.client;

import java.io.IOException;

import authentication.AuthenticationManager;
import okhttp3.Request;
import okhttp3.Response;

public class PreAuthHttpClient extends BaseServiceClient {

    public PreAuthHttpClient(ClientContext clientState, String connectionTimeout, boolean useAuth, AuthenticationManager authenticationManager) {
        super(clientState, connectionTimeout, useAuth, authenticationManager);
    }

    protected Response execute(Request.Builder request, int statusCodeOk) throws IOException {

        Response response = execute(request);
        if (response.code() != statusCodeOk) {
            response.close();
            throw new ServiceCallException(response);
        }

        return response;
    }

    protected Response execute(Request.Builder request) throws IOException {
        // Pre-authentication is added on every call, including the status-checked one.
        addPreAuthentication(request);
        return executeCall(request);
    }
}
