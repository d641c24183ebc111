/*
 * Enumerates the two sides on which a text label can sit.
 */
package com.lanlevia.visits.ui.snippets;

public enum LabelPosition {
    Left,
    Right
}
