package com.lanlevia.common.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts a screen's animators and keeps those still running, so the screen can cancel them when it
 * pauses; cancelling runs their end listeners, so what they animate ends in its final state.
 */
public class AnimatorLifecycleManager {
    private final List<Animator> running = new ArrayList<Animator>();

    public void startAnimator(final Animator animator) {
        running.add(animator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animation);
            }
        });
        animator.start();
    }

    public void cancelAnimators() {
        cancelAnimators(false);
    }

    /** With removeListeners, the animators' listeners are dropped after they are cancelled. */
    public void cancelAnimators(boolean removeListeners) {
        for (Animator animator : new ArrayList<Animator>(running)) {
            animator.cancel();
            if (removeListeners) {
                animator.removeAllListeners();
            }
        }
        running.clear();
    }
}
