/*
 * Chooses whether a safe check action starts, stops, or does nothing.
 */
package com.lanlevia.forms.formactions.actions;

public enum SafeCheckActionType {
    None,
    Enable,
    Disable
}
