/*
 * Builds a horizontally scrolling row of text tabs, one for each page in a ViewPager's adapter,
 * and keeps the row and the pager in step. setViewPager creates the tabs and registers a page
 * listener. Tapping a tab sets the pager's page, and every page change, whether from a tap or a
 * swipe, runs select. select marks the matching tab and has the inner strip redraw its underline
 * beneath it. The even-spacing flag is read only while setViewPager builds the tabs, so
 * setDistributeEvenly must be called before it.
 */
package com.lanlevia.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs over a view pager, one per page, titled by the pager adapter. Tapping a tab shows
 * its page, and a bar in the indicator colour underlines the tab of the page shown.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * These sizes are in dp and dp() turns them into pixels: at density 2 the 3 dp bar is 6 px
     * tall and each tab gets 32 px of padding on every side.
     */
    private static final int INDICATOR_DP = 3;
    private static final int PADDING_DP = 16;

    private final Strip strip;
    private ViewPager viewPager;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the scroll view's width, so weighted tabs share the
        // whole row.
        setFillViewport(true);
        strip = new Strip(context);
        addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /** The first colour underlines the selected tab. */
    public void setSelectedIndicatorColors(int... colors) {
        // At least one colour must be passed, because an empty call throws
        // ArrayIndexOutOfBoundsException; any further colours are ignored.
        strip.paint.setColor(colors[0]);
        strip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        strip.removeAllViews();
        if (pager == null) return;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            int padding = dp(PADDING_DP);
            tab.setPadding(padding, padding, padding, padding);
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
            // With even spacing each tab gets zero width and weight 1, so four tabs each take a
            // quarter of the strip; otherwise each tab is as wide as its title.
            LinearLayout.LayoutParams params = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            strip.addView(tab, params);
        }
        // Marks the pager's current page straight away, since the listener fires only on later
        // changes.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        strip.selected = position;
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setSelected(i == position);
        }
        strip.invalidate();
    }

    private int dp(int value) {
        // The cast truncates, so 3 dp at density 1.5 is 4.5 px and becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class Strip extends LinearLayout {
        final Paint paint = new Paint();
        int selected;

        Strip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, and without this the underline would never be
            // drawn.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // getChildAt returns null for an index with no tab, as with an empty adapter, and then
            // no bar is drawn.
            View tab = getChildAt(selected);
            if (tab != null) {
                canvas.drawRect(tab.getLeft(), getHeight() - dp(INDICATOR_DP), tab.getRight(), getHeight(), paint);
            }
        }
    }
}
