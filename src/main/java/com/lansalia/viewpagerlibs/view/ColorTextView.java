package com.lansalia.viewpagerlibs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tab title of TabIndicator that is partly tinted while the pager scrolls: setprogress(fraction, direction) paints
 * that fraction of its width in the change colour, from the left (direction 1) or from the right (direction 2).
 */
public class ColorTextView extends TextView {
    /**
     * Any direction other than 2 tints from the left.
     */
    private static final int DIRECTION_RIGHT = 2;
    // TabIndicator's default selected colour
    private static final int CHANGE_COLOR = 0xFFFF0000;

    private float progress;
    private int direction;

    public ColorTextView(Context context) {
        super(context);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setprogress(float fraction, int direction) {
        // The fraction is clamped, so values outside 0 to 1 tint nothing or the whole width.
        this.progress = Math.max(0f, Math.min(1f, fraction));
        this.direction = direction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When nothing is tinted, the text super drew is left as it is.
        if (progress <= 0f) {
            return;
        }
        // With a width of 200 and progress 0.3, split is 60: the tint covers 0 to 60, or 140 to
        // 200 from the right.
        int split = (int) (getWidth() * progress);
        int defaultColor = getCurrentTextColor();
        canvas.save();
        if (direction == DIRECTION_RIGHT) {
            // The clip is set before translate, so it is in view coordinates, not content
            // coordinates.
            canvas.clipRect(getWidth() - split, 0, getWidth(), getHeight());
        } else {
            canvas.clipRect(0, 0, split, getHeight());
        }
        // The layout draws in content coordinates, so shifting by the padding lands the tinted
        // pass on top of the normal text.
        canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
        getPaint().setColor(CHANGE_COLOR);
        getLayout().draw(canvas);
        // The paint is shared with the normal pass, so its colour is put back before the next
        // draw.
        getPaint().setColor(defaultColor);
        canvas.restore();
    }
}
