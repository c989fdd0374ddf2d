package com.github.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.library.indicator.ArcIndicator;
import com.github.library.indicator.Indicator;
import com.github.library.indicator.IndicatorType;
import com.github.library.indicator.PulseIndicator;
import com.github.library.indicator.RotatingArcIndicator;
import com.github.library.indicator.ThreeDotIndicator;

/**
 * Draws one Indicator (the spinner of the load-more row) and runs its animators.
 */
public class RefreshView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrowPath = new Path();
    private Indicator indicator;
    private int indicatorId;

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colour is kept for every indicator; setIndicatorId changes only the style and alpha.
        paint.setColor(Color.parseColor("#999999"));
        // Gives the ArcIndicator. The view has no size yet; onSizeChanged sizes the indicator
        // later.
        setIndicatorId(0);
    }

    /**
     * Picks the indicator: 1 a pulsing circle, 2 a turning arc, 3 three dots, and 0 (or any other
     * value) an arc with an optional arrow whose length follows setProgress. Setting the id in use
     * again keeps the running indicator.
     */
    public void setIndicatorId(int indicatorId) {
        if (indicator != null && this.indicatorId == indicatorId) {
            return;
        }
        if (indicator != null) {
            // The old indicator's animators are stopped before it is dropped.
            indicator.controlAnimators(IndicatorType.CANCEL);
        }
        this.indicatorId = indicatorId;
        switch (indicatorId) {
            case 1:
                indicator = new PulseIndicator();
                break;
            case 2:
                indicator = new RotatingArcIndicator();
                break;
            case 3:
                indicator = new ThreeDotIndicator();
                break;
            default:
                indicator = new ArcIndicator();
                break;
        }
        // The circles are filled, the arcs stroked; alpha is left over from the dots and pulse.
        paint.setStyle(indicatorId == 1 || indicatorId == 3 ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setAlpha(255);
        indicator.setHostView(this);
        // Uses the current size when the view is already laid out, and 0 x 0 before that.
        indicator.onSizeChanged(getWidth(), getHeight());
        invalidate();
    }

    public void setIsDrawArrow(boolean drawArrow) {
        indicator.setDrawEnabled(drawArrow);
        invalidate();
    }

    /**
     * 0 to 100. Indicator keeps it in its colour value, which ArcIndicator draws as an arc of
     * 3.3 degrees per step (100 is 330 degrees).
     */
    public void setProgress(int progress) {
        // Example: 50 gives an arc of 165 degrees.
        indicator.setColor(progress);
    }

    /**
     * Nothing here restarts the animators after hiding or detaching cancels them; start() has to
     * be called again.
     */
    public void start() {
        indicator.initAnimators();
        indicator.controlAnimators(IndicatorType.START);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        indicator.onSizeChanged(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Some indicators translate and scale the canvas; restore keeps that out of later drawing.
        canvas.save();
        indicator.draw(canvas, arrowPath, paint);
        canvas.restore();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The load-more row hides its loading view at the end; a hidden spinner stops turning.
        if (visibility != VISIBLE) {
            indicator.controlAnimators(IndicatorType.CANCEL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A spinner that leaves the window stops its animators.
        indicator.controlAnimators(IndicatorType.CANCEL);
        super.onDetachedFromWindow();
    }
}
