/*
 * Names the three selection modes a list picker can run in.
 */
package com.lanlevia.forms.ui;

public enum ListPickerMode {
    Single,
    Catalogue,
    Multiple
}
