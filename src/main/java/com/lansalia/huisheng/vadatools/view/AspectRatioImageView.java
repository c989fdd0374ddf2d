package com.lansalia.huisheng.vadatools.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView for covers: when its width is fixed and its height is not, the height follows the
 * width in the aspect ratio of the image it shows, so a cover is never stretched or cropped.
 */
public class AspectRatioImageView extends AppCompatImageView {

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable();
        // Keep super's measure when there is no image, when the height is already fixed, or when
        // the width gives nothing to scale from.
        if (drawable == null || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            return;
        }
        int imageW = drawable.getIntrinsicWidth();
        int imageH = drawable.getIntrinsicHeight();
        // Drawables without a size report -1; with no positive size there is no ratio, and the
        // division below stays safe from zero.
        if (imageW <= 0 || imageH <= 0) {
            return;
        }
        int width = getMeasuredWidth();
        int contentW = width - getPaddingLeft() - getPaddingRight();
        // Example: 300 px content width and a 400x200 image give 150 px, plus top and bottom
        // padding.
        int height = contentW * imageH / imageW + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }
}
