/*
 * Raises each ViewPager page by a dimension-based distance that is largest when the page's left
 * edge sits at the pager's padded start, and shrinks linearly to zero one page width away.
 */
package com.lanlevia.visits.ui;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import di.ServiceLocator;

import com.lanlevia.R;

public class ViewPagerTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private Context context;
    private ViewPager viewPager;

    public ViewPagerTransformer(ViewPager viewPager){
        this.viewPager = viewPager;
        this.context = ServiceLocator.getDefault().getInstance(Context.class);

        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
        int paddingLeft = viewPager.getPaddingLeft();
        // This is the page's offset in page widths from the scroll position: 0 when it is aligned
        // with the padded start, 1 when it is one page to the right.
        float transformPos = (float) (view.getLeft() - (viewPager.getScrollX() + paddingLeft)) / pageWidth;

        int pushUpDistance = context.getResources().getDimensionPixelSize(R.dimen.diary_map_view_pager_margin_bottom);

        if (transformPos < -1) { //Before the View
            view.setTranslationY(0);
        } else if (transformPos <= 1) { //Showing the View
            // For example, transformPos 0.25 gives 75% of the dimension's pixel size. At exactly
            // ±1 this gives 0, which matches the outer branches.
            view.setTranslationY(pushUpDistance  * (1 - Math.abs(transformPos)));
        } else { //after the View
            view.setTranslationY(0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
