package com.lanlevia.core.colorpicker;

/**
 * Callbacks of the colour picker dialog.
 */
public class ColorPickerCallbacks {
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
