/*
 * Carries no data; only its type marks that form capture finished.
 */
package com.lanlevia.forms.events;

public class FormCaptureFinished {
}
