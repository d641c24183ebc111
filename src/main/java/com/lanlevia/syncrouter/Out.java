/*
 * Mutable box whose value can be replaced after construction, so anonymous callbacks can write
 * results back through a final reference.
 */
package com.lanlevia.syncrouter;

public class Out {
    private Object value;

    public Out(Object value) {
        this.value = value;
    }
    
    public Out() {
        this.value = null;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the boxed value, not this box, with the argument.
        return this.value.equals(obj);
    }
    
    public Object getValue() {
        return this.value;
    }

    public boolean isNull() {
        return this.value == null;
    }
    
    public void setValue(Object value) {
        this.value = value;
    }
}
