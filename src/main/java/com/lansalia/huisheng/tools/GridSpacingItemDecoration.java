/*
 * Computes per-item offsets that space a RecyclerView grid evenly. The column comes from the
 * adapter position modulo spanCount. Left and right insets are split so that every gap between
 * neighbouring columns totals spacing. With includeEdge the outer edges also get the full spacing,
 * and so do the top of the first row and every item's bottom. Without it, only rows after the
 * first get a top inset.
 */
package com.lansalia.huisheng.tools;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * GridLayoutManager里面item添加间距
 * 工作原理就是给每个item制定相应的偏移量，再进行渲染即可
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    /**
     *
     * @param spanCount 每行几列
     * @param spacing 间距
     * @param includeEdge 是否包含边缘
     */
    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        //取得当前视图的角标
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount; //获取该view的column位置
        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: columns 0, 1 and 2 get left/right 30/10,
            // 20/20 and 10/30. Each inner gap is 10 + 20 = 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Same example without edges: 0/20, 10/10 and 20/0, so the outer sides are zero and
            // the inner gaps are still 30.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
