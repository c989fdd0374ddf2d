/*
 * Draws a circular arc inside the host view, and optionally a downward arrow at its center. The
 * geometry comes from onSizeChanged, the arc's length from getColor(), and its starting angle from
 * an endlessly repeating animator. createAnimators builds that animator but does not start it;
 * starting is left to controlAnimators.
 */
package com.github.library.indicator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import com.github.library.callback.WeakAnimatorUpdateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Draw a rotate-arc and an optional arrow when ArcIndicator used.
 */
public class ArcIndicator extends Indicator {

    //Init Start Angle
    private float startAngle = -90f;

    /**
     * Half the smaller side of the view, set only in onSizeChanged, so a draw before any size
     * change uses 0.
     */
    private int radius;
    private int strokeWidth;

    @Override
    public void draw(Canvas canvas, Path arrowPath, Paint paint) {
        paint.setStrokeWidth(strokeWidth);
        if (isDrawEnabled()) {
            //draw arrow
            arrowPath.reset();
            // The arrow's size is a third of the radius in integer division, so radius 40 gives 13
            // pixels. A vertical line goes through the center, then a V runs from the left to the
            // bottom tip to the right.
            arrowPath.moveTo(getViewWidth() / 2, getViewHeight() / 2 - radius / 3);
            arrowPath.lineTo(getViewWidth() / 2, getViewHeight() / 2 + radius / 3);
            arrowPath.moveTo(getViewWidth() / 2 - radius / 3, getViewHeight() / 2);
            arrowPath.lineTo(getViewWidth() / 2, getViewHeight() / 2 + radius / 3);
            arrowPath.lineTo(getViewWidth() / 2 + radius / 3, getViewHeight() / 2);
            canvas.drawPath(arrowPath, paint);
        }
        // arc
        RectF arcRectF = new RectF();
        // The bounds are inset by one stroke width on every side, so the stroke stays inside the
        // circle of the given radius.
        arcRectF.left = getViewWidth() / 2 - radius + strokeWidth;
        arcRectF.right = getViewWidth() / 2 + radius - strokeWidth;
        arcRectF.top = getViewHeight() / 2 - radius + strokeWidth;
        arcRectF.bottom = getViewHeight() / 2 + radius - strokeWidth;
        // The sweep is the getColor() value times 3.3, negated: 100 gives -330 degrees, drawn
        // counter-clockwise from startAngle, which leaves a 30-degree gap.
        canvas.drawArc(arcRectF, startAngle, -getColor() * 3.3f, false, paint);
    }

    @Override
    public List<Animator> createAnimators() {
        List<Animator> animators = new ArrayList<>();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 360.0f);
        valueAnimator.setRepeatCount(-1);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener(new WeakAnimatorUpdateListener<ArcIndicator>(this) {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // -90 puts the start at the top, because canvas angles run clockwise from three
                // o'clock; the value advances 360 degrees every 2000 ms.
                startAngle = -90f + (float) (animation.getAnimatedValue());
                invalidateView();
            }
        });
        animators.add(valueAnimator);
        return animators;
    }

    @Override
    public void onSizeChanged(int w, int h) {
        // A view of 96 by 80 gives radius 40 and stroke width 2.
        radius = Math.min(w, h) / 2;
        strokeWidth = radius / 16;
    }
}
