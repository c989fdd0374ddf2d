/*
 * Update listener that holds its target through a weak reference, so registering it does not keep
 * the target reachable; updates return early once the target has been collected.
 */
package com.github.library.callback;

import android.animation.ValueAnimator;

import java.lang.ref.WeakReference;

public class WeakAnimatorUpdateListener<T> implements ValueAnimator.AnimatorUpdateListener {

    private WeakReference<T> targetRef;

    public WeakAnimatorUpdateListener(T target) {
        targetRef = new WeakReference<>(target);
    }

    @Override public void onAnimationUpdate(ValueAnimator animation) {
        T target = targetRef.get();
        if (target == null) {
            return;
        }

    }
}
