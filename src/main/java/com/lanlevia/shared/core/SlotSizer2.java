package com.lanlevia.shared.core;

public interface SlotSizer2 {
    /**
     * Must return the same size for an object each time LruCache asks.
     */
    int getSize(Object value);
}
