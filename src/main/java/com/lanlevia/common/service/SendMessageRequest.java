/*
 * Request to send an outbound message under a chosen SyncMode.
 */
package com.lanlevia.common.service;

import messaging.OutboundMessage;
import com.lanlevia.common.service.sync.SyncMode;
import com.lanlevia.core.service.Request;

public class SendMessageRequest extends Request {
    private final OutboundMessage message;
    private final SyncMode syncMode;

    /**
     * Defaults to SyncMode.Up.
     */
    public SendMessageRequest(OutboundMessage message) {
        this(message, SyncMode.Up);
    }

    public OutboundMessage getMessage() {
        return this.message;
    }

    public SyncMode getSyncMode() {
        return this.syncMode;
    }

    @Override
    public String getDispatchQueueName() {
        // Online messages go to the REMOTE dispatch queue. Every other mode, including null, keeps
        // the queue chosen by the base Request.
        return this.syncMode == SyncMode.Online ? "REMOTE" : super.getDispatchQueueName();
    }

    public SendMessageRequest(OutboundMessage message, SyncMode syncMode) {
        this.message = message;
        this.syncMode = syncMode;
    }
}
