/*
 * Base adapter for ListView and GridView that inflates each row either from one fixed layout id
 * or, when a MultiTypeSupport is given, from the layout for the row's view type. A new row gets a
 * ViewHolder stored as its tag, and recycled rows reuse that holder. The subclass's
 * getView(holder, item, position) only fills in the data.
 */
package com.android.baseline.framework.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView/GridView 的适配器：列表项布局由 id 或 MultiTypeSupport 给出，控件由 ViewHolder 持有
 */
public abstract class BasicAdapter<T> extends BaseAdapter implements IAdapter<T> {
    protected Context mContext;
    protected List<T> mData;
    protected int mItemLayoutId;
    protected MultiTypeSupport<T> mSupport;

    public BasicAdapter(Context context, List<T> dataSource, int itemLayoutId) {
        this.mContext = context;
        this.mData = dataSource;
        this.mItemLayoutId = itemLayoutId;
    }

    public BasicAdapter(Context context, List<T> dataSource, MultiTypeSupport<T> support) {
        this.mContext = context;
        this.mData = dataSource;
        this.mSupport = support;
    }

    /** 把第 position 项的数据填进列表项 */
    protected abstract void getView(ViewHolder holder, T item, int position);

    @Override
    public int getCount() {
        // A null list counts as empty, so setDataSource(null) shows no rows.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public T getItem(int pos) {
        // Out-of-range positions give null instead of throwing.
        if (pos >= 0 && pos < getCount()) {
            return mData.get(pos);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a support every row is type 0; with one, the support's types must lie between 0
        // and getViewTypeCount() - 1, as BaseAdapter needs for recycling.
        return mSupport != null ? mSupport.getItemViewType(getItem(position), position) : 0;
    }

    @Override
    public int getViewTypeCount() {
        return mSupport != null ? mSupport.getViewTypeCount() : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Reached only for a new row; a recycled convertView already matches this position's
            // type, so its layout is kept.
            int layoutId = mSupport != null ? mSupport.getLayoutId(getItemViewType(position)) : mItemLayoutId;
            convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        getView(holder, getItem(position), position);
        return convertView;
    }

    @Override
    public void setDataSource(List<T> newData) {
        // Only the reference is swapped; the caller still has to call notifyDataSetChanged for the
        // list to redraw.
        this.mData = newData;
    }

    @Override
    public List<T> getDataSource() {
        return mData;
    }
}
