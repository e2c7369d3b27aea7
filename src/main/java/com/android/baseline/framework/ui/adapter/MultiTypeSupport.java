package com.android.baseline.framework.ui.adapter;

/**
 * 多种列表项：按数据给出类型，按类型给出布局
 */
public abstract class MultiTypeSupport<T> {
    /** 类型对应的布局 */
    public abstract int getLayoutId(int viewType);

    /** 数据对应的类型，从 0 开始 */
    public abstract int getItemViewType(T item, int position);

    /** 类型个数 */
    public abstract int getViewTypeCount();
}
