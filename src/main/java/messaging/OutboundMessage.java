package messaging;

import java.util.UUID;

/**
 * A message for the server: a body object sent to a named queue under an application key. Each
 * message gets its own GUID, which the message log records.
 */
public class OutboundMessage {

    private final UUID messageGuid = UUID.randomUUID();
    private UUID correlationId;
    private Object body;
    private String applicationKey;
    private String queueName;
    private String userId;

    public OutboundMessage() {
    }

    public OutboundMessage(Object body) {
        this.body = body;
    }

    public UUID getMessageGuid() {
        return messageGuid;
    }

    public UUID getCorrelationId() {
        return correlationId;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public void setApplicationKey(String applicationKey) {
        this.applicationKey = applicationKey;
    }

    public String getQueueName() {
        return queueName;
    }

    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
