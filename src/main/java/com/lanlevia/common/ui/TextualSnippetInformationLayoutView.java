package com.lanlevia.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of a textual snippet holding its label and its value; the label stands on the LEFT or
 * the RIGHT of the value.
 */
public class TextualSnippetInformationLayoutView extends LinearLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private int labelPosition = LEFT;

    public TextualSnippetInformationLayoutView(Context context) {
        this(context, null);
    }

    public TextualSnippetInformationLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public int getLabelPosition() {
        return labelPosition;
    }

    /** Puts the label (the first child in the layout file) on the given side. */
    public void setLabelPosition(int position) {
        if (position == labelPosition) {
            return;
        }
        labelPosition = position;
        int count = getChildCount();
        View[] children = new View[count];
        for (int i = 0; i < count; i++) {
            children[i] = getChildAt(i);
        }
        removeAllViews();
        for (int i = count - 1; i >= 0; i--) {
            addView(children[i]);
        }
    }
}
