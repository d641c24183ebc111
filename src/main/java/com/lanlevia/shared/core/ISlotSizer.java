/*
 * Measures a cached value; LruCache adds these sizes up against its maxSize limit.
 */
package com.lanlevia.shared.core;

public interface ISlotSizer {
    int getSize(Object value);
}
