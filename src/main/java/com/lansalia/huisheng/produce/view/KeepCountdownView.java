/*
 * Draws the countdown from one ValueAnimator that runs remaining from 1 down to 0. Each update
 * stores the value and invalidates the view, and onDraw turns it into the arc's sweep and the
 * whole seconds shown. startCountDown replaces any earlier animator and posts its start. A cancel
 * flag kept per animator stops a replaced or detached count from reporting onEnd.
 */
package com.lansalia.huisheng.produce.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A countdown before recording: the seconds left (3, 2, 1) in the middle of a ring that empties as
 * the time runs out. The listener hears onStart when the count begins and onEnd when it reaches
 * zero.
 */
public class KeepCountdownView extends View {

    /**
     * Length of the count in seconds; onDraw also multiplies remaining by it, so changing it
     * changes both the duration and the digits shown.
     */
    private static final int SECONDS = 3;

    public interface CountdownListener {
        void onStart();

        void onEnd();
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final float ringWidth;
    /**
     * Fraction of the count left, 1 at the start and 0 at the end; it starts at 1 so the ring is
     * full before any count runs.
     */
    private float remaining = 1f;
    private ValueAnimator animator;
    private CountdownListener countdownListener;

    public KeepCountdownView(Context context) {
        this(context, null);
    }

    public KeepCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ring stroke of 6dp in pixels; onDraw takes it off the radius so the stroke stays inside
        // the view.
        ringWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(Color.parseColor("#55FFFFFF"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(ringWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#FFCD01"));
        numberPaint.setColor(Color.WHITE);
        numberPaint.setFakeBoldText(true);
        numberPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCountdownListener(CountdownListener countdownListener) {
        this.countdownListener = countdownListener;
    }

    /**
     * Starts the count from the top. The start is posted, so a listener set right after this call
     * still hears onStart.
     */
    public void startCountDown() {
        // Cancelling a running animator fires its onAnimationCancel, so its onEnd is skipped; one
        // whose posted start has not run yet is kept from starting by the identity check below.
        if (animator != null) {
            animator.cancel();
        }
        remaining = 1f;
        invalidate();
        animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(SECONDS * 1000L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                remaining = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // One flag per animator: onAnimationEnd also runs after a cancel, so without it a
            // cancelled count would still report onEnd.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                if (countdownListener != null) {
                    countdownListener.onStart();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && countdownListener != null) {
                    countdownListener.onEnd();
                }
            }
        });
        // Captured so the posted runnable can tell whether a later startCountDown replaced this
        // animator before the runnable ran.
        final ValueAnimator started = animator;
        post(new Runnable() {
            @Override
            public void run() {
                // Skips the start when a newer call has replaced animator in the meantime, so only
                // the newest count runs.
                if (started == animator) {
                    started.start();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the count when the view leaves the window; the cancel flag keeps that count from
        // reporting onEnd.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Fits the smaller side less one stroke width; e.g. a 200x160 view with a 12px ring gets
        // 160/2 - 12 = 68.
        float radius = Math.min(getWidth(), getHeight()) / 2f - ringWidth;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(arcRect, ringPaint);
        // The arc starts at 12 o'clock (-90 degrees) and sweeps clockwise by 360 times the
        // fraction left, so it shrinks as time runs out.
        canvas.drawArc(arcRect, -90f, 360f * remaining, false, arcPaint);
        // Rounds up so the digit changes on whole seconds: remaining 0.5 gives 1.5, shown as 2; 0
        // is shown only when remaining reaches exactly 0.
        int seconds = (int) Math.ceil(remaining * SECONDS);
        numberPaint.setTextSize(radius);
        Paint.FontMetrics fm = numberPaint.getFontMetrics();
        // Moving the baseline by half of ascent plus descent centres the digit vertically on cy;
        // the max keeps the shown value at 0 or more.
        canvas.drawText(String.valueOf(Math.max(seconds, 0)), cx, cy - (fm.ascent + fm.descent) / 2f, numberPaint);
    }
}
