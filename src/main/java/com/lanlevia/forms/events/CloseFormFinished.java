/*
 * Carries no fields; only its type distinguishes it from other events.
 */
package com.lanlevia.forms.events;

public class CloseFormFinished {
}
