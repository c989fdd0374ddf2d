/*
 * Loading indicator built entirely in code: a vertical, centered LinearLayout holding a
 * FrameLayout in which a rotating circle image sits under a logo image, followed by a caption. The
 * images, caption color and rotation come from LoadOptions and RotateAnima. The setters return
 * this, so caption text, color and visibility can be chained after construction.
 */
package com.fenrotix.Axutil.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrotix.Axutil.utils.LoadOptions;
import com.fenrotix.Axutil.utils.RotateAnima;

public class CircleCustomView extends LinearLayout {

    private Context mContext;
    private TextView mTitelTv;


    public CircleCustomView(Context context) {
        super(context);
        // Stored before initView, which creates every child view with this context.
        this.mContext =context;
        initView();
    }

    public CircleCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext =context;
        initView();

    }

    /**
     * Both constructors call this once; calling it again would add a second circle and caption.
     */
    public void initView(){
        LinearLayout.LayoutParams layoutParmas = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);
        this.setLayoutParams(layoutParmas);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout mFrameLayout=new FrameLayout(mContext);
        mFrameLayout.setLayoutParams(frameParams);
        ImageView mImageCirle = new ImageView(mContext);
        mImageCirle.setBackgroundResource(LoadOptions.getCircleImg());
        // Only the circle is animated, so the logo stays still while the ring turns.
        Animation animation =RotateAnima.initAnima();
        mImageCirle.startAnimation(animation);//开动
        mImageCirle.setLayoutParams(frameParams);
        ImageView mImageLogo = new ImageView(mContext);
        mImageLogo.setBackgroundResource(LoadOptions.getLogoImg());
        mImageLogo.setLayoutParams(frameParams);
        // Added after the circle, so the logo is drawn on top of it.
        mFrameLayout.addView(mImageCirle);
        mFrameLayout.addView(mImageLogo);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, so the 15 px gap under the images looks different across screen
        // densities.
        titleParams.setMargins(0,15,0,0);
        mTitelTv = new TextView(mContext);
        mTitelTv.setText("正在加载中...");
        // The unit is sp by default.
        mTitelTv.setTextSize(12);
        mTitelTv.setTextColor(LoadOptions.getThemeColors());
        mTitelTv.setLayoutParams(titleParams);
        this.addView(mFrameLayout);
        this.addView(mTitelTv);
    }

    public CircleCustomView setLoadingTitle(String title){
        // Appends three dots, e.g. "Loading" becomes "Loading...".
        mTitelTv.setText(title+"...");
        return this;
    }

    public CircleCustomView setLoadingNTitle(String title){
        // Shows the title as given; string concatenation turns null into "null".
        mTitelTv.setText(""+title);
        return this;
    }

    public CircleCustomView setTitleColor(int colorRes){
        // Takes a color resource id, resolved through the context, not a color value.
        mTitelTv.setTextColor(getContext().getResources().getColor(colorRes));
        return this;
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public CircleCustomView setLoadingTitleVisible(int visible){
        mTitelTv.setVisibility(visible);
        return this;
    }


}
