/*
 * Moves and resizes itself by rewriting its own margin layout params. The down event picks a mode
 * from where the finger lands and keeps it for the whole gesture. Each move applies the raw pixel
 * step since the last event to a margin, a size or both. setLayoutParams then has the parent lay
 * the view out again, and the text rewraps to the new width. The frame is drawn over the text in
 * onDraw only while the draw flag is set. Without margin params, touches fall back to plain
 * TextView handling.
 */
package com.lansalia.huisheng.floatingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A text box that can be moved and resized by touch inside a parent that places it by margins
 * (a RelativeLayout or FrameLayout). A touch near one of its edges drags that edge, so the box
 * gets wider, narrower, taller or shorter and the text wraps to the new width; a touch further
 * inside moves the whole box. A touch gives it focus (onFocus); while its rectangle is drawn
 * (setIsFocusableDrawRect(true)) a blue frame marks it, and clearing the rectangle blurs it
 * (onBlur).
 */
public class ZoomTextView extends TextView {

    /**
     * Drag modes: MOVE shifts both margins, and each of the others moves only the named edge.
     */
    private static final int MOVE = 0;
    private static final int LEFT = 1;
    private static final int TOP = 2;
    private static final int RIGHT = 3;
    private static final int BOTTOM = 4;

    public interface ZoomTextViewInterface {
        void onFocus(ZoomTextView tv);

        void onBlur(ZoomTextView tv);
    }

    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Width of the band inside each edge where a touch starts a resize instead of a move.
     */
    private final int edgeSize;
    /**
     * Smallest width or height that a resize from any edge leaves.
     */
    private final int minSize;
    private ZoomTextViewInterface zoomTextViewInterface;
    private boolean isFocusableDrawRect;

    private int dragMode;
    private float lastRawX;
    private float lastRawY;

    public ZoomTextView(Context context) {
        this(context, null);
    }

    public ZoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        edgeSize = dp(16);
        minSize = dp(40);
        int padding = dp(8);
        setPadding(padding, padding, padding, padding);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(dp(2));
        rectPaint.setColor(Color.parseColor("#23A3D3"));
    }

    public void setZoomTextViewInterface(ZoomTextViewInterface zoomTextViewInterface) {
        this.zoomTextViewInterface = zoomTextViewInterface;
    }

    public void setIsFocusableDrawRect(boolean isFocusableDrawRect) {
        // onBlur fires only when the flag goes from true to false; setting false again, or setting
        // true, never calls it.
        boolean blurred = this.isFocusableDrawRect && !isFocusableDrawRect;
        this.isFocusableDrawRect = isFocusableDrawRect;
        invalidate();
        if (blurred && zoomTextViewInterface != null) {
            zoomTextViewInterface.onBlur(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isFocusableDrawRect) {
            // Insetting the frame by half the stroke width keeps the whole stroke inside the view
            // so no part of it is clipped.
            float half = rectPaint.getStrokeWidth() / 2f;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, rectPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!(getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return super.onTouchEvent(event);
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = modeAt(event.getX(), event.getY());
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                // Keeps a parent, such as a scrolling container, from taking over the gesture;
                // this is released again on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (zoomTextViewInterface != null) {
                    zoomTextViewInterface.onFocus(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only whole pixels are applied, and the last position advances by the same whole
                // amount, so the fraction carries over to the next move: a step of 3.6 px applies
                // 3 and keeps 0.6.
                int dx = (int) (event.getRawX() - lastRawX);
                int dy = (int) (event.getRawY() - lastRawY);
                lastRawX += dx;
                lastRawY += dy;
                drag(params, dx, dy);
                setLayoutParams(params);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private int modeAt(float x, float y) {
        // Left and right are tested first, so a corner touch resizes the width: at (5, 5) the mode
        // is LEFT, not TOP.
        if (x < edgeSize) {
            return LEFT;
        } else if (x > getWidth() - edgeSize) {
            return RIGHT;
        } else if (y < edgeSize) {
            return TOP;
        } else if (y > getHeight() - edgeSize) {
            return BOTTOM;
        }
        return MOVE;
    }

    private void drag(ViewGroup.MarginLayoutParams params, int dx, int dy) {
        // Several moves can come before the next layout, so the size set last is used when set.
        int width = params.width > 0 ? params.width : getWidth();
        int height = params.height > 0 ? params.height : getHeight();
        switch (dragMode) {
            case LEFT:
                // Caps how far the left edge moves right so the width cannot drop below minSize:
                // with width 150, minSize 120 and dx 50, dx becomes 30, the left margin grows by
                // 30 and the width becomes 120. Moving left is not capped.
                dx = Math.min(dx, width - minSize);
                params.leftMargin += dx;
                params.width = width - dx;
                break;
            case RIGHT:
                // The left margin stays put, so only the right edge follows the finger, down to
                // minSize.
                params.width = Math.max(minSize, width + dx);
                break;
            case TOP:
                dy = Math.min(dy, height - minSize);
                params.topMargin += dy;
                params.height = height - dy;
                break;
            case BOTTOM:
                params.height = Math.max(minSize, height + dy);
                break;
            default:
                // MOVE keeps the size unchanged and shifts the box by the whole step.
                params.leftMargin += dx;
                params.topMargin += dy;
                break;
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
