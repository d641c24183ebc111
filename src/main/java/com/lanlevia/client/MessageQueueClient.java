/*
 * Sends outbound messages to a message queue web service through SoapJsonClient. Each send first
 * validates the message and stops unless the session's latest authentication result is OK. It then
 * copies the queue name, key and correlation id into a request and serializes the body to JSON
 * together with its type name.
 */
package com.lanlevia.client;

import com.lanlevia.client.messages.AuthenticationResult;
import com.lanlevia.client.messages.OnlineSendMessageRequest;
import com.lanlevia.client.messages.OnlineSendMessageResponse;
import com.lanlevia.common.MessageSender;
import com.lanlevia.core.GsonFactory;

import authentication.AuthenticationManager;
import com.lanlevia.core.configuration.TypeNames;
import messaging.OutboundMessage;

public class MessageQueueClient extends SoapJsonClient implements MessageSender {

    /**
     * Read on each send to decide whether sending is allowed.
     */
    private AuthenticationSession authenticationService;

    public MessageQueueClient(ClientContext context, AuthenticationManager auth, AuthenticationSession authService) {
        super(context, "v20/Messaging/MessageQueueWs.asmx", true, auth);
        this.timeout = 15000;
        if (authService == null)
            throw new IllegalArgumentException("authenticationService");

        this.authenticationService = authService;
    }

    @Override
    public void send(OutboundMessage message) {
        if (message == null)
            throw new IllegalArgumentException("message");
        if (message.getQueueName() == null)
            throw new IllegalArgumentException("message.getQueueName() cannot be null");
        if (message.getBody() == null)
            throw new IllegalArgumentException("message.getBody() cannot be null");
        if (message.getApplicationKey() == null)
            throw new IllegalArgumentException("message.getApplicationKey() cannot be null");
        // A session whose last result is anything but OK blocks sending with
        // NotAuthenticatedException before any call is made.
        if (authenticationService.getAuthentication().getAuthenticationResult() != AuthenticationResult.OK)
            throw new NotAuthenticatedException();

        OnlineSendMessageRequest request = new OnlineSendMessageRequest();
        request.setQueueName(message.getQueueName());
        request.setCorrelationId(message.getCorrelationId() == null ? null : message.getCorrelationId().toString());
        request.setKey(message.getApplicationKey());
        request.setBody(GsonFactory.toJson(message.getBody()));
        // The type name comes from the body's runtime class, so a subclass instance is named as
        // the subclass.
        request.setTypeName(TypeNames.getTypeName(message.getBody().getClass()));
        // The response is parsed as OnlineSendMessageResponse but discarded; failures surface only
        // as exceptions from the call.
        this.callServiceWithRequest("SendMessage", OnlineSendMessageResponse.class, request);
    }
}
