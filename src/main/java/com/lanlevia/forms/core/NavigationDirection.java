package com.lanlevia.forms.core;

/**
 * Defines the direction that the user is navigating between elements.
 */
public enum NavigationDirection {
    /**
     * Forward and Back are the only two directions defined.
     */
    Forward,
    Back
}
