/*
 * Draws a round icon inside a filled oval and lets the finger move it. Each move takes the
 * finger's raw screen distance from where it went down, adds it to the view's x and y at that
 * moment, and clamps the result to the parent's bounds. After a drag, an animation of x alone
 * carries the view to the left or right edge. FloatingViewManager creates the view, hands it the
 * click listener and moves it between activities, while callers load pictures through setImageUrl
 * or change the icon through getmIcon.
 */
package com.lansalia.huisheng.floatingview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lansalia.huisheng.vadatools.view.CircleImageView;

/**
 * The floating mini-player: a small round image that can be dragged anywhere inside its parent and
 * that, when let go, slides to the nearer side edge (as if drawn by a magnet). A tap without a drag
 * goes to the click listener.
 */
public class FloatingMagnetView extends FrameLayout {

    /**
     * Milliseconds the slide to an edge takes.
     */
    private static final int MAGNET_DURATION = 300;

    private final ImageView mIcon;
    private final int touchSlop;
    private FloatingClickListener clickListener;

    /**
     * Raw screen coordinates are used because the view itself moves under the finger, so
     * coordinates relative to the view would shift with every step.
     */
    private float downRawX;
    private float downRawY;
    /**
     * The view's x and y when the finger went down; each move is added to these, not to the
     * previous position.
     */
    private float downViewX;
    private float downViewY;
    /**
     * Set once the finger passes the touch slop; on release it decides between sliding to an edge
     * and reporting a click.
     */
    private boolean dragged;

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The 3dp padding leaves a band of the oval background visible around the icon, which
        // fills only the padded area.
        int padding = dp(3);
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setColor(Color.parseColor("#FFCD01"));
        setBackground(ring);
        setPadding(padding, padding, padding, padding);
        mIcon = new CircleImageView(context);
        mIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mIcon, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** The image view inside the circle; Glide loads into it and it can be animated (rotated). */
    public ImageView getmIcon() {
        return mIcon;
    }

    /** Loads the image at the url into the icon. */
    public void setImageUrl(String url) {
        Glide.with(getContext()).load(url).into(mIcon);
    }

    /**
     * Package-private, so FloatingViewManager in the same package sets it; while it is null, a tap
     * does nothing.
     */
    void setClickListener(FloatingClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Taking every touch away from the icon child sends the whole gesture to this view's
        // onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a slide still running so the drag starts from where the view really is.
                animate().cancel();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downViewX = getX();
                downViewY = getY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // The straight-line distance must exceed the slop: with a 10 px slop, a move of 6
                // by 8 gives exactly 10 and still counts as a tap.
                if (!dragged && Math.hypot(dx, dy) > touchSlop) {
                    dragged = true;
                }
                if (dragged) {
                    // With a parent 1080 px wide and a view 168 px wide, x stays within 0..912.
                    setX(clamp(downViewX + dx, parentWidth() - getWidth()));
                    setY(clamp(downViewY + dy, parentHeight() - getHeight()));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    moveToEdge();
                } else if (clickListener != null) {
                    clickListener.onClick(this);
                }
                return true;
            // A cancelled gesture never counts as a click; it only finishes a drag that was in
            // progress.
            case MotionEvent.ACTION_CANCEL:
                if (dragged) {
                    moveToEdge();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveToEdge() {
        float centerX = getX() + getWidth() / 2f;
        // The edge is chosen by comparing centres: in a 1080 px parent, a 168 px view at x 400 has
        // its centre at 484, which is below 540, so it slides to 0; at x 500 its centre is 584 and
        // it slides to 912.
        float targetX = centerX < parentWidth() / 2f ? 0 : parentWidth() - getWidth();
        animate().x(targetX).setDuration(MAGNET_DURATION).start();
    }

    private float clamp(float value, float max) {
        // The inner max keeps the upper bound from going negative when the view is larger than its
        // parent, in which case the view is pinned at 0.
        return Math.max(0, Math.min(Math.max(0, max), value));
    }

    private int parentWidth() {
        // Without a View parent, the view's own size is used, so the clamp bound becomes 0 and the
        // view stays at 0.
        return getParent() instanceof View ? ((View) getParent()).getWidth() : getWidth();
    }

    private int parentHeight() {
        return getParent() instanceof View ? ((View) getParent()).getHeight() : getHeight();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
