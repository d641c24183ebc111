/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.lanlevia.core;

public class LanleViaException extends RuntimeException {

    public LanleViaException(String message) {
        super(message);
    }
}
