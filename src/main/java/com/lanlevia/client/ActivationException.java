/*
 * Unchecked exception for activation errors that carries only a message.
 */
package com.lanlevia.client;

public class ActivationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ActivationException(String msg) {
        super(msg);
    }
}
