package com.lansalia.huisheng.floatingview;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Keeps the one floating mini-player view of the app and moves it from screen to screen: each
 * visible activity attaches itself (onStart) and detaches itself (onStop), and the view, once
 * added, sits in the content frame of whichever activity is attached, keeping its place on the
 * screen. remove() takes it away for good until the next add().
 */
public class FloatingViewManager {

    private static final FloatingViewManager INSTANCE = new FloatingViewManager();

    private FloatingMagnetView floatingView;
    private FrameLayout container;
    /**
     * floatingView is built on this, so it is tied to no single activity.
     */
    private Context appContext;
    private FloatingClickListener clickListener;

    private FloatingViewManager() {
    }

    public static FloatingViewManager get() {
        return INSTANCE;
    }

    public static FloatingViewManager getInstance() {
        return INSTANCE;
    }

    /** Makes the activity's content frame the host of the floating view. */
    public FloatingViewManager attach(Activity activity) {
        appContext = activity.getApplicationContext();
        container = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // A view must leave its old parent before addView takes it.
        if (floatingView != null && floatingView.getParent() != container) {
            detachFromParent();
            container.addView(floatingView);
        }
        return this;
    }

    /** Takes the floating view out of the activity, if the activity hosts it. */
    public FloatingViewManager detach(Activity activity) {
        FrameLayout content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // The next activity starts before the last one stops, so by now the view may already sit
        // elsewhere and is left there.
        if (floatingView != null && floatingView.getParent() == content) {
            content.removeView(floatingView);
        }
        // Clears the host only if it is this activity's.
        if (container == content) {
            container = null;
        }
        return this;
    }

    /** Creates the floating view, if there is none, and shows it in the attached activity. */
    public FloatingViewManager add() {
        // Needs an attached activity's context; a second add() keeps the existing view.
        if (floatingView != null || appContext == null) {
            return this;
        }
        floatingView = new FloatingMagnetView(appContext);
        int size = dp(56);
        int margin = dp(16);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.START);
        // A 56 dp circle at the bottom, 16 dp in from the start side and 80 dp up.
        params.setMargins(margin, margin, margin, dp(80));
        floatingView.setLayoutParams(params);
        floatingView.setClickListener(clickListener);
        // With no host now, the next attach() adds it.
        if (container != null) {
            container.addView(floatingView);
        }
        return this;
    }

    /** Takes the floating view away; getView() returns null until the next add(). */
    public FloatingViewManager remove() {
        if (floatingView != null) {
            // Stops any animation on the icon before the view is dropped.
            floatingView.getmIcon().clearAnimation();
            detachFromParent();
            floatingView = null;
        }
        return this;
    }

    public FloatingViewManager setClickListener(FloatingClickListener clickListener) {
        this.clickListener = clickListener;
        // Also kept above, so a view made later by add() gets it.
        if (floatingView != null) {
            floatingView.setClickListener(clickListener);
        }
        return this;
    }

    public FloatingMagnetView getView() {
        return floatingView;
    }

    public FloatingMagnetView getFloatingView() {
        return floatingView;
    }

    private void detachFromParent() {
        if (floatingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) floatingView.getParent()).removeView(floatingView);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, appContext.getResources().getDisplayMetrics());
    }
}
