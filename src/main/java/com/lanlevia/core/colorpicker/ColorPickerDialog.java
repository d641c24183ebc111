/*
 * Shows a dialog fragment whose settings are kept in its arguments bundle and read back each time
 * onCreateDialog runs. newInstance stores the title, colours, selected colour, column count, size
 * step and border settings; onCreateDialog turns them into a GridLayout of round swatches inside
 * an AlertDialog. The listener is held in a field rather than in the bundle and is set separately
 * through setOnColorSelectedListener.
 */
package com.lanlevia.core.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;

/**
 * A dialog that shows a grid of colour swatches; tapping one reports its colour to the listener
 * and closes the dialog. The selected colour is drawn with a wider border.
 */
public class ColorPickerDialog extends DialogFragment {
    private static final String TITLE = "title";
    private static final String COLORS = "colors";
    private static final String SELECTED = "selected";
    private static final String COLUMNS = "columns";
    private static final String SIZE = "size";
    private static final String BORDER = "border";
    private static final String BORDER_WIDTH = "borderWidth";
    private static final String BORDER_COLOR = "borderColor";

    private ColorPickerCallbacks.OnColorSelectedListener listener;

    /**
     * @param size swatch size step: each step adds 16dp to a 32dp swatch
     */
    public static ColorPickerDialog newInstance(int titleResId, int[] colors, int selectedColor, int columns,
                                                int size, boolean border, int borderWidth, int borderColor) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        Bundle args = new Bundle();
        args.putInt(TITLE, titleResId);
        args.putIntArray(COLORS, colors);
        args.putInt(SELECTED, selectedColor);
        args.putInt(COLUMNS, columns);
        args.putInt(SIZE, size);
        args.putBoolean(BORDER, border);
        args.putInt(BORDER_WIDTH, borderWidth);
        args.putInt(BORDER_COLOR, borderColor);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnColorSelectedListener(ColorPickerCallbacks.OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        float density = getActivity().getResources().getDisplayMetrics().density;
        // Sizes go from dp to pixels through the screen density: size step 1 at density 2 gives a
        // swatch of (32 + 16) * 2 = 96 px, and the margin is 8 px.
        int swatch = Math.round((32 + 16 * args.getInt(SIZE)) * density);
        int margin = Math.round(4 * density);
        // Kept at least 1 px, so a border width of 0 still draws a ring; width 2 at density 1.5
        // gives 3 px.
        int borderWidth = Math.max(1, Math.round(args.getInt(BORDER_WIDTH) * density));
        int selected = args.getInt(SELECTED);

        GridLayout grid = new GridLayout(getActivity());
        // A column count below 1 is raised to 1 so the grid has at least one column.
        grid.setColumnCount(Math.max(1, args.getInt(COLUMNS)));
        grid.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
        int[] colors = args.getIntArray(COLORS);
        // A missing colour array gives an empty grid instead of a NullPointerException.
        for (final int color : colors == null ? new int[0] : colors) {
            View view = new View(getActivity());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(color);
            // When border is set every swatch gets a ring; otherwise only the selected colour
            // does. The selected ring is three times as wide, 9 px against 3 px.
            if (args.getBoolean(BORDER) || color == selected) {
                shape.setStroke(color == selected ? borderWidth * 3 : borderWidth, args.getInt(BORDER_COLOR));
            }
            view.setBackground(shape);
            // Masking drops the alpha byte, so 0xFF00FF00 is described as #00FF00.
            view.setContentDescription(String.format("#%06X", 0xFFFFFF & color));
            // Each lambda captures its own swatch colour. The listener field is read at tap time,
            // so a listener set after the dialog is built is still called, and the dialog closes
            // even when there is none.
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onColorSelected(color);
                }
                dismiss();
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = swatch;
            params.height = swatch;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(view, params);
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getInt(TITLE))
                .setView(grid)
                .create();
    }
}
