/*
 * Draws a round button whose look follows one flag, playing. A tap flips the flag, redraws and
 * calls the listener; play() sets the flag from code without a callback. Each colour setter calls
 * invalidate, so onDraw repaints with the current paints. Every size is taken from the smaller
 * side of the view.
 */
package com.lansalia.huisheng.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A round play/pause button. While playing it shows the pause bars, while paused the play
 * triangle. A tap flips the state and tells the listener (play() or pause()); play() only sets
 * the playing state, for when playback was started elsewhere.
 */
public class PlayPauseView extends View {

    public interface PlayPauseListener {
        void play();

        void pause();
    }

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint btnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean playing;
    private PlayPauseListener playPauseListener;

    public PlayPauseView(Context context) {
        this(context, null);
    }

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(Color.parseColor("#FFCD01"));
        btnPaint.setColor(Color.WHITE);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before the listener call, so play() or pause() runs with the new
                // icon already requested. Without a listener, the tap still changes the icon.
                playing = !playing;
                invalidate();
                if (playPauseListener != null) {
                    if (playing) {
                        playPauseListener.play();
                    } else {
                        playPauseListener.pause();
                    }
                }
            }
        });
    }

    /** Shows the playing state (the pause bars) without calling the listener. */
    public void play() {
        playing = true;
        invalidate();
    }

    public void setBgColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    public void setBtnColor(int color) {
        btnPaint.setColor(color);
        invalidate();
    }

    public void setPlayPauseListener(PlayPauseListener playPauseListener) {
        this.playPauseListener = playPauseListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 40dp in pixels, which is 120 at density 3. resolveSize keeps 120 under an at-most spec
        // of 300, but takes 300 under an exact spec.
        int wanted = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(cx, cy, radius, bgPaint);
        // The icon's half-height is 0.4 of the radius. For a 120px view, radius 60 gives half 24,
        // so each bar is 14.4 wide and its inner edge sits 9.6 from the centre.
        float half = radius * 0.4f;
        if (playing) {
            float barWidth = half * 0.6f;
            float gap = half * 0.4f;
            canvas.drawRect(cx - gap - barWidth, cy - half, cx - gap, cy + half, btnPaint);
            canvas.drawRect(cx + gap, cy - half, cx + gap + barWidth, cy + half, btnPaint);
        } else {
            // The path object is reused between draws, so it must be cleared before the triangle
            // is traced again.
            path.reset();
            path.moveTo(cx - half * 0.7f, cy - half);
            path.lineTo(cx + half, cy);
            path.lineTo(cx - half * 0.7f, cy + half);
            path.close();
            canvas.drawPath(path, btnPaint);
        }
    }
}
