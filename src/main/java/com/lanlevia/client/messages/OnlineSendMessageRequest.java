/*
 * Request for sending one message under the parameter name request; body, correlation ID, key,
 * queue name and type name start null and are filled in through setters.
 */
package com.lanlevia.client.messages;

public class OnlineSendMessageRequest extends MobileSoapServiceRequest {

    /**
     * The message content is held as a plain String; nothing here checks its encoding or size.
     */
    private String body;
    private String correlationId;
    private String key;
    private String queueName;
    private String typeName;
    
    /**
     * Takes no arguments, so any field whose setter is never called stays null.
     */
    public OnlineSendMessageRequest() {
        super("request");
    }

    public String getBody() {
        return this.body;
    }

    public String getCorrelationId() {
        return this.correlationId;
    }

    public String getKey() {
        return this.key;
    }

    public String getQueueName() {
        return this.queueName;
    }

    public String getTypeName() {
        return this.typeName;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

     public void setKey(String key) {
        this.key = key;
    }

    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
