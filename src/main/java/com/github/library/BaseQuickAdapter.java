package com.github.library;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.github.library.loadmore.BaseLoadMoreView;
import com.github.library.loadmore.SimpleLoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of items, each bound by convert(holder, item) into a row
 * inflated from one layout. Rows in order: one header row holding every header view, the items, and
 * a load-more row while a load-more listener is set and there are items.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * View types of the rows the adapter adds itself. 819 (footer) and 1365 (empty view) are kept
     * free the same way; ItemDragAndSwipeCallback never drags or swipes any of the four.
     */
    public static final int HEADER_VIEW = 273;
    /**
     * Types returned by getDefItemViewType must differ from these, or those rows are bound as a
     * header or load-more row.
     */
    public static final int LOADING_VIEW = 546;

    // BaseLoadMoreView statuses
    private static final int STATUS_DEFAULT = 1;
    /**
     * autoLoadMore asks the listener only from STATUS_DEFAULT; LOADING and END both hold it back.
     */
    private static final int STATUS_LOADING = 2;
    private static final int STATUS_END = 4;

    /**
     * Asked for the next page when the load-more row comes into view.
     */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /**
     * Context of the RecyclerView, set when the first row is created.
     */
    protected Context mContext;

    private final int layoutResId;
    private List<T> data;
    private LinearLayout headerLayout;
    /**
     * One instance for the adapter's whole life, so its status outlives every rebind of the
     * load-more row.
     */
    private final BaseLoadMoreView loadMoreView = new SimpleLoadMoreView();
    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnable;
    /**
     * True from asking the listener until loadMoreComplete or loadMoreEnd, so one page is asked
     * for once.
     */
    private boolean loading;
    private RecyclerView recyclerView;

    /**
     * The list is kept, not copied: changes the caller makes to it show after a notify.
     */
    public BaseQuickAdapter(@LayoutRes int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /**
     * Binds item to the row; subclasses override this.
     */
    protected void convert(K helper, T item) {
    }

    /**
     * Replaces the items and lets loading more start again from the new first page.
     */
    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        // Without a listener there is no load-more row and nothing to reset.
        if (loadMoreListener != null) {
            loadMoreEnable = true;
            loading = false;
            // An END status left from the old list would otherwise keep the new list from ever
            // asking for more.
            loadMoreView.setStatus(STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends items.
     */
    public void addData(Collection<? extends T> newData) {
        // Example: a header, 3 items and a load-more row make 5 rows. Adding 2 gives 7 rows, and
        // the range starts at 1+5-2=4 with a count of 2.
        int oldCount = getItemCount();
        data.addAll(newData);
        // The range takes in the load-more row when it comes with the first items.
        notifyItemRangeInserted(getHeaderLayoutCount() + data.size() - newData.size(), getItemCount() - oldCount);
    }

    /**
     * Inserts item at position of the items.
     */
    public void addData(int position, T item) {
        int oldCount = getItemCount();
        data.add(position, item);
        // The count is 1, or 2 when this first item brings the load-more row. position may run
        // from 0 to the item count.
        notifyItemRangeInserted(position + getHeaderLayoutCount(), getItemCount() - oldCount);
    }

    /**
     * Removes the item at position of the items.
     */
    public void remove(int position) {
        int oldCount = getItemCount();
        data.remove(position);
        // With the last item the load-more row goes too; it sat right after it.
        notifyItemRangeRemoved(position + getHeaderLayoutCount(), oldCount - getItemCount());
    }

    /**
     * The items, the list the adapter shows.
     */
    public List<T> getData() {
        return data;
    }

    /**
     * Adds a header view below the ones added before.
     */
    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(header);
        if (headerLayout.getChildCount() == 1) {
            // Only the first header view adds a row at 0; later ones grow that same row.
            notifyItemInserted(0);
        }
    }

    /**
     * Removes every header view.
     */
    public void removeAllHeaderView() {
        // With no header views there is no row to remove.
        if (getHeaderLayoutCount() == 0) {
            return;
        }
        // The layout is kept but left empty, so getHeaderLayoutCount drops to 0 and a later
        // addHeaderView reuses it.
        headerLayout.removeAllViews();
        notifyItemRemoved(0);
    }

    /**
     * Sets the listener asked for the next page and turns loading more on.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        // The row count is taken before and after the change, so only a row that really appears is
        // notified.
        int oldLoadMoreCount = getLoadMoreViewCount();
        loadMoreListener = listener;
        loadMoreEnable = true;
        loading = false;
        // No row is added while there are no items; setNewData or addData brings it later.
        if (oldLoadMoreCount == 0 && getLoadMoreViewCount() == 1) {
            loadMoreView.setStatus(STATUS_DEFAULT);
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /**
     * Turns loading more on or off; off takes the load-more row away.
     */
    public void setEnableLoadMore(boolean enable) {
        int oldLoadMoreCount = getLoadMoreViewCount();
        loadMoreEnable = enable;
        int newLoadMoreCount = getLoadMoreViewCount();
        if (oldLoadMoreCount == 1 && newLoadMoreCount == 0) {
            // getItemCount no longer counts the row, so it returns the position the row had.
            notifyItemRemoved(getItemCount());
        } else if (oldLoadMoreCount == 0 && newLoadMoreCount == 1) {
            loadMoreView.setStatus(STATUS_DEFAULT);
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /**
     * The page asked for has been added: the load-more row may ask again.
     */
    public void loadMoreComplete() {
        // Without the row there is nothing to redraw.
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loading = false;
        loadMoreView.setStatus(STATUS_DEFAULT);
        // The load-more row is always the last position.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * There are no more pages: the load-more row shows its end view.
     */
    public void loadMoreEnd() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loading = false;
        loadMoreView.setStatus(STATUS_END);
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        // Example: a header row, 10 items and a listener with loading more on give 12 rows.
        return getHeaderLayoutCount() + data.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Negative only at position 0 while there is a header row.
        int dataPosition = position - getHeaderLayoutCount();
        if (dataPosition < 0) {
            return HEADER_VIEW;
        }
        if (dataPosition < data.size()) {
            return getDefItemViewType(dataPosition);
        }
        // Any position past the items is the load-more row.
        return LOADING_VIEW;
    }

    /**
     * View type of the item at position of the items.
     */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        switch (viewType) {
            case HEADER_VIEW:
                // Setting the adapter again makes a new header row while the old one may still
                // hold the layout.
                ViewParent oldParent = headerLayout.getParent();
                if (oldParent instanceof ViewGroup) {
                    ((ViewGroup) oldParent).removeView(headerLayout);
                }
                return createBaseViewHolder(headerLayout);
            case LOADING_VIEW:
                // Each load-more row inflates its own view. The status lives in loadMoreView, not
                // in the row.
                return createBaseViewHolder(parent, loadMoreView.getLayoutId());
            default:
                return onCreateDefViewHolder(parent, viewType);
        }
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, layoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, @LayoutRes int layoutResId) {
        return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    /**
     * Every adapter of the app uses BaseViewHolder itself as K.
     */
    @SuppressWarnings("unchecked")
    private K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
                // Header views are filled by whoever added them, so binding does nothing here.
                break;
            case LOADING_VIEW:
                // The request comes before the status is drawn, so a row that has just asked shows
                // loading.
                autoLoadMore();
                loadMoreView.convert(holder);
                break;
            default:
                // Adapter position minus the header row gives the item index.
                convert(holder, data.get(position - getHeaderLayoutCount()));
                break;
        }
    }

    /**
     * The load-more row is in view: asks the listener for the next page unless it is loading or
     * the end was reached.
     */
    private void autoLoadMore() {
        if (loadMoreView.getStatus() != STATUS_DEFAULT) {
            return;
        }
        loadMoreView.setStatus(STATUS_LOADING);
        // The status can be DEFAULT while loading is still true, when setEnableLoadMore brings the
        // row back during a request. The row then shows loading without asking a second time.
        if (loading) {
            return;
        }
        loading = true;
        // Asked after the layout pass, as the listener may change the items right away.
        if (recyclerView == null) {
            // While not attached there is no view to post to, so the listener is asked at once.
            loadMoreListener.onLoadMoreRequested();
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                loadMoreListener.onLoadMoreRequested();
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // The header and load-more rows take a whole grid row.
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // The lookup already set is kept for item rows. Only a GridLayoutManager set before
            // the adapter is attached gets this.
            final GridLayoutManager.SpanSizeLookup itemLookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == HEADER_VIEW || type == LOADING_VIEW) {
                        return gridManager.getSpanCount();
                    }
                    return itemLookup.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // From now on autoLoadMore calls the listener directly.
        this.recyclerView = null;
    }

    int getHeaderLayoutCount() {
        // The header is one row however many views it holds, and no row while it holds none.
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    /**
     * 1 while a listener is set, loading more is on and there are items.
     */
    private int getLoadMoreViewCount() {
        // No row for an empty list, so an empty first page never asks for a second.
        if (loadMoreListener == null || !loadMoreEnable || data.isEmpty()) {
            return 0;
        }
        return 1;
    }
}
