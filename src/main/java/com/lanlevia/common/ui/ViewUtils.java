package com.lanlevia.common.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lanlevia.core.ui.ViewPagerBottomSheetBehavior;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtils {

    /**
     * Counter for the pre-API-17 path. Its values stay between 1 and 0x00FFFFFF.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Generate a value suitable for use in {@link View#setId(int)}.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    @TargetApi(17)
    public static int generateViewId() {
        if (Build.VERSION.SDK_INT >= 17) { // Jelly Bean 4.2 and newer
            return View.generateViewId();
        } else {
            return generateViewIdForOlderVersions();
        }
    }

    private static int generateViewIdForOlderVersions() {
        // If another thread changes the counter between get and compareAndSet, the loop retries
        // with the new value. The current value is returned and the next is stored. For example,
        // 0x00FFFFFF is returned and the counter wraps to 1.
        for (;;) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1;
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * Finds nearest parent `View` with a `ViewPagerBottomSheetBehavior`
     *
     * @param view the view whose parents are searched
     * @return the first parent with `ViewPagerBottomSheetBehavior` or null if it doesn't exists
     */
    public static View findBottomSheetParent(View view) {
        // Checks the view itself first, then each ancestor, stopping at the first parent that is
        // not a View.
        while (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

            if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.LayoutParams layoutParamsAsCoordinatorLayoutParams =
                        (CoordinatorLayout.LayoutParams) layoutParams;

                if (layoutParamsAsCoordinatorLayoutParams.getBehavior() instanceof ViewPagerBottomSheetBehavior) {
                    return view;
                }
            }

            ViewParent parent = view.getParent();

            if (parent != null && parent instanceof View) {
                view = (View) parent;
            } else
                view = null;
        }

        return null;
    }

    /**
     * Run this action once after the next layout of the view is changed.
     * It may never actually run if "view" was removed from the view hierarchy.
     *
     * @param view    the view to listen on
     * @param runnable     the actions to run
     */
    public static void runOnLayoutChanged(final View view, final Runnable runnable) {
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v,
                                       int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removed first so the action is scheduled only once, even if the layout changes
                // again.
                view.removeOnLayoutChangeListener(this);
                // Post the action instead of running it inside the layout callback.
                Handler mainThreadHandler = new Handler();
                // new Handler() binds to the calling thread's looper, which is the UI thread for
                // layout callbacks.
                mainThreadHandler.post(runnable);
            }
        });
    }

    /**
     * Add runnable to be executed after measuring view.  For example, add runnable to get view width
     * after view has been measured.
     *
     * @param view {@link View} this method check if runs after view has been measured.
     * @param runnable {@link Runnable} to be executed after view has been measured.
     */
    public static void runWhenViewMeasured(final View view, final Runnable runnable) {
        final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes with a zero width or height keep the listener registered. The
                // action runs on the first pass with a nonzero size.
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    // The observer is fetched again because the one obtained at registration may
                    // no longer be valid.
                    removeGlobalLayoutListener(view.getViewTreeObserver(), this);
                    runnable.run();
                }
            }
        };
        // If the observer is no longer alive, nothing is registered and the runnable never runs.
        addGlobalLayoutListener(view.getViewTreeObserver(), listener);
    }

    private static void addGlobalLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(listener);
        }
    }

    private static void removeGlobalLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Removing from a dead observer throws IllegalStateException, so the removal is skipped.
        if (!observer.isAlive()) {
            return;
        }
        observer.removeOnGlobalLayoutListener(listener);
    }
}
