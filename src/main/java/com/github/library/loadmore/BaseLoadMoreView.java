/*
 * Footer that shows one of three child views according to a load status. convert maps status 2, 3
 * and 4 to the loading, failed and end views and hides the other two; status 1 or any other value
 * leaves visibility as it was. Subclasses supply the layout and the three view ids. An end view id
 * of 0 means there is no end view, and toggling it is skipped. While loading, the footer also
 * starts the RefreshView found at R.id.load_more, if the layout has one.
 */
package com.github.library.loadmore;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;

import com.github.library.BaseViewHolder;
import com.github.library.R;
import com.github.library.widget.RefreshView;

public abstract class BaseLoadMoreView {
    // 1 default, 2 loading, 3 failed, 4 end
    private int status = 1;

    /**
     * Stored by setLoadEndEnabled and read by isLoadEndEnabled only when an end view id exists.
     */
    private boolean loadEndEnabled;
    /**
     * Passed to the RefreshView on each loading bind; the value 0 also turns its arrow off and
     * fixes its progress at 100.
     */
    private int indicatorId;

    public BaseLoadMoreView() {
        loadEndEnabled = false;
        indicatorId = 0;
    }

    /**
     * Any int is accepted; only 2, 3 and 4 change what convert shows.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    @LayoutRes
    public abstract int getLayoutId();

    @IdRes
    protected abstract int getLoadingViewId();

    @IdRes
    protected abstract int getLoadFailViewId();

    @IdRes
    protected abstract int getLoadEndViewId();

    public void convert(BaseViewHolder holder) {
        switch (status) {
            case 2: // loading
                toggleLoadingView(holder, true);
                toggleLoadFailView(holder, false);
                toggleLoadEndView(holder, false);

                // Runs after the views are toggled, so the indicator starts again each time a
                // loading row is bound.
                updateIndicator(holder);
                break;
            case 3: // failed
                toggleLoadingView(holder, false);
                toggleLoadFailView(holder, true);
                toggleLoadEndView(holder, false);
                break;
            case 4: // end
                toggleLoadingView(holder, false);
                toggleLoadFailView(holder, false);
                toggleLoadEndView(holder, true);
                break;
            default:
                break;
        }
    }

    private void updateIndicator(BaseViewHolder holder) {
        RefreshView loadMoreView = holder.itemView.findViewById(R.id.load_more);
        // Layouts without this view skip the indicator entirely.
        if (loadMoreView == null) {
            return;
        }
        loadMoreView.setIndicatorId(indicatorId);
        if (indicatorId == 0) {
            //默认不显示箭头
            loadMoreView.setIsDrawArrow(false);
            loadMoreView.setProgress(100);
        }
        // start is called on every loading bind, whatever the indicator id.
        loadMoreView.start();
    }

    private void toggleLoadingView(BaseViewHolder holder, boolean visible) {
        holder.setVisible(getLoadingViewId(), visible);
    }

    private void toggleLoadFailView(BaseViewHolder holder, boolean visible) {
        holder.setVisible(getLoadFailViewId(), visible);
    }

    private void toggleLoadEndView(BaseViewHolder holder, boolean visible) {
        int loadEndViewId = getLoadEndViewId();
        // An id of 0 marks a subclass with no end view, so nothing is toggled.
        if (loadEndViewId != 0) {
            holder.setVisible(loadEndViewId, visible);
        }
    }

    /**
     * 显示加载结束view
     *
     * @param loadEndEnabled 是否显示
     */
    public final void setLoadEndEnabled(boolean loadEndEnabled) {
        this.loadEndEnabled = loadEndEnabled;
    }

    public final boolean isLoadEndEnabled() {
        //没有设置加载结束view，则不显示
        if (getLoadEndViewId() == 0) {
            return true;
        }
        return loadEndEnabled;
    }
}
