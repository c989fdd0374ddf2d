package com.lansalia.huisheng.produce;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Shows the sound being recorded as a waveform around a middle line. Each buffer handed to
 * setWaveData becomes a row of levels (the loudness of the samples in each slice of the buffer).
 * The upper half and the lower half are drawn in a style each: a smooth wave line, or a row of
 * hollow (outlined) lumps.
 */
public class AudioView extends View {

    /**
     * Sets how many slices each buffer is split into, how many levels are kept and how many points
     * or bars are drawn.
     */
    private static final int LEVELS = 32;

    public enum ShowStyle {
        /** A smooth line through the levels. */
        STYLE_WAVE,
        /** One outlined bar per level. */
        STYLE_HOLLOW_LUMP;

        /** The style with this name, or null if there is none. */
        public static ShowStyle getStyle(String name) {
            // The match is exact and case-sensitive; a null name also returns null.
            for (ShowStyle style : values()) {
                if (style.name().equals(name)) {
                    return style;
                }
            }
            return null;
        }
    }

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lumpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float[] levels = new float[LEVELS];
    private ShowStyle upStyle = ShowStyle.STYLE_WAVE;
    private ShowStyle downStyle = ShowStyle.STYLE_WAVE;

    public AudioView(Context context) {
        this(context, null);
    }

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics());
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeWidth(stroke);
        wavePaint.setColor(Color.parseColor("#FFCD01"));
        lumpPaint.setStyle(Paint.Style.STROKE);
        lumpPaint.setStrokeWidth(stroke);
        lumpPaint.setColor(Color.parseColor("#835501"));
        centerPaint.setStrokeWidth(stroke);
        centerPaint.setColor(Color.parseColor("#787878"));
    }

    public void setStyle(ShowStyle upStyle, ShowStyle downStyle) {
        this.upStyle = upStyle;
        this.downStyle = downStyle;
        invalidate();
    }

    public ShowStyle getUpStyle() {
        return upStyle;
    }

    /**
     * Takes a buffer of audio bytes; the levels are the mean loudness of the bytes in each slice,
     * 0 for silence and 1 for full scale.
     */
    public void setWaveData(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        // At least one byte per slice. For 1000 bytes each slice is 31 bytes and the last 8 bytes
        // are skipped. A buffer of 10 bytes fills levels 0 to 9 and sets the rest to 0.
        int slice = Math.max(1, data.length / LEVELS);
        for (int i = 0; i < LEVELS; i++) {
            int from = i * slice;
            int to = Math.min(data.length, from + slice);
            long sum = 0;
            for (int j = from; j < to; j++) {
                // Each byte counts as a signed value from -128 to 127, and its absolute value is
                // its loudness.
                sum += Math.abs((int) data[j]);
            }
            // Mean over 128, capped at 1: a slice averaging 64 gives 0.5, and all -128 gives
            // exactly 1.
            levels[i] = to > from ? Math.min(1f, sum / (float) (to - from) / 128f) : 0f;
        }
        // postInvalidate works from any thread, so buffers may be handed in from a recording
        // thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY, getWidth(), centerY, centerPaint);
        drawHalf(canvas, upStyle, centerY, -1);
        drawHalf(canvas, downStyle, centerY, 1);
    }

    private void drawHalf(Canvas canvas, ShowStyle style, float centerY, int direction) {
        // A null style, as getStyle returns for an unknown name, leaves that half empty.
        if (style == null) {
            return;
        }
        float step = getWidth() / (float) LEVELS;
        // Peaks reach 90% of the half-height, so a full-scale level stays inside the view.
        float maxHeight = centerY * 0.9f;
        if (style == ShowStyle.STYLE_WAVE) {
            path.reset();
            path.moveTo(0, centerY);
            for (int i = 0; i < LEVELS; i++) {
                float x = step * i + step / 2f;
                // direction -1 draws the upper half, because screen y grows downward.
                float y = centerY + direction * levels[i] * maxHeight;
                float prevX = x - step / 2f;
                // The control point takes the previous level at the slice's left edge, which
                // rounds off the step between neighbouring levels.
                path.quadTo(prevX, i == 0 ? centerY : centerY + direction * levels[i - 1] * maxHeight, x, y);
            }
            path.lineTo(getWidth(), centerY);
            canvas.drawPath(path, wavePaint);
        } else {
            // A quarter-step gap on each side leaves each bar half a step wide.
            float gap = step * 0.25f;
            for (int i = 0; i < LEVELS; i++) {
                // A silent level still draws a bar one stroke tall, so the row of lumps stays
                // visible.
                float height = Math.max(lumpPaint.getStrokeWidth(), levels[i] * maxHeight);
                float left = step * i + gap;
                float right = step * (i + 1) - gap;
                float top = direction < 0 ? centerY - height : centerY;
                float bottom = direction < 0 ? centerY : centerY + height;
                canvas.drawRect(left, top, right, bottom, lumpPaint);
            }
        }
    }
}
