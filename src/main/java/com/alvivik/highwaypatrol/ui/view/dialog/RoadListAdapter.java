/*
 * Binds RoadInfo items into road_list_item rows. Each row shows the road name, and a tap on a row
 * is forwarded to the registered OnItemClickListener with that row's position.
 */
package com.alvivik.highwaypatrol.ui.view.dialog;

import android.content.Context;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.RoadInfo;

import java.util.List;

public class RoadListAdapter extends CommonAdapter<RoadInfo> {
    private OnItemClickListener itemCliclkListener;
    public RoadListAdapter(Context context, List<RoadInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }
    public void setItemCliclkListener(OnItemClickListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        try {
            holder.setText(R.id.road_list_item_name, mData.get(position).getRoadName());
            // The position is captured at bind time. The handler runs outside the try block, so
            // the listener must be set before any tap.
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
