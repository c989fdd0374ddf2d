/*
 * Draws a single circle that grows from nothing to full size while fading from opaque to
 * transparent, once per second, forever. Two linear animators of equal duration write scale and
 * alpha and invalidate the host on every frame. Both start as soon as createAnimators builds them.
 * The circle's size and center come from onSizeChanged.
 */
package com.github.library.indicator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * draw a circle and animate when PulseIndicator used.
 */
public class PulseIndicator extends Indicator {
    float scale = 1;
    int alpha = 255;
    float padding;
    float centerX;
    float centerY;

    @Override
    public void draw(Canvas canvas, Path arrowPath, Paint paint) {
        // Only draw a scaling and fading circle
        paint.setAlpha(alpha);
        // Scaling about the center keeps the circle centered while the scale grows from 0 to 1.
        canvas.scale(scale, scale, centerX, centerY);
        paint.setAlpha(alpha);
        // The radius is centerX minus the 4-pixel padding: width 80 gives center 40 and radius 36,
        // whatever the height.
        canvas.drawCircle(centerX, centerY, centerX - padding, paint);
    }


    @Override
    public List<Animator> createAnimators() {
        List<Animator> animators = new ArrayList<>();

        //  Animation
        int duration = 1000;

        //  Scale Animation
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(0, 1);
        scaleAnim.setInterpolator(new LinearInterpolator());
        scaleAnim.setDuration(duration);
        scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (float) animation.getAnimatedValue();
                //通知刷新
                invalidateView();
            }
        });
        // Started here, so the pulse runs from creation instead of waiting for controlAnimators.
        scaleAnim.start();

        //  Alpha Animation
        ValueAnimator alphaAnim = ValueAnimator.ofInt(255, 0);
        // Same duration and linear timing as the scale, so alpha is 255 at scale 0 and falls to 0
        // at full size.
        alphaAnim.setInterpolator(new LinearInterpolator());
        alphaAnim.setDuration(duration);
        alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (int) animation.getAnimatedValue();
                invalidateView();
            }
        });
        alphaAnim.start();

        animators.add(scaleAnim);
        animators.add(alphaAnim);
        return animators;
    }

    @Override
    public void onSizeChanged(int w, int h) {
        padding = 4;
        // w / 2 is integer division done before the float store, so width 81 gives 40.
        centerX = w / 2;
        centerY = h / 2;
    }
}
