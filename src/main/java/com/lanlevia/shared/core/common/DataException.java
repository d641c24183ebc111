/*
 * Unchecked exception carrying an optional message, so callers need not declare it.
 */
package com.lanlevia.shared.core.common;

public class DataException extends RuntimeException {
    public DataException() {
    }

    public DataException(String src) {
        super(src);
    }
}
