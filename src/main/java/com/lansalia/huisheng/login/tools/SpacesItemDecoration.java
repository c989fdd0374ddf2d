/*
 * Sets horizontal offsets for RecyclerView items from their position in repeating groups of nine.
 * It then zeroes both offsets on the last item when the total count is not a multiple of three.
 */
package com.lansalia.huisheng.login.tools;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration  extends RecyclerView.ItemDecoration {


    /**
     * totalCount must match the adapter's item count, because the last-item check compares
     * positions against totalCount - 1.
     */
    private int spacing,totalCount ;
    public SpacesItemDecoration(int spacing,int count) {
        this.spacing = spacing;
        this.totalCount =count ;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Items repeat in groups of nine: positions 1 and 6 get left spacing, 2 and 7 right spacing
        int position = parent.getChildLayoutPosition(view);
        int margin =9 ;
        switch (position % margin) {
            case 1:
            case 6:
                outRect.left = spacing;//距离左边
                break;

            case 2:
            case 7:
                outRect.right = spacing;//距离右边
                break;

            default:
                break;
        }
        //最后一项不在整行时清除左右间距
        if ((position==totalCount-1)&&(totalCount%3==1)||(position==totalCount-1)&&(totalCount%3==2)) {
            // Example: with totalCount 8, 8 % 3 is 2, so the last position, 7, would get right
            // spacing (7 % 9 is 7) but ends with none.
            outRect.left = 0;
            outRect.right = 0;
        }

    }
}
