/*
 * Unchecked wrapper that carries the cause of a printing failure.
 */
package com.lanlevia.printing;

public class PrintException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public PrintException(Exception ex) {
        super(ex);
    }
}
