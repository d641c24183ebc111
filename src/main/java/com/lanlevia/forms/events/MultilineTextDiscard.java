/*
 * Carries no data; only its type distinguishes it.
 */
package com.lanlevia.forms.events;

public class MultilineTextDiscard {

    public MultilineTextDiscard () {}
}
