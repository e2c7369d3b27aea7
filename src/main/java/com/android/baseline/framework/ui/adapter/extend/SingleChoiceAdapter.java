/*
 * Tracks selected items in a list that subclasses read while binding rows. Selecting here clears
 * the list first, so it holds at most one item. Position overloads turn a position into an item
 * with getItem and hand it to the item overloads.
 */
package com.android.baseline.framework.ui.adapter.extend;

import android.content.Context;

import com.android.baseline.framework.ui.adapter.BasicAdapter;
import com.android.baseline.framework.ui.adapter.MultiTypeSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * A default implementation of single-choice adapter.
 */
public abstract class SingleChoiceAdapter<T> extends BasicAdapter<T> {

    /**
     * Holds items, not positions, so lookups rely on the items' equals and survive reordering of
     * the data.
     */
    protected final List<T> selectedItems = new ArrayList<>();

    public SingleChoiceAdapter(Context context, List<T> dataSource, int itemLayoutId) {
        super(context, dataSource, itemLayoutId);
    }

    public SingleChoiceAdapter(Context context, List<T> dataSource, MultiTypeSupport<T> support) {
        super(context, dataSource, support);
    }

    public void selectItem(int pos) {
        selectItem(getItem(pos));
    }

    public void selectItem(T item) {
        // Clearing first keeps at most one item selected.
        selectedItems.clear();
        if (item != null) {
            selectedItems.add(item);
            notifyDataSetChanged();
        }
    }

    public void disselectItem(int pos) {
        disselectItem(getItem(pos));
    }

    public void disselectItem(T item) {
        // Only redraws when an item was actually removed.
        if (item != null && selectedItems.contains(item)) {
            selectedItems.remove(item);
            notifyDataSetChanged();
        }
    }

    public boolean isItemSelected(int pos) {
        return isItemSelected(getItem(pos));
    }

    public boolean isItemSelected(T item) {
        return selectedItems.contains(item);
    }

    public T getSelectedItem() {
        // Returns the first entry, or null when nothing is selected.
        return selectedItems.size() > 0 ? selectedItems.get(0) : null;
    }
}
