/*
 * An empty class with no fields or methods; an instance carries only its type.
 */
package com.lanlevia.visits.ui;

public class CloseVisitEvent {
}
