package com.hj.devices.HJSH.Infrared;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Flashes a view (the highlight over the key the user should press) until cancelled.
 */
public class MyAnimUtil {
    private final View view;
    private ObjectAnimator animator;

    public MyAnimUtil(View view) {
        this.view = view;
    }

    /** Shows the view and makes it blink, repeating until cancel(). */
    public void start() {
        cancel();
        view.setVisibility(View.VISIBLE);
        animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.1f);
        animator.setDuration(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }

    /** Stops blinking and hides the view. */
    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        view.setAlpha(1f);
        view.setVisibility(View.INVISIBLE);
    }
}
