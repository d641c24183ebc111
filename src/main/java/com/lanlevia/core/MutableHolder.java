/*
 * Mutable box for one value, starting as null. equals unwraps another holder, so a holder also
 * equals a bare matching value.
 */
package com.lanlevia.core;

public class MutableHolder<T> {

    private T value = null;

    public T getValue() { return value; }
    public boolean isNull() { return value==null; }
    public void setValue(T value) { this.value = value; }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MutableHolder) obj = ((MutableHolder<?>) obj).value;
        return value == null ? obj == null : value.equals(obj);
    }
}
