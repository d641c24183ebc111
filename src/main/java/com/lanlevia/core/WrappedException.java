/*
 * Unchecked wrapper that carries a checked exception, such as an IOException, as its cause.
 */
package com.lanlevia.core;

public class WrappedException extends RuntimeException {
    public WrappedException(Exception cause) {
        super(cause);
    }
}
