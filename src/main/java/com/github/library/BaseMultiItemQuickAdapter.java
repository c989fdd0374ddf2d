package com.github.library;

import android.support.annotation.LayoutRes;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.github.library.item.ItemTypeProvider;

import java.util.List;

/**
 * BaseQuickAdapter whose items each name their view type; every type has its own row layout,
 * registered with addItemType(type, layout).
 */
public abstract class BaseMultiItemQuickAdapter<T extends ItemTypeProvider, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        // Layout 0 is never inflated, because onCreateDefViewHolder is overridden to look the
        // layout up by type.
        super(0, data);
    }

    /**
     * Rows of items of viewType are inflated from layoutResId.
     */
    protected void addItemType(int viewType, @LayoutRes int layoutResId) {
        layouts.put(viewType, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // position is already an item index; getItemViewType has taken off the header row.
        return getData().get(position).getItemType();
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Every type must be registered first. An unknown type gets SparseIntArray's default of 0,
        // which names no layout.
        return createBaseViewHolder(parent, layouts.get(viewType));
    }
}
