package com.github.library;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * BaseQuickAdapter whose rows ItemDragAndSwipeCallback drags and swipes: a drag moves the item, a
 * swipe removes it. The start, end and swiping calls do nothing here; a subclass overrides them to
 * show the state.
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public void onItemDragStart(RecyclerView.ViewHolder viewHolder) {
    }

    /**
     * Moves the dragged item to the place of the target item, shifting the ones between.
     */
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Adapter positions count the header row and data indexes do not, so both subtract it.
        int from = source.getAdapterPosition() - getHeaderLayoutCount();
        int to = target.getAdapterPosition() - getHeaderLayoutCount();
        List<T> data = getData();
        // Adjacent swaps shift the items in between. Example: moving 1 to 4 in [a,b,c,d,e] gives
        // [a,c,d,e,b].
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        // Notifies with adapter positions, header row included, not with the data indexes used
        // above.
        notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
    }

    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder) {
    }

    public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder) {
    }

    public void onItemSwipeEnd(RecyclerView.ViewHolder viewHolder) {
    }

    /**
     * The row was swiped away: its item goes.
     */
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder) {
        // remove() also takes away the load-more row when this was the last item.
        remove(viewHolder.getAdapterPosition() - getHeaderLayoutCount());
    }

    /**
     * Draws under the swiped row, in the strip it has uncovered (ItemDragAndSwipeCallback clips
     * and translates the canvas to it).
     */
    public void onItemSwiping(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
    }
}
