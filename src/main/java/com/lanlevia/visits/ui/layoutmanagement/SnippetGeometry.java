/*
 * Holds the layout data for one snippet: its column slot, its placed rectangle and its measured
 * size. Each is set separately through a setter and stays null until then.
 */
package com.lanlevia.visits.ui.layoutmanagement;

import android.graphics.Rect;

public class SnippetGeometry {

    private ColumnDefinition columnDefinition;
    private Rect viewPosition;
    private Rect viewSize;

    public ColumnDefinition getColumnDefinition() {
        return columnDefinition;
    }

    public Rect getViewPosition() {
        return viewPosition;
    }

    public Rect getViewSize() {
        return viewSize;
    }

    public boolean intersects(Rect snippet) {
        // Android's Rect.intersects needs overlap with positive area, so rectangles that only
        // share an edge do not count; viewPosition must be set first.
        return viewPosition.intersects(snippet.left, snippet.top, snippet.right, snippet.bottom);
    }

    public boolean isMeasured() {
        // True once any size is set, even if no position has been assigned yet.
        return viewSize != null;
    }

    public void setColumnDefinition(ColumnDefinition columnDefinition) {
        this.columnDefinition = columnDefinition;
    }

    public void setViewPosition(Rect viewPosition) {
        this.viewPosition = viewPosition;
    }

    public void setViewSize(Rect viewSize) {
        this.viewSize = viewSize;
    }

}
