/*
 * setUpViewPager wires a page-change listener and an adapter observer, and both feed
 * currentPosition and positionOffset, which drive scrolling and drawing. readTitles copies the
 * adapter's titles, relayoutTabs turns them into tabLefts and tabWidths, and onDraw and the touch
 * code read those arrays. While the pager scrolls, the colour, size and boldness of the titles and
 * the line position blend between the current tab and the next by the offset. A horizontal drag
 * past touch slop scrolls the row by hand and stops pager-driven scrolling until the finger lifts;
 * a tap with no drag selects the tab under it.
 */
package com.lansalia.huisheng.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tab titles bound to a ViewPager, with a line under the current tab that follows the
 * pager while it scrolls. The titles come from the pager adapter's getPageTitle. Tabs share the
 * width evenly when they fit; otherwise the row scrolls to keep the current tab in view, and can
 * be dragged. Tapping a tab selects its page.
 */
public class NiceViewPagerIndicator extends View {

    public enum IndicatorType {
        /** The line has the length set with setIndicatorLength, whatever the title's width. */
        ABSOLUTE_LENGTH
    }

    public enum IndicatorShape {
        /** A straight line with round ends. */
        LINEAR
    }

    private IndicatorType indicatorType = IndicatorType.ABSOLUTE_LENGTH;
    private IndicatorShape indicatorShape = IndicatorShape.LINEAR;
    private int indicatorColor = Color.parseColor("#FFCD01");
    private int normalTextColor = Color.GRAY;
    private int selectedTextColor = Color.BLACK;
    private float normalTextSize;
    private float selectedTextSize;
    private boolean isBoldText;
    /**
     * Line length in pixels, 20dp by default, centred on the tab centre whatever the title's
     * width.
     */
    private float indicatorLength;
    /**
     * Pixels added on each side of every title when tab widths are measured, 10dp by default.
     */
    private float indicatorHorlPadding;
    /**
     * Line height in pixels; half of it is the corner radius, and it is also reserved in the
     * measured height.
     */
    private final float indicatorThickness;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private final RectF indicatorRect = new RectF();

    private final List<CharSequence> titles = new ArrayList<>();
    /**
     * Parallel arrays with one entry per title, in unscrolled view coordinates that include the
     * left padding; rebuilt together by relayoutTabs.
     */
    private float[] tabLefts = new float[0];
    private float[] tabWidths = new float[0];
    /**
     * Sum of the tab widths; when the tabs fit, it is raised to the whole available width.
     */
    private float contentWidth;

    private ViewPager viewPager;
    private PagerAdapter adapter;
    /**
     * The left-hand page as the pager reports it; during a scroll the other visible page is
     * currentPosition + 1.
     */
    private int currentPosition;
    /**
     * Fraction from 0 to 1 of the way toward currentPosition + 1; 0 once settled.
     */
    private float positionOffset;

