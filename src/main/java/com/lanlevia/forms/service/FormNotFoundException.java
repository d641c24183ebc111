/*
 * Unchecked exception whose only content is the message passed in.
 */
package com.lanlevia.forms.service;

public class FormNotFoundException extends RuntimeException {

    public FormNotFoundException(String message) {
        super(message);
    }
}
