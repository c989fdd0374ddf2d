/*
 * Draws three dots in a row, each pulsing in size and opacity. onSizeChanged fits the dots to the
 * view's width. createAnimators builds and starts one scale animator and one alpha animator per
 * dot, and these write into the per-dot arrays that draw reads. The middle dot leads and the outer
 * two follow half a cycle later.
 */
package com.github.library.indicator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * Draw three circles and animate them when ThreeDotIndicator used.
 */
public class ThreeDotIndicator extends Indicator {

    /**
     * Per-dot scale and alpha, indexed 0 to 2 from left to right.
     */
    private float[] scales = {1.0F, 1.0F, 1.0F};
    int[] alphas = {255, 255, 255};
    float spacing;
    float circleRadius;
    float startX;
    float centerY;


    @Override
    public void draw(Canvas canvas, Path arrowPath, Paint paint) {

        for (int i = 0; i < 3; i++) {

            // save and restore keep each dot's translation and scale from stacking onto the next
            // dot.
            canvas.save();
            // Centers sit one diameter plus the spacing apart: with width 100 the radius is about
            // 15.33 and the centers fall at about 15.33, 50 and 84.67.
            float translateX = startX + 2 * circleRadius * i + spacing * i;
            //translate to the draw center
            canvas.translate(translateX, centerY);
            canvas.scale(scales[i], scales[i]);

            paint.setAlpha(alphas[i]);
            canvas.drawCircle(0, 0, circleRadius, paint);
            canvas.restore();
        }
    }


    @Override
    public List<Animator> createAnimators() {
        List<Animator> animators = new ArrayList<>();
        //  Animation
        int[] delays = {350, 0, 350};
        // A 350 ms delay is half the 700 ms cycle, so the outer dots run in step with each other
        // and opposite the middle dot.
        int duration = 700;

        for (int i = 0; i < 3; i++) {
            // Copied to a final local so each listener writes only its own dot's slot.
            final int index = i;
            //  Scale Animation
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.75f, 1);
            scaleAnim.setDuration(duration);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    //通知刷新
                    invalidateView();
                }
            });
            scaleAnim.start();

            //  Alpha Animation
            ValueAnimator alphaAnim = ValueAnimator.ofInt(255, 51, 255);
            // Alpha dips from 255 to 51 and back, over the same cycle and delay as the scale.
            alphaAnim.setDuration(duration);
            alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnim.setStartDelay(delays[i]);
            alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    alphas[index] = (int) animation.getAnimatedValue();
                    invalidateView();
                }
            });
            alphaAnim.start();

            // Animators are added in pairs per dot, scale then alpha, six in all.
            animators.add(scaleAnim);
            animators.add(alphaAnim);
        }
        return animators;
    }

    @Override
    public void onSizeChanged(int w, int h) {
        spacing = 4;
        // Three diameters plus two spacings fill the width, so the radius is (w - 8) / 6.
        circleRadius = (w - spacing * 2) / 6F;
        // This is the first dot's center, placed so the middle dot lands on w / 2 in integer
        // division.
        startX = (w / 2) - (2 * circleRadius + spacing);
        centerY = h / 2;
    }
}
