// Part of the Skeleton stand-in: a frame that sweeps a band of colour across its content, again and
// again, at an angle (the shimmer Skeleton takes from ShimmerLayout).
package com.ethanhua.skeleton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.FrameLayout;

class ShimmerFrame extends FrameLayout {

    private final int color;
    private final int angle;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator;
    private float progress;

    ShimmerFrame(Context context, int color, int angle, int duration) {
        super(context);
        this.color = color;
        this.angle = angle;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        setWillNotDraw(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float band = width / 2f;
        float x = -band + progress * (width + 2 * band);
        int clear = Color.argb(0, Color.red(color), Color.green(color), Color.blue(color));
        paint.setShader(new LinearGradient(x, 0, x + band, 0, new int[] {clear, color, clear}, null,
                Shader.TileMode.CLAMP));
        int save = canvas.save();
        canvas.rotate(angle, width / 2f, height / 2f);
        // Paints the band over the whole frame, transparent parts included, whereas ShimmerLayout
        // masks the shine to the pixels its content draws.
        canvas.drawRect(-width, -height, 2 * width, 2 * height, paint);
        canvas.restoreToCount(save);
    }
}
