package com.lanlevia.common;

import messaging.OutboundMessage;

/**
 * Defines an object that can send outbound messages.
 */
public interface MessageSender {
    /**
     * One message per call; how and when it is delivered is up to the implementation.
     */
    void send(OutboundMessage message);
}
