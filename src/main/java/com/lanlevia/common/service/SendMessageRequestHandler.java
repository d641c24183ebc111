/*
 * Sends an outbound message either at once or through the sync sender, depending on the request's
 * SyncMode. An Online send happens inline and reports any failure in the response. Any other mode
 * hands the message to the sync sender and may start a sync.
 */
package com.lanlevia.common.service;

import messaging.OutboundMessage;
import com.lanlevia.client.ServiceCallException;
import com.lanlevia.common.MessageSender;
import com.lanlevia.common.service.sync.SyncMode;
import com.lanlevia.common.service.sync.SyncRequest;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.shell.IMessageSender;

public class SendMessageRequestHandler extends DatabaseRequestHandler<SendMessageRequest, SendMessageResponse> {
    private final MessageSender onlineMessageSender;
    private final IMessageSender syncMessageSender;

    public SendMessageRequestHandler(IDatabase db, IMessageSender syncMessageSender, MessageSender onlineMessageSender) {
        super(db);
        if (syncMessageSender == null) {
            throw new IllegalArgumentException("messageSender");
        } else if (onlineMessageSender != null) {
            this.onlineMessageSender = onlineMessageSender;
            this.syncMessageSender = syncMessageSender;
        } else {
            throw new IllegalArgumentException("onlineMessageSender");
        }
    }

    @Override
    protected SendMessageResponse handleRequest(SendMessageRequest request) {
        OutboundMessage message = request.getMessage();
        // In Online mode errors are caught and returned instead of thrown, and the message never
        // goes to the sync sender.
        if (request.getSyncMode() == SyncMode.Online) {
            SendMessageResponse sendMessageResponse = new SendMessageResponse();
            try {
                this.onlineMessageSender.send(message);
            } catch (ServiceCallException ex) {
                // A ServiceCallException is unwrapped, so the response records its cause cast to
                // Exception rather than the wrapper.
                sendMessageResponse.fail((Exception) ex.getCause());
            } catch (Exception ex2) {
                sendMessageResponse.fail(ex2);
            }
            return sendMessageResponse;
        }
        // Non-online sends return success with no error handling of their own. A SyncRequest is
        // started asynchronously for any mode other than None and null, so the default Up always
        // triggers one.
        this.syncMessageSender.send(message);
        if (!(request.getSyncMode() == null || request.getSyncMode() == SyncMode.None)) {
            executeAsync(new SyncRequest(request.getSyncMode()));
        }
        return new SendMessageResponse();
    }
}
