/*
 * Connects ItemTouchHelper gestures to a draggable adapter. It reports which directions each row
 * may drag or swipe, forwards moves and completed swipes, and lets the adapter paint behind a
 * swiped row. Each start callback is paired with an end callback through a boolean tag on the item
 * view, which onSelectedChanged sets and clearView clears. Rows with any of four reserved view
 * types get no movement flags and no adapter callbacks, except in onMove, which only checks that
 * source and target types match.
 */
package com.github.library.callback;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.github.library.BaseItemDraggableAdapter;
import com.github.library.R;

/**
 * ItemTouchHelper Callback
 */
public class ItemDragAndSwipeCallback extends ItemTouchHelper.Callback {

    /**
     * Receives every start, move, swipe, end and drawing callback, and must be non-null before the
     * first gesture reaches this class.
     */
    BaseItemDraggableAdapter adapter;
    /**
     * Drag directions passed to makeMovementFlags; the default 0 allows no dragging until it is
     * assigned.
     */
    int dragMoveFlags = 0;
    /**
     * Swipe directions passed to makeMovementFlags; 0 disables swiping.
     */
    int swipeMoveFlags = 0;
    /**
     * Returned as is from getMoveThreshold; zero until assigned.
     */
    float moveThreshold;

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

        // 2: drag, 1: swipe
        if (actionState == 2 && !isSpecialViewType(viewHolder)) {
            adapter.onItemDragStart(viewHolder);
            // The tag records that a start was sent, so clearView sends the matching end callback once.
            viewHolder.itemView.setTag(R.id.BaseQuickAdapter_dragging_support, true);
        } else if (actionState == 1 && !isSpecialViewType(viewHolder)) {
            adapter.onItemSwipeStart(viewHolder);
            viewHolder.itemView.setTag(R.id.BaseQuickAdapter_swiping_support, true);
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super runs first so the base class resets the view's drag and swipe drawing before the
        // adapter's end callbacks.
        super.clearView(recyclerView, viewHolder);
        if (isSpecialViewType(viewHolder)) {
            return;
        }
        // getTag returns null for a view that never started a drag, hence the null check before
        // the Boolean cast; resetting the tag to false stops a recycled view from reporting the
        // end twice.
        if (viewHolder.itemView.getTag(R.id.BaseQuickAdapter_dragging_support) != null && (Boolean) viewHolder.itemView.getTag(R.id.BaseQuickAdapter_dragging_support)) {
            adapter.onItemDragEnd(viewHolder);
            viewHolder.itemView.setTag(R.id.BaseQuickAdapter_dragging_support, false);
        }
        // Checked separately from the drag tag, so a view that both dragged and swiped gets both
        // end calls.
        if (viewHolder.itemView.getTag(R.id.BaseQuickAdapter_swiping_support) != null && (Boolean) viewHolder.itemView.getTag(R.id.BaseQuickAdapter_swiping_support)) {
            adapter.onItemSwipeEnd(viewHolder);
            viewHolder.itemView.setTag(R.id.BaseQuickAdapter_swiping_support, false);
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Zero flags mean ItemTouchHelper never lets a reserved row start a drag or swipe.
        if (isSpecialViewType(viewHolder)) {
            return makeMovementFlags(0, 0);
        }

        return makeMovementFlags(dragMoveFlags, swipeMoveFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // A row moves only over rows of its own view type.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // Returning true tells ItemTouchHelper the move took place; the adapter is handed both
        // holders to act on it.
        adapter.onItemDragMoving(source, target);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (isSpecialViewType(viewHolder)) {
            return;
        }
        adapter.onItemSwiped(viewHolder);
    }

    @Override
    public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
        return moveThreshold;
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // Only swipes on ordinary rows get custom drawing; drags get the base drawing alone.
        if (actionState == 1 && !isSpecialViewType(viewHolder)) {
            View itemView = viewHolder.itemView;
            // The save lets restore undo the clip and translation, so later child drawing is
            // unaffected.
            c.save();
            // The clip covers only the strip the row has uncovered. Swiping right by dX=150 on a
            // row with left 0 clips 0..150 with the origin at 0; swiping left by dX=-200 on a row
            // with right 1080 clips 880..1080 and moves the origin to 880. A dX of 0 takes the
            // else branch and gets a zero-width clip.
            if (dX > 0) {
                c.clipRect(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + dX,
                        itemView.getBottom());
                c.translate(itemView.getLeft(), itemView.getTop());
            } else {
                c.clipRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(),
                        itemView.getBottom());
                c.translate(itemView.getRight() + dX, itemView.getTop());
            }
            // The adapter draws in coordinates whose origin is the top-left corner of the
            // uncovered strip.
            adapter.onItemSwiping(c, viewHolder, dX, dY, isCurrentlyActive);
            c.restore();
        }
    }

    private boolean isSpecialViewType(RecyclerView.ViewHolder viewHolder) {
        int itemViewType = viewHolder.getItemViewType();
        // view types reserved by the adapter
        if (itemViewType == 273
                || itemViewType == 546
                || itemViewType == 819
                || itemViewType == 1365) {
            return true;
        }
        return false;
    }
}
