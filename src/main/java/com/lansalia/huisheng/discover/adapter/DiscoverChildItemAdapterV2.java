/*
 * A RecyclerView adapter that reports zero items, so a list using it shows no rows; its create and
 * bind methods do nothing.
 */
package com.lansalia.huisheng.discover.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class DiscoverChildItemAdapterV2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public DiscoverChildItemAdapterV2() {
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // With a count of zero, RecyclerView has no positions to request holders for.
        return 0;
    }
}
