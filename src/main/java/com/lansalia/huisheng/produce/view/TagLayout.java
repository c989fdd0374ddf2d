/*
 * Arranges child views in wrapping rows: each child goes to the right of the previous one, and a
 * new row starts when the child plus its horizontal margins would pass this view's measured width.
 * onMeasure works out every child's rectangle into the shared list, and onLayout only applies
 * those rectangles by index. Layout therefore depends on a measure pass over the same children
 * having run first. Margins are read through a cast to LinearLayout.LayoutParams, so each child
 * needs params of that type.
 */
package com.lansalia.huisheng.produce.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class TagLayout extends ViewGroup {
    /**
     * One {left, top, right, bottom} array per child, in child order, in this view's coordinates;
     * cleared and refilled on every measure.
     */
    private List<int[]> children = new ArrayList<>();

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets a provisional measured size from the specs; the wrap check in the loop compares
        // against that width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // 每次测量重新计算子view的位置
        children.clear();

        int width = 0;
        int height = 0;
        int top = 0;
        int left = 0;
        int rowHeight = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();

            // Each row is as tall as its tallest child.
            //计算高度
            if (left + child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin > getMeasuredWidth()) {//换行
                top = top + rowHeight;
                rowHeight = 0;
                left = 0;
            }

            // Example: left 0, leftMargin 8, child width 40, topMargin 4 and top 0 give {8, 4, 48,
            // 4 + child height}. left then advances by 40 + 8 + rightMargin.
            children.add(new int[]{left + lp.leftMargin, top + lp.topMargin, left + child.getMeasuredWidth() + lp.leftMargin, top + child.getMeasuredHeight() + lp.topMargin});
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            height = Math.max(height, top + rowHeight);
            //叠加宽度
            left = left + child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            if (left > width) {
                width = left;
            }

        }
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);

        // A dimension whose spec is EXACTLY keeps the spec size. Otherwise the widest row and the
        // bottom of the last row, margins included, are used.
        setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : width, modeHeight == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // The rectangle is taken by the same index the child had during measurement.
            int[] position = children.get(i);
            //布局
            child.layout(position[0], position[1], position[2], position[3]);
        }
    }
}
