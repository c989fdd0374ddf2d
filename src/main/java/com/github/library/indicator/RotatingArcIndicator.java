/*
 * Draws a three-quarter ring that spins once and pulses in size every 750 ms. draw moves the
 * origin to the view's center, then scales and rotates about it, so the arc's bounds are written
 * around the origin. Two repeating animators feed scale and rotation, and both start as soon as
 * they are created.
 */
package com.github.library.indicator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * rotating arc indicator
 */
public class RotatingArcIndicator extends Indicator {

    float scale = 1;
    float rotation;
    float padding;
    float centerX;
    float centerY;

    @Override
    public void draw(Canvas canvas, Path arrowPath, Paint paint) {
        // Stroke style makes the arc an outline, 3 pixels wide.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        //translate to the draw center
        canvas.translate(centerX, centerY);
        canvas.scale(scale, scale);
        canvas.rotate(rotation);
        // The bounds span the view minus 12 pixels of padding on each side: for 100 by 100 the
        // rect runs from -38 to 38 both ways.
        RectF rectF = new RectF(-centerX + padding, -centerY + padding, centerX + 0 - padding, centerY + 0 - padding);
        // Starting at -45 and sweeping 270 degrees leaves a 90-degree gap.
        canvas.drawArc(rectF, -45, 270, false, paint);
    }


    @Override
    public List<Animator> createAnimators() {
        List<Animator> animators = new ArrayList<>();
        // Shrinks to 0.6, then 0.5, and back to 1 within one 750 ms cycle, in time with one full
        // turn.
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(1F, 0.6F, 0.5F, 1F);
        scaleAnim.setDuration(750);
        scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (float) animation.getAnimatedValue();
                invalidateView();
            }
        });
        scaleAnim.start();

        ValueAnimator rotateAnim = ValueAnimator.ofFloat(0, 180F, 360F);
        rotateAnim.setDuration(750);
        rotateAnim.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (float) animation.getAnimatedValue();
                invalidateView();
            }
        });
        rotateAnim.start();

        animators.add(scaleAnim);
        animators.add(rotateAnim);
        return animators;
    }

    @Override
    public void onSizeChanged(int w, int h) {
        padding = 12;
        centerX = w / 2;
        centerY = h / 2;
    }
}
