package com.lanlevia.visits.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of visit cards in the day map's bottom sheet.
 */
public class DiaryMapViewPager extends ViewPager {

    public DiaryMapViewPager(Context context) {
        super(context);
    }

    public DiaryMapViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
