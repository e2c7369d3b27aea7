/*
 * Binds ProjectInfo items into road_list_item rows. Each row shows the project name, and a tap on
 * a row is forwarded to the registered OnItemClickListener with that row's position.
 */
package com.alvivik.highwaypatrol.ui.view.dialog;

import android.content.Context;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.ProjectInfo;

import java.util.List;

public class ProjectListAdapter extends CommonAdapter<ProjectInfo> {
    private OnItemClickListener itemCliclkListener;

    public ProjectListAdapter(Context context, List<ProjectInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public void setItemCliclkListener(OnItemClickListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        try {
            holder.setText(R.id.road_list_item_name, mData.get(position).getProjectName());
            // The handler captures the position from this bind. It runs outside the try block, so
            // tapping a row before a listener is set throws.
            holder.setOnClickListener(R.id.road_list_item_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCliclkListener.onItemClick(v, position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
