/*
 * Highlights a container's child for an absolute item index, but only when the index lies in the
 * inclusive range from firstIndex to lastIndex, which subclasses refresh in ensureLayout.
 */
package com.lansalia.huisheng.discover.selection;

import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;

public abstract class RangeHighlighter<VG extends ViewGroup> {
    public int firstIndex;
    public int lastIndex;
    protected VG container;

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void highlightItem(int index) {
        if (isInRange(index)) {
            setItemHighlighted(index, true);
        }
    }

    public void setItemHighlighted(int index, boolean highlighted) {
        if (getItemView(index) != null)
            setViewHighlighted(getItemView(index), highlighted);
    }

    protected void setViewHighlighted(View child, boolean highlighted) {

        // Highlighted children turn white and others turn light gray.
        child.setBackgroundColor(highlighted ? Color.WHITE : Color.LTGRAY);
    }

    public boolean isInRange(int index) {
        this.ensureLayout();
        return index >= this.firstIndex && index <= this.lastIndex;
    }

    private View getItemView(int index) {
        ensureLayout();
        // Item indexes are absolute, while children are counted from the first shown item: with
        // firstIndex 10, item 12 is child 2.
        int pos = index - firstIndex;
        return container.getChildAt(pos);
    }

    public abstract void ensureLayout();

    public abstract void onPositionChanged(int position);
}
