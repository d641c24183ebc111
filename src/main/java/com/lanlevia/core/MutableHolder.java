package com.lanlevia.core;

public class MutableHolder<T> {

    private T value = null;

    public T getValue() { return value; }
    public boolean isNull() { return value==null; }
    public void setValue(T value) { this.value = value; }

    @Override
    public boolean equals(Object obj) {
        return value.equals(obj);
    }
}
