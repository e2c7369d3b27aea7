/*
 * Feeds a RecyclerView by inflating either one fixed layout or, in variety mode, a layout picked
 * from a list by view type. Each inflated row is wrapped in a ViewHolder. Binding does nothing
 * here, so subclasses fill the rows. The data list is kept by reference and may be null.
 */
package com.android.baseline.framework.ui.adapter.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.baseline.framework.ui.adapter.IAdapter;
import com.android.baseline.framework.ui.adapter.ViewHolder;

import java.util.List;

/**
 * Android RecyclerView's adapter.
 */
public class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> implements IAdapter<T> {

    protected Context mContext;
    protected List<T> mData;
    /**
     * In variety mode this is overwritten on each view creation with the layout last chosen.
     */
    int mItemLayoutId;
    List<Integer> mItemLayouts;
    /**
     * Only the layout-list constructor sets this.
     */
    private boolean isVariety = false;

    public CommonAdapter(Context context, List<T> mData, int layoutId) {
        this.mContext = context;
        this.mData = mData;
        this.mItemLayoutId = layoutId;
    }

    public CommonAdapter(Context context, List<T> mData, List<Integer> layouts) {
        this.mContext = context;
        this.mData = mData;
        this.isVariety = true;
        this.mItemLayouts = layouts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isVariety) {
            // The view type is used as an index into the layout list; since getItemViewType is not
            // overridden here, RecyclerView's default of 0 picks the first layout.
            mItemLayoutId = mItemLayouts.get(viewType);
        }
        final View view = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
        return new ViewHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // A null data list counts as empty.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public T getItem(int pos) {
        // out-of-range positions give null instead of an exception
        if (pos >= 0 && pos <= getItemCount() - 1) {
            return mData.get(pos);
        }
        return null;
    }

    @Override
    public void setDataSource(List<T> newData) {
        // Only swaps the reference; the caller must notify the adapter to redraw.
        this.mData = newData;
    }

    @Override
    public List<T> getDataSource() {
        return mData;
    }
}
