/*
 * A horizontal row that shows a text label between colored bars: a thin bar before the text, a
 * thin bar after it, and a wider bar at the end. Both constructors store the context and build all
 * children through initView. setBgColor paints the three bars one color, and setTextString changes
 * the label. dp2px turns dp into whole pixels for the bar sizes.
 */
package com.lansalia.huisheng.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SeriesStoryTextView extends LinearLayout {
    private Context mContext;

    private TextView textView;

    private ImageView bg1, bg2, bg3;

    public SeriesStoryTextView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public SeriesStoryTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);

        bg1 = new ImageView(mContext);
        bg2 = new ImageView(mContext);
        bg3 = new ImageView(mContext);

        textView = new TextView(mContext);
        // The size is given in sp, so it is the same on every density: a little above the 12sp
        // and 13sp lines under the title.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.parseColor("#222222"));

        LayoutParams layoutParams1 = new LayoutParams(
                dp2px(mContext, 4), dp2px(mContext, 17));
        layoutParams1.gravity = Gravity.CENTER;
        // setMargins takes pixels, so this 8 is not passed through dp2px the way the bar sizes
        // are.
        layoutParams1.setMargins(0, 0, 8, 0);

        bg1.setLayoutParams(layoutParams1);
        // bg2 needs its own params so bg1 keeps its margins
        LayoutParams bg2Params = new LayoutParams(
                dp2px(mContext, 4), dp2px(mContext, 17));
        bg2Params.gravity = Gravity.CENTER;
        bg2Params.setMargins(8, 0, 8, 0);
        bg2.setLayoutParams(bg2Params);

        LayoutParams layoutParams2 = new LayoutParams(dp2px(mContext, 90), dp2px(mContext, 17));
        layoutParams2.gravity = Gravity.CENTER;
        // No margins here, so bg3 sits right after bg2's 8px right margin.
        bg3.setLayoutParams(layoutParams2);

        // The order of addView calls is the left-to-right order: bar, text, bar, wide bar.
        addView(bg1);
        addView(textView);
        addView(bg2);
        addView(bg3);

    }

    /**
     * Until this is called the bars have no drawable and no background, so they take up space but
     * draw nothing.
     */
    public void setBgColor(int color){
        bg1.setBackgroundColor(color);
        bg2.setBackgroundColor(color);
        bg3.setBackgroundColor(color);
    }

    public void setTextString(String textString){
        textView.setText(textString);
    }

    public static int dp2px(Context context, float dpValue) {
        // applyDimension multiplies by the screen density and the cast drops the fraction: 17dp at
        // density 2.75 is 46.75, which becomes 46.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getResources().getDisplayMetrics());
    }

    public static float px2sp(Context context, float pxValue) {
        // scaledDensity includes the user's font scale, so 42px at 3.0 gives 14sp.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return pxValue / fontScale;
    }
}
