/*
 * Binds the load-more footer to the library's bundled layout and its loading, failed and end child
 * views; all three ids are real resources, so convert never skips the end view.
 */
package com.github.library.loadmore;

import com.github.library.R;

public final class SimpleLoadMoreView extends BaseLoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.quick_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
