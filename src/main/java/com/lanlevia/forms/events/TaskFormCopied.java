/*
 * AuthEvent subtype carrying only the result code given to its parent.
 */
package com.lanlevia.forms.events;

import auth.AuthEvent;

public class TaskFormCopied extends AuthEvent{

    public TaskFormCopied(int resultCode) {
        super(resultCode);
    }
}
