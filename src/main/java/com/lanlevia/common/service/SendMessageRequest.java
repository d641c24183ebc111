package com.lanlevia.common.service;

import messaging.OutboundMessage;
import com.lanlevia.common.service.sync.SyncDirection2;
import com.lanlevia.core.service.Request;

/**
 * Wraps an outbound message with the sync direction that decides how it leaves the device.
 */
public class SendMessageRequest extends Request {
    private final OutboundMessage message;
    private final SyncDirection2 syncMode;

    /**
     * Defaults to SyncDirection2.Up.
     */
    public SendMessageRequest(OutboundMessage message) {
        this(message, SyncDirection2.Up);
    }

    public OutboundMessage getMessage() {
        return this.message;
    }

    public SyncDirection2 getSyncMode() {
        return this.syncMode;
    }

    /**
     * Online sends are dispatched on the "REMOTE" queue. All other modes keep the inherited queue.
     */
    @Override
    public String getDispatchQueueName() {
        return this.syncMode == SyncDirection2.Online ? "REMOTE" : super.getDispatchQueueName();
    }

    public SendMessageRequest(OutboundMessage message, SyncDirection2 syncMode) {
        this.message = message;
        this.syncMode = syncMode;
    }
}
