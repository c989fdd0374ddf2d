/*
 * setProgress keeps progress between 0 and max, and both the public setter and touch tracking go
 * through it; onDraw derives the fill sweep, the knob position and the rounded number from that
 * one value. Touch is handled only when dragging is on and the view is enabled, turning the
 * finger's angle around the centre into a progress value. The ring radius leaves room for the knob
 * inside the padded area.
 */
package com.lansalia.huisheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round dial: a ring filled clockwise from the top up to the progress, a knob at the end of the
 * fill, and in the middle a label (setText) over the progress value. With dragging enabled, a
 * finger moved around the ring sets the progress; the fill stops at 0 and at max rather than
 * wrapping past the top.
 */
public class ProgressBarView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    /**
     * Stroke width in pixels (6dp) of both the grey track and the fill.
     */
    private final float ringWidth;
    /**
     * Subtracted from the ring radius so the knob, centred on the ring, stays inside the content
     * area.
     */
    private final float knobRadius;

    /**
     * Progress is a share of max; a max of 0 or less draws no fill.
     */
    private int max = 100;
    private float progress;
    private String text = "";
    private boolean draggingEnabled;

    public ProgressBarView(Context context) {
        this(context, null);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringWidth = dp(6);
        knobRadius = dp(7);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(Color.parseColor("#E5E5E5"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FFCD01"));
        knobPaint.setColor(Color.parseColor("#835501"));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(Color.parseColor("#626262"));
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setColor(Color.parseColor("#333233"));
        valuePaint.setFakeBoldText(true);
        valuePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setDraggingEnabled(boolean draggingEnabled) {
        this.draggingEnabled = draggingEnabled;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(float progress) {
        // e.g. with max 100, 120 becomes 100 and -5 becomes 0, keeping the sweep within 0..360.
        this.progress = Math.max(0f, Math.min(max, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for an 80dp square; resolveSize gives the spec size when exact and the smaller of
        // 80dp and the limit when at most.
        int wanted = (int) dp(80);
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the smaller content side minus the knob radius; e.g. 200x200px, no padding and a
        // 14px knob give 86px.
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - knobRadius;
        ringRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(ringRect, ringPaint);
        // e.g. progress 25 of max 100 gives 90 degrees.
        float sweep = max > 0 ? 360f * progress / max : 0f;
        // Starting at -90 puts the arc's start at the top; a positive sweep runs clockwise on the
        // canvas.
        canvas.drawArc(ringRect, -90f, sweep, false, progressPaint);
        // The fill's end angle measured from the right, as cos and sin need; e.g. sweep 90 puts
        // the knob at the ring's right side.
        double knobAngle = Math.toRadians(sweep - 90f);
        canvas.drawCircle(cx + (float) (radius * Math.cos(knobAngle)), cy + (float) (radius * Math.sin(knobAngle)),
                knobRadius, knobPaint);
        // The label's baseline is 4dp above the centre; the number's top starts 2dp below it,
        // since ascent is negative.
        canvas.drawText(text, cx, cy - dp(4), labelPaint);
        Paint.FontMetrics fm = valuePaint.getFontMetrics();
        // e.g. progress 42.6 shows as 43.
        canvas.drawText(String.valueOf(Math.round(progress)), cx, cy + dp(2) - fm.ascent, valuePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!draggingEnabled || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the parent from taking a drag around the ring as its own scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
                // A press jumps straight to the touched angle without the end-holding rule below.
                trackTo(event.getX(), event.getY(), false);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTo(event.getX(), event.getY(), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void trackTo(float x, float y, boolean moving) {
        // Angle clockwise from the top, 0..360.
        double degrees = Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
        // atan2 returns -180..180, so the left half comes out negative; e.g. a point straight left
        // of centre gives -90, stored as 270.
        if (degrees < 0) {
            degrees += 360;
        }
        // e.g. 90 degrees with max 100 gives 25.
        float next = (float) (degrees / 360 * max);
        if (moving) {
            // A move across the top would jump between the ends; hold the end reached instead.
            if (progress > max * 0.75f && next < max * 0.25f) {
                // e.g. max 100, progress 95 and a finger just past the top reading 3 give 100.
                next = max;
            } else if (progress < max * 0.25f && next > max * 0.75f) {
                // e.g. progress 5 and a reading of 97 give 0.
                next = 0f;
            }
        }
        setProgress(next);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
