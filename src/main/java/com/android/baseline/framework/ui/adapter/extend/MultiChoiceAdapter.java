/*
 * Lets the selection list inherited from the single-choice adapter hold many items at once.
 * Selecting adds to the list without clearing it. The bulk methods add or remove whole lists, or
 * the whole data source. Each change that touches the list calls notifyDataSetChanged so the
 * visible rows redraw.
 */
package com.android.baseline.framework.ui.adapter.extend;

import android.content.Context;

import com.android.baseline.framework.ui.adapter.MultiTypeSupport;

import java.util.List;

/**
 * A default implementation of multi-choice adapter.
 */
public abstract class MultiChoiceAdapter<T> extends SingleChoiceAdapter<T> {

    public MultiChoiceAdapter(Context context, List<T> dataSource, int itemLayoutId) {
        super(context, dataSource, itemLayoutId);
    }

    public MultiChoiceAdapter(Context context, List<T> dataSource, MultiTypeSupport<T> support) {
        super(context, dataSource, support);
    }

    @Override
    public void selectItem(T item) {
        // The contains check keeps each item in the list once, and a repeat select does nothing,
        // not even a redraw.
        if (item != null && !selectedItems.contains(item)) {
            selectedItems.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Select all items of list.
     */
    public void selectAll(List<T> items) {
        // Removing before adding stops duplicates: with [a, b] selected, selectAll([b, c]) gives
        // [a] and then [a, b, c].
        selectedItems.removeAll(items);
        selectedItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Select all.
     */
    public void selectAll() {
        // Clearing first makes the selection exactly the current data source, in its order.
        selectedItems.clear();
        selectedItems.addAll(getDataSource());
        notifyDataSetChanged();
    }

    /**
     * Disselect all items of list.
     */
    public void disselectAll(List<T> items) {
        selectedItems.removeAll(items);
        notifyDataSetChanged();
    }

    /**
     * Disselect all.
     */
    public void disselectAll() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Get the selected items list.
     */
    public List<T> getSelectedItems() {
        // Returns the live list itself, so changing it alters the selection without a redraw.
        return selectedItems;
    }
}