    private final int touchSlop;
    private float downX;
    private float lastX;
    /**
     * True from the move that crosses touch slop until up or cancel; it blocks scrollToCurrent so
     * the pager does not fight the finger.
     */
    private boolean dragging;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            // e.g. from page 2 halfway to page 3 the pager reports position 2 and offset 0.5.
            currentPosition = position;
            positionOffset = offset;
            scrollToCurrent();
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Taken only when settled; during a scroll onPageScrolled already tracks the position,
            // and setting it here would move the line ahead of the scroll.
            if (positionOffset == 0f) {
                currentPosition = position;
                scrollToCurrent();
                invalidate();
            }
        }
    };

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Fires on the adapter's notifyDataSetChanged; titles and tab layout are rebuilt from
            // the adapter.
            readTitles();
        }
    };

    public NiceViewPagerIndicator(Context context) {
        this(context, null);
    }

    public NiceViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All sizes are kept in pixels; the setters take sp or dp and convert.
        normalTextSize = sp(16);
        selectedTextSize = sp(16);
        indicatorLength = dp(20);
        indicatorHorlPadding = dp(10);
        indicatorThickness = dp(3);
        indicatorPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public NiceViewPagerIndicator setIndicatorLengthType(IndicatorType indicatorType) {
        this.indicatorType = indicatorType;
        invalidate();
        return this;
    }

    public NiceViewPagerIndicator setIndicatorShapeType(IndicatorShape indicatorShape) {
        this.indicatorShape = indicatorShape;
        invalidate();
        return this;
    }

    public NiceViewPagerIndicator setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
        return this;
    }

    public NiceViewPagerIndicator setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
        invalidate();
        return this;
    }

    public NiceViewPagerIndicator setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        invalidate();
        return this;
    }

    /** Size in sp. */
    public NiceViewPagerIndicator setNormalTextSize(int normalTextSize) {
        this.normalTextSize = sp(normalTextSize);
        requestLayout();
        relayoutTabs();
        return this;
    }

    /** Size in sp. */
    public NiceViewPagerIndicator setSelectedTextSize(int selectedTextSize) {
        this.selectedTextSize = sp(selectedTextSize);
        requestLayout();
        relayoutTabs();
        return this;
    }

    /** Whether the current tab's title is drawn bold. */
    public NiceViewPagerIndicator setIsBoldText(boolean isBoldText) {
        this.isBoldText = isBoldText;
        relayoutTabs();
        return this;
    }

    /** Length of the line in dp. */
    public NiceViewPagerIndicator setIndicatorLength(int indicatorLength) {
        this.indicatorLength = dp(indicatorLength);
        invalidate();
        return this;
    }

    /** Space in dp on each side of a title. */
    public NiceViewPagerIndicator setIndicatorHorlPadding(int indicatorHorlPadding) {
        this.indicatorHorlPadding = dp(indicatorHorlPadding);
        relayoutTabs();
        return this;
    }

    /**
     * Binds the indicator to the pager; call it after the pager has its adapter. Binding again (a
     * new adapter) drops the former binding.
     */
    public void setUpViewPager(ViewPager viewPager) {
        // Removes the old listener and observer so a former pager or adapter no longer updates
        // this view.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.viewPager = viewPager;
        // May be null; then readTitles leaves the list empty and nothing is drawn.
        adapter = viewPager.getAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        viewPager.addOnPageChangeListener(pageChangeListener);
        currentPosition = viewPager.getCurrentItem();
        positionOffset = 0f;
        readTitles();
    }

    private void readTitles() {
        titles.clear();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                CharSequence title = adapter.getPageTitle(i);
                // A null title becomes an empty string, so measuring and drawing need no null
                // checks.
                titles.add(title == null ? "" : title);
            }
        }
        // Keeps currentPosition a valid index when the titles shrink; e.g. position 4 with 3
        // titles left becomes 2, and with none it becomes 0 while onDraw returns early.
        if (currentPosition >= titles.size()) {
            currentPosition = Math.max(0, titles.size() - 1);
        }
        relayoutTabs();
    }

    private void relayoutTabs() {
        int count = titles.size();
        tabLefts = new float[count];
        tabWidths = new float[count];
        // Measured at the larger text size, bold if set, so each tab fits its title at its
        // selected size.
        textPaint.setTextSize(Math.max(normalTextSize, selectedTextSize));
        textPaint.setFakeBoldText(isBoldText);
        float total = 0;
        for (int i = 0; i < count; i++) {
            tabWidths[i] = textPaint.measureText(titles.get(i).toString()) + 2 * indicatorHorlPadding;
            total += tabWidths[i];
        }
        // Before the first layout getWidth is 0 and nothing is stretched; onSizeChanged runs this
        // again with the real width.
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        // Leftover width is shared equally; e.g. 300px available and tabs of 80 and 100 give 60
        // extra each, so widths 140 and 160.
        if (count > 0 && total < available) {
            float extra = (available - total) / count;
            for (int i = 0; i < count; i++) {
                tabWidths[i] += extra;
            }
            total = available;
        }
        float left = getPaddingLeft();
        for (int i = 0; i < count; i++) {
            tabLefts[i] = left;
            left += tabWidths[i];
        }
        contentWidth = total;
        scrollToCurrent();
        invalidate();
    }

    private void scrollToCurrent() {
        // Skipped while the user drags, and with no tabs, where tabCenter would read an empty
        // array.
        if (dragging || tabLefts.length == 0) {
            return;
        }
        float center = tabCenter(currentPosition);
        // The point slides toward the next tab's centre by the offset; e.g. centres 50 and 150 at
        // offset 0.25 give 75.
        if (positionOffset > 0 && currentPosition + 1 < tabLefts.length) {
            center += (tabCenter(currentPosition + 1) - center) * positionOffset;
        }
        // Aims to put that point at the view's centre, clamped so the row does not scroll past
        // either end.
        scrollTo(clampScroll((int) (center - getWidth() / 2f)), 0);
    }

    private int clampScroll(int x) {
        // Largest scroll that still ends at the last tab plus right padding; e.g. content 500, no
        // padding and width 360 give 140, and it is 0 when everything fits.
        int max = (int) Math.max(0, contentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
        return Math.max(0, Math.min(max, x));
    }

    private float tabCenter(int position) {
        return tabLefts[position] + tabWidths[position] / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        textPaint.setTextSize(Math.max(normalTextSize, selectedTextSize));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Wanted height is one text line at the larger size, the line thickness, 12dp and the
        // vertical padding; the width always comes from the spec whatever its mode.
        int wanted = (int) (fm.descent - fm.ascent + indicatorThickness + dp(12)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stretching and scroll bounds depend on the view width, so tabs are laid out again on
        // every size change.
        relayoutTabs();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = titles.size();
        if (count == 0) {
            return;
        }
        float bottom = getHeight() - getPaddingBottom();
        // Titles sit 4dp above the line, centred between the top padding and that limit.
        float textAreaBottom = bottom - indicatorThickness - dp(4);
        float textCenterY = (getPaddingTop() + textAreaBottom) / 2f;
        for (int i = 0; i < count; i++) {
            // 1 for the settled current tab; during a scroll the current tab goes from 1 toward 0
            // and the next from 0 toward 1, and every other tab stays 0.
            float selected = 0f;
            if (i == currentPosition) {
                selected = 1f - positionOffset;
            } else if (i == currentPosition + 1) {
                selected = positionOffset;
            }
            // e.g. at offset 0.3 the current title is 70% of the way to the selected colour and
            // the next title 30%.
            textPaint.setColor((Integer) argbEvaluator.evaluate(selected, normalTextColor, selectedTextColor));
            textPaint.setTextSize(normalTextSize + (selectedTextSize - normalTextSize) * selected);
            // Bold switches at the halfway point of the blend.
            textPaint.setFakeBoldText(isBoldText && selected >= 0.5f);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Font metrics change with the size set just above, so the baseline is recomputed per
            // tab to centre the text box on textCenterY.
            float baseline = textCenterY - (fm.ascent + fm.descent) / 2f;
            // Drawn at unscrolled x; the view's scroll shifts the canvas.
            canvas.drawText(titles.get(i).toString(), tabCenter(i), baseline, textPaint);
        }
        float center = tabCenter(currentPosition);
        // Same blend as scrollToCurrent, so the line stays under the point the row scrolls to.
        if (positionOffset > 0 && currentPosition + 1 < count) {
            center += (tabCenter(currentPosition + 1) - center) * positionOffset;
        }
        indicatorPaint.setColor(indicatorColor);
        // The line sits on the bottom padding edge; a radius of half the thickness gives round
        // ends.
        indicatorRect.set(center - indicatorLength / 2f, bottom - indicatorThickness,
                center + indicatorLength / 2f, bottom);
        canvas.drawRoundRect(indicatorRect, indicatorThickness / 2f, indicatorThickness / 2f, indicatorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                // Taking the down event makes the following move and up events come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Once a drag starts, the parent is asked not to take the gesture over.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // The row scrolls opposite to the finger by the distance moved since the last
                    // event, clamped to the content.
                    scrollTo(clampScroll((int) (getScrollX() + lastX - event.getX())), 0);
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // Touch x is in view coordinates, so the scroll is added before comparing with
                    // tab positions.
                    selectTabAt(event.getX() + getScrollX());
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void selectTabAt(float x) {
        for (int i = 0; i < tabLefts.length; i++) {
            // Each tab covers a half-open range, so a boundary point belongs to the right-hand
            // tab; a point past every tab selects nothing.
            if (x >= tabLefts[i] && x < tabLefts[i] + tabWidths[i]) {
                if (viewPager != null) {
                    // The page change comes back through pageChangeListener, which moves the line
                    // and the scroll.
                    viewPager.setCurrentItem(i);
                }
                return;
            }
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
