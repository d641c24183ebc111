package outbound;

/**
 * Something that sees each outbound message as it is sent.
 */
public interface OutboundMessageHandler {
    void handle(OutboundMessageContext context);
}
