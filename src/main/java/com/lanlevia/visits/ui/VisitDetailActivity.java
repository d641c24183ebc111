/*
 * Hosts the visit detail screen. On first creation it adds the visit detail layout fragment, it
 * publishes HomePressed when Up is pressed, and it shows or hides a read-only label in the action
 * bar. One registered listener gets to see every touch before normal dispatch.
 */
package com.lanlevia.visits.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.forms.ui.BaseFormActivity;
import com.lanlevia.visits.events.HomePressed;

public class VisitDetailActivity extends BaseFormActivity {
    public interface VisitOnTouchListener {
        boolean dispatchTouchEvent(MotionEvent ev);
    }

    /**
     * Holds at most one listener. Registering replaces the previous one, and unregistering sets it
     * to null.
     */
    private VisitOnTouchListener onTouchListener;
    private View readOnlyTextView;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (onTouchListener == null) {
            return super.dispatchTouchEvent(ev);
        }

        // A true result from the listener consumes the event, and the short-circuit skips normal
        // dispatch. A false result lets the views receive the event as usual.
        boolean shouldConsume = onTouchListener.dispatchTouchEvent(ev);

        return shouldConsume || super.dispatchTouchEvent(ev);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.visit_detail_activity;
    }

    @Override
    protected int getActionBarLayoutId() {
        return R.layout.visit_detail_layout_actionbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNotifyOnBackPressed(true);
    }

    @Override
    protected void onInternalCreate(Bundle savedInstanceState) {
        super.onInternalCreate(savedInstanceState);

        readOnlyTextView = findViewById(R.id.visitActionBarReadOnly);

        // The tag check keeps a restored activity from getting a second detail fragment.
        if (getSupportFragmentManager().findFragmentByTag(UIUtils.generateTag(VisitDetailLayoutFragment.class)) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.visitHomeActivityDetailFragment, new VisitDetailLayoutFragment(), UIUtils.generateTag(VisitDetailLayoutFragment.class))
                    .commit();
        }
    }

    @Override
    protected boolean shouldShowSplitActionBar() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The event is published, and the item is still passed on to the base class
            // afterwards.
            eventAggregator.publish(HomePressed.class, new HomePressed());
        }
        return super.onOptionsItemSelected(item);
    }

    public void registerTouchListener(VisitOnTouchListener listener) {
        onTouchListener = listener;
    }

    public void unregisterTouchListener() {
        onTouchListener = null;
    }

    /**
     * false shows the read-only label, and true hides it with GONE so that it takes no space.
     */
    public void showReadOnly(boolean visit) {
        if (!visit) {
            readOnlyTextView.setVisibility(View.VISIBLE);
            return;
        }
        readOnlyTextView.setVisibility(View.GONE);
    }
}
