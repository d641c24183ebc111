/*
 * Page position; Navigator.getPosition returns Start and End together when a single page is both.
 */
package com.lanlevia.forms.core;

public enum Position {
    Undefined,
    Start,
    Middle,
    End
}
