package com.android.baseline.framework.ui.adapter.recycler;

import com.android.baseline.framework.ui.adapter.MultiTypeSupport;

/**
 * Multi-type support for RecyclerView adapters; the view type count is unused.
 */
public abstract class RMultiTypeSupport<T> extends MultiTypeSupport<T> {
    @Override
    public int getViewTypeCount() {
        return 0;
    }
}
