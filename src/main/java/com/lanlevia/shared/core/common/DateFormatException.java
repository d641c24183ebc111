/*
 * Unchecked exception that DateParser throws for unsupported date or time text; parseDate catches
 * it and returns null.
 */
package com.lanlevia.shared.core.common;

public class DateFormatException extends RuntimeException {
    public DateFormatException() {
    }

    public DateFormatException(String src) {
        super(src);
    }
}
