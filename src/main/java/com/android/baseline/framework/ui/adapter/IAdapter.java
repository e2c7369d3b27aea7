/*
 * Data access that BasicAdapter implements: read one item, and swap or fetch the backing list.
 */
package com.android.baseline.framework.ui.adapter;

import java.util.List;

/**
 * 适配器的数据源
 */
public interface IAdapter<T> {
    T getItem(int pos);

    void setDataSource(List<T> newData);

    List<T> getDataSource();
}
