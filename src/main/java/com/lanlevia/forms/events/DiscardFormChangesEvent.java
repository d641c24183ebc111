/*
 * Carries no data; its type alone tells form changes are to be discarded.
 */
package com.lanlevia.forms.events;

public class DiscardFormChangesEvent {
}
