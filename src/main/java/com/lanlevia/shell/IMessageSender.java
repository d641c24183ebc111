package com.lanlevia.shell;

import messaging.OutboundMessage;

/**
 * Queues an outbound message on the device, for the next sync to carry to the server.
 */
public interface IMessageSender {
    void send(OutboundMessage message);
}
