/*
 * Draws one dot per page in a centered horizontal row and keeps the dot for the current ViewPager
 * page marked selected. populate builds the dots from the size of data.datas and registers the
 * indicator as a page listener. onPageSelected then reduces the page index modulo the dot count,
 * moves the selected flag to the new dot, and shows or hides an optional open view. populate must
 * run before the first page selection, because the modulo divides by pageCount, which starts at
 * zero.
 */
package com.lansalia.viewpagerlibs.indicator;

import resources.R;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lansalia.viewpagerlibs.bean.PageBean;

public class NormalIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private int pageCount = 0;
    private View openView;
    /**
     * Index of the dot that is currently selected. It starts at 0 to match the first dot that
     * populate marks.
     */
    private int selectedIndex;
    private Context context;
    private int selectorResId;
    private int leftMargin;
    /**
     * When true, the dot row hides itself while the open view is showing on the last page.
     */
    private boolean dismissOpen;

    public NormalIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NormalIndicator);
        selectorResId = a.getResourceId(R.styleable.NormalIndicator_normal_selector, R.drawable.viewpager_bottom_circle);
        // getDimension returns pixels, so the fallback of 15 is raw pixels, not dp.
        leftMargin = (int)a.getDimension(R.styleable.NormalIndicator_normal_leftmargin, 15);
        dismissOpen = a.getBoolean(R.styleable.NormalIndicator_normal_dismiss_open, false);
        setGravity(Gravity.CENTER);
        // All attribute reads must happen before recycle hands the TypedArray back.
        a.recycle();
    }

    public NormalIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void populate(PageBean data, ViewPager vp){
        if(null != data){
            pageCount = data.datas.size();
            // Every dot shares this single LayoutParams, so each one, including the first, gets
            // the same left margin.
            LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(leftMargin, 0, 0, 0);
            for(int i=0; i<pageCount; i++){
                ImageView radio = new ImageView(context);
                if(i == 0){
                    radio.setSelected(true);
                } else {
                    radio.setSelected(false);
                }
                radio.setLayoutParams(lp);
                radio.setBackgroundResource(selectorResId);
                addView(radio);
            }
            if(null != vp){
                // Nothing is cleared first, so a second call appends another set of dots and adds
                // the listener again.
                vp.addOnPageChangeListener(this);
            }
        }
        // The open view is replaced only when a new one is given, so a null open view keeps any
        // earlier one.
        if(null != data && null != data.openview){
            openView = data.openview;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The modulo folds positions past the dot count back onto the row. For example, with 3
        // dots, position 4 selects dot 1.
        selectDot(position % pageCount);
        updateOpenView(position % pageCount);
    }

    private void selectDot(int pos) {
        /**
         * mark the former position as un-selected.
         */
        if (selectedIndex >= 0) {
            // getChildAt returns null for an index outside the children, so both lookups are
            // null-checked.
            View formerRadioButton = getChildAt(selectedIndex);
            if (null != formerRadioButton) {
                formerRadioButton.setSelected(false);
            }
        }
        /**
         * mark the current position as selected.
         */
        View selectedRadioButton = getChildAt(pos);
        if (null != selectedRadioButton) {
            selectedRadioButton.setSelected(true);
        }
        selectedIndex = pos;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    // On the last page, fade in the open view and optionally hide the indicator.
    private void updateOpenView(int position){
        // With 4 pages, only position 3 counts as the last page.
        if(position == pageCount -1){
            if(openView != null) {
                openView.setVisibility(View.VISIBLE);

                // The view fades in from alpha 0 to 1 over 500 ms, and the fade replays each time
                // the last page is selected.
                ObjectAnimator va = ObjectAnimator.ofFloat(openView, "alpha", new float[]{0f, 1f});
                va.setDuration(500);
                va.setInterpolator(new AccelerateDecelerateInterpolator());
                va.start();
                if(dismissOpen){
                    setVisibility(View.GONE);
                }
            }
        } else {
            if(openView != null){
                // Leaving the last page hides the open view at once, with no fade, and shows the
                // row again if it was dismissed.
                openView.setVisibility(View.GONE);
                if(dismissOpen){
                    setVisibility(View.VISIBLE);
                }
            }
        }

    }
}
