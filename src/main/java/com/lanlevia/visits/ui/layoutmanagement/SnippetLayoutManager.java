/*
 * Lays out a vertically scrolling list in a fixed number of equal-width columns. Each item takes
 * the column and span from its LayoutParams and is stacked below whatever already sits in those
 * columns. A layout pass runs in a fixed order: sizes are measured once and cached per position,
 * content-space rectangles are computed from them, the viewport rectangle is clamped to the
 * content, and only items near the viewport are attached. Scrolling moves the viewport over the
 * cached geometry and shifts attached children, refilling only after a large enough move.
 */
package com.lanlevia.visits.ui.layoutmanagement;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.TimingLogger;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SnippetLayoutManager extends RecyclerView.LayoutManager {
    private static final String LOG_TAG = "SnippetLayoutManager";
    /**
     * Extra pixels above and below the viewport whose items are also attached, so small scrolls
     * between refills still show content.
     */
    private static final int REALIZATION_BUFFER = 400;
    private static final int SMOOTH_SCROLL_DURATION = 800;

    private int columnCount;
    private int columnWidth = 0;
    private List<SnippetGeometry> snippetGeometries;
    private int[] currentColumnY;
    /**
     * Viewport top at the last refill; Integer.MAX_VALUE, set by initialize, forces the next
     * fillChildren to run.
     */
    private int lastFillY = Integer.MAX_VALUE;
    /**
     * Visible window in content coordinates, where y counts from the top of all items; null until
     * the first layout and after a full reset.
     */
    private Rect viewPort;
    private int endY = 0;
    private boolean viewsNeedMeasured;
    private List<View> recyclePool = new ArrayList<>(15);

    public SnippetLayoutManager(int columnCount) {
        this.columnCount = columnCount;
        this.currentColumnY = new int[columnCount];
    }

    /**
     * Returns the signed distance to move the viewport toward the item: negative if its bottom is
     * above the viewport top, positive if its top is below the viewport bottom, else 0. Example:
     * viewport 1000..1800 and item 500..800 gives 800 - 1000 = -200; item 2000..2300 gives 2000 -
     * 1800 = 200. Needs positions from calculatePositions.
     */
    private int calculatePixelDistanceToTarget(int position) {
        // Is view above viewport
        int difference = -(this.viewPort.top - this.snippetGeometries.get(position).getViewPosition().bottom);
        if (difference < 0) return difference;

        // Is view below viewport
        difference = this.snippetGeometries.get(position).getViewPosition().top - this.viewPort.bottom;
        if (difference > 0) return difference;

        // Must be in viewport already
        return 0;
    }

    /**
     * Places each item with its left edge at its column and its top at the lowest bottom among the
     * columns it uses, then advances those columns to its bottom. Example: columnWidth 300, no
     * padding, column 1 span 2, column bottoms {100, 250, 180}: if isColumnInUse selects columns 1
     * and 2, the item gets left 300, right 900, top 250. Needs sizes and definitions from
     * calculateSizes.
     */
    private void calculatePositions() {
        TimingLogger logger = new TimingLogger(LOG_TAG, "calculatePositions()");
        resetColumnY();
        endY = 0;
        for (int position = 0; position < this.snippetGeometries.size(); position++) {
            SnippetGeometry geometry = this.snippetGeometries.get(position);
            ColumnDefinition definition = geometry.getColumnDefinition();

            int left = getPaddingLeft() + (columnWidth * definition.getColumn());
            int right = left + (columnWidth * definition.getColumnSpan());
            int top = getCurrentY(definition);
            int bottom = top + geometry.getViewSize().height();

            geometry.setViewPosition(new Rect(left, top, right, bottom));
            updateCurrentY(definition, bottom);

            if (bottom > endY) endY = bottom;

            logger.addSplit("calculated " + position);
        }
        logger.dumpToLog();
    }

    /**
     * The view is attached only so measureChildWithMargins can run; widthUsed leaves exactly the
     * span width available, e.g. 900 px space, columnWidth 300, span 2 gives widthUsed 300 and 600
     * px. The stored width is the span width, not the measured width, and the column definition
     * copied here is what calculatePositions reads later.
     */
    private void calculateSize(int position, SnippetGeometry geometry, RecyclerView.Recycler recycler) {
        View view = recycler.getViewForPosition(position);
        ColumnDefinition definition = ((LayoutParams) view.getLayoutParams()).getColumnDefinition();
        int definedWidth = definition.getColumnSpan() * columnWidth;

        addView(view);
        measureChildWithMargins(view, getHorizontalSpace() - definedWidth, 0);

        int width = definition.getColumnSpan() * columnWidth;
        int height = view.getMeasuredHeight();

        geometry.setViewSize(new Rect(0, 0, width, height));
        geometry.setColumnDefinition(definition);

        removeAndRecycleView(view, recycler);
    }

    /**
     * Cycles through and measures all views not yet measured
     */
    private void calculateSizes(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (!viewsNeedMeasured) return;
        viewsNeedMeasured = false;

        TimingLogger logger = new TimingLogger(LOG_TAG, "calculateSizes()");
        // Indexes snippetGeometries up to the State's item count, so the list must be that long;
        // initialize rebuilds it whenever the sizes differ.
        for (int position = 0; position < state.getItemCount(); position++) {
            SnippetGeometry geometry = this.snippetGeometries.get(position);

            if (!geometry.isMeasured()) {
                calculateSize(position, geometry, recycler);
                logger.addSplit("measured " + position);
            }
        }
        logger.dumpToLog();
    }

    private void fillChildren(RecyclerView.Recycler recycler) {
        // Skips refills while the viewport top is within 200 px of the last refill;
        // scrollVerticallyBy has already shifted the children, and the 400 px buffer keeps them
        // covering the screen.
        if (Math.abs(this.viewPort.top - lastFillY) < 200) return;

        lastFillY = this.viewPort.top;
        for (int i = 0; i < getChildCount(); i++) {
            recyclePool.add(getChildAt(i));
        }
        detachAndScrapAttachedViews(recycler);
        for (int position = 0; position < this.snippetGeometries.size(); position++) {
            SnippetGeometry geometry = this.snippetGeometries.get(position);

            Rect fillBounds = new Rect(
                    this.viewPort.left,
                    this.viewPort.top - REALIZATION_BUFFER,
                    this.viewPort.right,
                    this.viewPort.bottom + REALIZATION_BUFFER
            );
            if (geometry.intersects(fillBounds)) {
                View view = recycler.getViewForPosition(position);
                ColumnDefinition definition = ((LayoutParams) view.getLayoutParams()).getColumnDefinition();
                int definedWidth = definition.getColumnSpan() * columnWidth;

                addView(view);

                measureChildWithMargins(view, getHorizontalSpace() - definedWidth, 0);

                // Content coordinates are shifted by the viewport top, so an item at content y
                // 1200 with the viewport top at 1000 is placed 200 px below the top of the
                // RecyclerView.
                layoutDecorated(view,
                        geometry.getViewPosition().left,
                        geometry.getViewPosition().top - this.viewPort.top,
                        geometry.getViewPosition().right,
                        geometry.getViewPosition().bottom - this.viewPort.top);
                recyclePool.remove(view);
            }
        }
        for (View view : recyclePool) {
            removeAndRecycleView(view, recycler);
        }
        recyclePool.clear();
    }

    /**
     * Returns the largest current Y among the columns used by the definition.
     */
    private int getCurrentY(ColumnDefinition definition) {
        int max = 0;
        for (int i = 0; i < this.currentColumnY.length; i++) {
            int value = this.currentColumnY[i];
            if (definition.isColumnInUse(i)) {
                if (value > max) max = value;
            }
        }
        return max;
    }

    private int getHorizontalSpace() {
        return getWidth() - getPaddingRight() - getPaddingLeft();
    }

    private int getVerticalSpace() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    /**
     * Recomputes column width, forces the next fill, resizes the viewport while keeping its
     * offset, and creates a blank geometry per item when none exist or the count changed. Integer
     * division means 1000 px over 3 columns gives 333 px each with 1 px unused.
     */
    private void initialize(RecyclerView.State state) {
        columnWidth = (getHorizontalSpace()) / columnCount;
        lastFillY = Integer.MAX_VALUE;

        if (this.viewPort == null) {
            this.viewPort = new Rect(0, 0, getHorizontalSpace(), getVerticalSpace());
        } else {
            this.viewPort = new Rect(
                    this.viewPort.left,
                    this.viewPort.top,
                    this.viewPort.left + getHorizontalSpace(),
                    this.viewPort.top + getVerticalSpace()
            );
        }

        boolean itemCountChanged = false;
        if (this.snippetGeometries != null) {
            itemCountChanged = this.snippetGeometries.size() != state.getItemCount();
        }
        if (this.snippetGeometries == null || itemCountChanged) {
            viewsNeedMeasured = true;
            this.snippetGeometries = new ArrayList<>(state.getItemCount());
            for (int i = 0; i < state.getItemCount(); i++) {
                this.snippetGeometries.add(new SnippetGeometry());
            }
        }
    }

    private void offsetVerticallyBy(int difference) {
        int left;
        int top;
        int right;
        int bottom;
        View view;

        for (int i = 0; i < getChildCount(); i++) {
            view = getChildAt(i);

            left = getDecoratedLeft(view);
            top = getDecoratedTop(view) - difference;
            right = getDecoratedRight(view);
            bottom = getDecoratedBottom(view) - difference;

            layoutDecorated(view, left, top, right, bottom);
        }
    }

    private void resetColumnY() {
        for (int i = 0; i < this.currentColumnY.length; i++) {
            this.currentColumnY[i] = getPaddingTop();
        }
    }

    private void updateCurrentY(ColumnDefinition definition, int bottom) {
        for (int i = 0; i < this.currentColumnY.length; i++) {
            if (definition.isColumnInUse(i)) {
                this.currentColumnY[i] = bottom;
            }
        }
    }

    /**
     * Pulls the viewport back when it runs past the content end, never moving its top above 0.
     * Example: endY 2000 and viewport 1500..2300 moves up 300 to 1200..2000; endY 500 and viewport
     * 100..900 moves only 100, to 0..800.
     */
    private void validateViewPort() {
        if (this.viewPort.bottom > this.endY && this.viewPort.top != 0) {
            int difference = this.viewPort.bottom - this.endY;
            difference = Math.min(difference, this.viewPort.top);
            if (difference == 0) return;

            this.viewPort.top -= difference;
            this.viewPort.bottom -= difference;
            offsetVerticallyBy(-difference);
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, this.columnCount);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);

        // Dropping viewport and geometry makes the next layout start from the top and measure
        // every item again.
        this.viewPort = null;
        this.snippetGeometries = null;
        removeAllViews();
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        removeAndRecycleAllViews(recycler);
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsAdded(recyclerView, positionStart, itemCount);

        if (this.snippetGeometries == null) return;

        viewsNeedMeasured = true;
        // Each insert goes in at positionStart, pushing later entries down, so the block ends as
        // itemCount blank entries starting there.
        for (int i = 0; i < itemCount; i++) {
            this.snippetGeometries.add(positionStart, new SnippetGeometry());
        }
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        super.onItemsChanged(recyclerView);

        this.viewPort = null;
        this.snippetGeometries = null;
        removeAllViews();
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsRemoved(recyclerView, positionStart, itemCount);

        if (this.snippetGeometries == null) return;

        // Removing from the highest index down keeps the indices still to be removed valid.
        for (int i = positionStart + itemCount - 1; i >= positionStart; i--) {
            this.snippetGeometries.remove(i);
        }
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsUpdated(recyclerView, positionStart, itemCount);

        viewsNeedMeasured = true;

        for (int i = positionStart + itemCount - 1; i >= positionStart; i--) {
            SnippetGeometry geometry = this.snippetGeometries.get(i);
            geometry.setViewSize(null);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Order matters: initialize supplies column width and entries, sizes precede positions,
        // positions set endY for validateViewPort, and the viewport must be final before children
        // are placed against it.
        initialize(state);
        calculateSizes(recycler, state);
        calculatePositions();
        validateViewPort();
        fillChildren(recycler);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);

        SnippetLayoutViewPortState layoutManagerState = state instanceof SnippetLayoutViewPortState ? (SnippetLayoutViewPortState) state : null;
        if (layoutManagerState == null) return;

        this.viewPort = new Rect(0, layoutManagerState.getViewPortTop(),
                getHorizontalSpace(), getVerticalSpace());
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return this.viewPort != null ? new SnippetLayoutViewPortState(this.viewPort.top) : null;
    }

    @Override
    public void scrollToPosition(int position) {
        if (position >= getItemCount()) {
            (new StringBuilder()).append("Cannot scroll to ").append(position).append(", item count ")
                    .append(getItemCount());
            return;
        }

        // Moves the viewport by the distance to the item; the requested layout pass then clamps it
        // to the content and rebuilds children.
        int difference = calculatePixelDistanceToTarget(position);
        this.viewPort.top += difference;
        this.viewPort.bottom += difference;

        requestLayout();
    }

    /**
     * Clamps dy so the viewport stays between 0 and endY. Example: viewport 0..800, endY 1000 and
     * dy 300 scrolls only 200; at the top, dy -50 scrolls 0.
     */
    @Override
    public int scrollVerticallyBy(final int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || endY < getVerticalSpace()) {
            return 0;
        }
        final int scrolled;
        if (dy > 0) {
            scrolled = Math.min(dy, endY - this.viewPort.bottom);
        } else {
            scrolled = Math.max(dy, -this.viewPort.top);
        }

        this.viewPort.top += scrolled;
        this.viewPort.bottom += scrolled;
        offsetVerticallyBy(scrolled);

        fillChildren(recycler);

        return scrolled;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (position >= getItemCount()) {
            (new StringBuilder()).append("Cannot scroll to ").append(position).append(", item count ")
                    .append(getItemCount());
            return;
        }

        // The scroll vector is the vertical distance from the current viewport to the target,
        // recomputed on each call as the viewport moves.
        SnippetSmoothScroller.ISnippetLayoutManager snippetLayoutManager = new SnippetSmoothScroller.ISnippetLayoutManager() {
            @Override
            public PointF computeScrollVectorForPosition(int position) {
                int difference = calculatePixelDistanceToTarget(position);

                return new PointF(0, difference);
            }
        };

        Context context = recyclerView.getContext();
        SnippetSmoothScroller snippetSmoothScroller = new SnippetSmoothScroller(context, SMOOTH_SCROLL_DURATION, snippetLayoutManager);
        snippetSmoothScroller.setTargetPosition(position);
        startSmoothScroll(snippetSmoothScroller);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        private ColumnDefinition columnDefinition;

        public LayoutParams(int column, int columnSpan) {
            super(MATCH_PARENT, WRAP_CONTENT);
            this.columnDefinition = new ColumnDefinition(column, columnSpan);
        }

        public ColumnDefinition getColumnDefinition() {
            return columnDefinition;
        }
    }
}
