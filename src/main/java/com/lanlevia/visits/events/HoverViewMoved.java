/*
 * Carries the hover view's rectangle after a move and whether it may be translated. Both are fixed
 * at construction.
 */
package com.lanlevia.visits.events;

import android.graphics.RectF;

public class HoverViewMoved {

    private RectF rectF;
    private boolean translate;

    public HoverViewMoved(RectF rectFHoverView, boolean canTranslate) {
        this.rectF = rectFHoverView;
        this.translate = canTranslate;
    }

    public boolean canTranslate() {
        return translate;
    }

    public RectF getRectF() {
        return rectF;
    }
}
