/*
 * Adapter base whose getView passes each request straight to getCoverFlowItem, so subclasses
 * implement only that and the BaseAdapter counting methods.
 */
package com.alvivik.highwaypatrol.ui.view.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 封面流适配器：子类只提供每一项的视图
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCoverFlowItem(position, convertView, parent);
    }

    public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
