package com.lansalia.huisheng.discover.view.scroll;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The list inside a ScrollLayout. The layout moves itself while the sheet is not fully open or
 * while this list is at its top and the finger pulls down; otherwise the list scrolls.
 */
public class ScrollRecyclerView extends RecyclerView {

    public ScrollRecyclerView(Context context) {
        super(context);
    }

    public ScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the list shows its first row from the top, so a pull down belongs to the layout. */
    boolean isAtTop() {
        // False when nothing lies above, so an empty list or one at its first row counts as at
        // top.
        return !canScrollVertically(-1);
    }
}
