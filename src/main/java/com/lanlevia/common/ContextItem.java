package com.lanlevia.common;

/**
 * Marker for a context that can be registered in a {@link ContextRegistry}.
 */
public interface ContextItem {
}
