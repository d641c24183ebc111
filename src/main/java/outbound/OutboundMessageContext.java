package outbound;

import messaging.OutboundMessage;

/**
 * The outbound message handed to each OutboundMessageHandler.
 */
public class OutboundMessageContext {
    private final OutboundMessage message;

    public OutboundMessageContext(OutboundMessage message) {
        this.message = message;
    }

    public OutboundMessage getMessage() {
        return message;
    }
}
