/*
 * Shows each sub-project only by its name, using a disease-list item layout whose check image and
 * id views are hidden on every bind. Clicks are not wired up here; setItemCliclkListener only
 * stores the listener.
 */
package com.alvivik.highwaypatrol.ui.repair.adapter;

import android.content.Context;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.SubProjectInfo;

import java.util.List;

/**
 * 子项目列表 adapter
 */
public class RepairSubProjectListAdapter extends CommonAdapter<SubProjectInfo> {

    private OnItemClickListener itemCliclkListener;

    public RepairSubProjectListAdapter(Context context, List<SubProjectInfo> data, int layoutId) {
        super(context, data, layoutId);
    }

    public void setItemCliclkListener(OnItemClickListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        try {
            SubProjectInfo info = mData.get(position);

            // Hidden on every bind rather than once, so a recycled row never shows them.
            holder.setVisible(R.id.disease_list_item_check_img, View.GONE);
            holder.setVisible(R.id.disease_list_item_id, View.GONE);

            /* 名称 */
            holder.setText(R.id.disease_list_item_name, info.getrSubProjectName());
        } catch (Exception error) {
            error.printStackTrace();
        }
    }
}
