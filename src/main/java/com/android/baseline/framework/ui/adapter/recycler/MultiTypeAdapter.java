/*
 * Picks a layout per row through a MultiTypeSupport. getItemViewType asks the support for a type
 * from the item and its position. RecyclerView then passes that type to onCreateViewHolder, which
 * asks the support for the matching layout id and inflates it.
 */
package com.android.baseline.framework.ui.adapter.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.baseline.framework.ui.adapter.MultiTypeSupport;
import com.android.baseline.framework.ui.adapter.ViewHolder;

import java.util.List;

/**
 * Multi-type RecyclerView's adapter.
 */
public class MultiTypeAdapter<T> extends CommonAdapter<T> {

    MultiTypeSupport<T> mItemSupport;

    protected MultiTypeAdapter(Context context, List<T> datas, MultiTypeSupport<T> support) {
        // The -1 layout is never inflated, because view creation is overridden below.
        super(context, datas, -1);
        this.mItemSupport = support;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(mItemSupport.getLayoutId(viewType), parent, false);
        return new ViewHolder(mContext, view);
    }

    @Override
    public int getItemViewType(int position) {
        // getItem returns null for out-of-range positions, so the support may receive a null item.
        return mItemSupport.getItemViewType(getItem(position), position);
    }
}
