package com.github.library.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.List;

/**
 * LoadMore indicator
 */
public abstract class Indicator {

    /**
     * Must be set before invalidateView, setColor, getViewWidth or getViewHeight, which use it
     * without a null check.
     */
    private View hostView;

    private List<Animator> animators;

    private int color = 0;
    private boolean drawEnabled;

    public Indicator() {
        drawEnabled = true;
    }

    public void setHostView(View view) {
        this.hostView = view;
    }

    public void invalidateView() {
        // postInvalidate lets animator callbacks request a redraw from any thread.
        hostView.postInvalidate();
    }

    public int getViewWidth() {
        return hostView.getWidth();
    }

    public int getViewHeight() {
        return hostView.getHeight();
    }

    public void setColor(int color) {
        this.color = color;
        invalidateView();
    }

    public int getColor() {
        return color;
    }

    /**
     * Create {@link Animator}s for indicator
     */
    public abstract List<Animator> createAnimators();

    public void initAnimators() {
        // Creates the animators once; later calls keep the existing list.
        animators = animators == null ? createAnimators() : animators;
    }

    /**
     * Called to let you know the size has changed
     *
     * @param w Current width
     * @param h Current Height
     */
    public abstract void onSizeChanged(int w, int h);

    /**
     * Draw indicator
     */
    public abstract void draw(Canvas canvas, Path arrowPath, Paint arrowPaint);

    public boolean isDrawEnabled() {
        return drawEnabled;
    }

    public void setDrawEnabled(boolean drawEnabled) {
        this.drawEnabled = drawEnabled;
    }

    /**
     * Does nothing before initAnimators. Start only starts idle animators; end and cancel only
     * touch started ones, including those still waiting out their start delay.
     */
    public void controlAnimators(@IndicatorType int state) {
        if (animators == null) {
            return;
        }
        int size = animators.size();
        for (int i = 0; i < size; i++) {
            Animator animator = animators.get(i);
            boolean isRunning = animator.isRunning();
            boolean isStarted = animator.isStarted();
            switch (state) {
                case 1: // start
                    if (!isRunning) animator.start();
                    break;
                case 2: // end
                    if (isStarted) animator.end();
                    break;
                case 3: // cancel
                    if (isStarted) animator.cancel();
                    break;
                default:
                    break;
            }
        }
    }
}
