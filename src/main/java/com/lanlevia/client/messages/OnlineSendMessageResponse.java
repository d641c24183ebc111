/*
 * Holds a single ID string, fixed by the constructor and with no setter.
 */
package com.lanlevia.client.messages;

public class OnlineSendMessageResponse {

    private String id;
    
    public OnlineSendMessageResponse(String id) {
        this.id = id;
    }
    
    public String getId() {
        return this.id;
    }
}
