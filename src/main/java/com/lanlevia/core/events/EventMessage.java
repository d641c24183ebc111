/*
 * Pairs an event name with a string-keyed payload; the payload is never null, since a missing one
 * is replaced by an empty Hashtable.
 */
package com.lanlevia.core.events;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 *   A simple event message representation.
 */
public class EventMessage{

    private String name;
    private Dictionary<String,Object> payload;

    public EventMessage(String name){
        // Gets an empty payload.
        this(name, null);
    }

    public Dictionary<String, Object> getPayload() {
        return payload;
    }

    public String getName() {
        return name;
    }

    public EventMessage(String name, Dictionary<String,Object> payload){
        this.name=name;
        this.payload=(payload != null) ? payload : new Hashtable<String,Object>();
    }
}
