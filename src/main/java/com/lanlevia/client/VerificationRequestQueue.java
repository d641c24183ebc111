/*
 * Tries queued verification requests one at a time through the dispatcher until one succeeds.
 * start sends the first request. Each completion then either reports success to the listener,
 * sends the next queued request, or, once the queue is empty, reports the last failure. For a
 * queue of A then B where both fail, A's failure dispatches B and B's failure reports B's error
 * message.
 */
package com.lanlevia.client;

import di.ServiceLocator;

import com.lanlevia.client.entities.VerifyResponse;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.core.service.ResponseCallback;

import java.util.EmptyStackException;
import java.util.LinkedList;

public class VerificationRequestQueue implements ResponseCallback<VerifyRequest, VerifyResponse> {
    private ActivationVerificationListener listener;
    private LinkedList<VerifyRequest> pendingRequests;

    private RequestDispatcher asyncProcessor;

    public VerificationRequestQueue() {

        pendingRequests = new LinkedList<VerifyRequest>();

        // The dispatcher is looked up once, when the queue is created.
        asyncProcessor = ServiceLocator.getDefault().getInstance(RequestDispatcher.class);
    }

    public void enqueue(VerifyRequest request) {
        pendingRequests.add(request);
    }

    @Override
    public void handleProcessAsyncCompleted(VerifyResponse response, VerifyRequest request, Exception error) {
        // Success stops the chain and leaves any remaining requests in the queue. The listener set
        // by start receives the request's site, code and user along with the server's device and
        // authentication settings.
        if (response.getVerificationResponse().isSuccess()) {
            listener.verificationSuccessful(request.getSiteUrl(),
                    request.getActivationCode(),
                    request.getUsername(),
                    response.getVerificationResponse().getGenerateDeviceID(),
                    response.getVerificationResponse().isNativeActivation(),
                    new AuthenticationSettings(response.getVerificationResponse().getAuthenticationMode(),
                            response.getVerificationResponse().getAuthenticationUrl(),
                            response.getVerificationResponse().getAuthenticationClientId()));
        } else if (pendingRequests.isEmpty()) {
            listener.verificationFailure(response.getVerificationResponse().getErrorMessage());
        } else {
            VerifyRequest nextRequest = pendingRequests.poll();
            asyncProcessor.dispatch(nextRequest, this);
        }
    }

    public void start(ActivationVerificationListener activationVerificationListener) {
        if (activationVerificationListener == null)
            throw new IllegalArgumentException();

        // Both checks run before anything is dispatched, and an empty queue raises
        // EmptyStackException.
        if (pendingRequests.size() == 0)
            throw new EmptyStackException();

        listener = activationVerificationListener;

        VerifyRequest request = pendingRequests.poll();

        asyncProcessor.dispatch(request, this);
    }
}
