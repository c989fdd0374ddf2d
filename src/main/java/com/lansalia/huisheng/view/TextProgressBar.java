/*
 * Draws a horizontal ProgressBar and paints a centred label over it on every draw. The progress
 * drawable is built in code as a LayerDrawable: a rounded, outlined face, with a ClipDrawable fill
 * above it. setStateType and setmPercentText only store their value and invalidate. setProgress is
 * overridden to invalidate as well, so onDraw rebuilds the label each frame from the current state
 * type, progress and max.
 */
package com.lansalia.huisheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with a text drawn in its middle. The state type picks the text: 1
 * shows the progress as a percentage, 2 the text set with setmPercentText (a button label such as
 * "use", with a download's progress filling the bar behind it).
 */
public class TextProgressBar extends ProgressBar {

    private static final int STATE_PERCENT = 1;
    private static final int STATE_TEXT = 2;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private int stateType = STATE_PERCENT;
    private String mPercentText = "";

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        // Passing the horizontal style attribute as the default style gives a determinate
        // horizontal bar, and the drawable built below then replaces its look.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        // A rounded button face that the progress fills from the left, so the text stays readable.
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        GradientDrawable face = new GradientDrawable();
        face.setCornerRadius(radius);
        face.setColor(Color.parseColor("#F2F2F2"));
        // The stroke width scales with the radius: 12dp in pixels divided by 12 is the display
        // density, for example 3px at density 3, and it never drops below 1px.
        face.setStroke(Math.max(1, (int) (radius / 12)), Color.parseColor("#FFCD01"));
        GradientDrawable fill = new GradientDrawable();
        fill.setCornerRadius(radius);
        fill.setColor(Color.parseColor("#FFCD01"));
        // The ClipDrawable shows the fill from the start edge in proportion to its level, which
        // ProgressBar sets from progress over max. The ids set below are how ProgressBar finds its
        // background layer and its progress layer.
        LayerDrawable layers = new LayerDrawable(new Drawable[]{face, new ClipDrawable(fill, Gravity.START, ClipDrawable.HORIZONTAL)});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        setProgressDrawable(layers);
        textPaint.setColor(Color.parseColor("#333233"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setStateType(int stateType) {
        this.stateType = stateType;
        invalidate();
    }

    public void setmPercentText(String mPercentText) {
        // A null text becomes empty so that onDraw's text.length() always has a string to work on.
        this.mPercentText = mPercentText == null ? "" : mPercentText;
        invalidate();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text;
        if (stateType == STATE_TEXT) {
            text = mPercentText;
        } else {
            // The product is computed in long so 100 times progress cannot overflow int, and a max
            // of 0 shows 0% instead of dividing by zero. Progress 37 of max 80 gives 3700 / 80 =
            // 46, so the label reads 46%, truncated rather than rounded.
            text = (getMax() > 0 ? (int) (100L * getProgress() / getMax()) : 0) + "%";
        }
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // exactCenterY of the glyph bounds is negative because the text sits above the baseline.
        // Subtracting it moves the baseline down by half the glyph height, which centres the
        // glyphs vertically. The x is the view's centre because the paint aligns text to CENTER.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - textBounds.exactCenterY(), textPaint);
    }
}
