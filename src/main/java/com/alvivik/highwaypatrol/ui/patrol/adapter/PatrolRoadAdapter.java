/*
 * Shows the road name of each RoadInfo in its own row. No click handler is attached to rows, so
 * the listener given to setItemCliclkListener is only stored. CheckedItem records a position and
 * redraws all rows.
 */
package com.alvivik.highwaypatrol.ui.patrol.adapter;

import android.content.Context;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.RoadInfo;

import java.util.List;

public class PatrolRoadAdapter  extends CommonAdapter<RoadInfo> {
    private OnItemClickListener itemCliclkListener;
    private List<RoadInfo> data;
    private Context context;
    private int mCheckedPosition=-1;

    public PatrolRoadAdapter(Context context, List<RoadInfo> mData, int layoutId) {
        super(context, mData, layoutId);
        this.data=mData;
    }

    public void setItemCliclkListener(OnItemClickListener itemCliclkListener){
        this.itemCliclkListener=itemCliclkListener;
    }
    @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        try {
            // The name comes from data, the list given to the constructor; an exception while
            // binding, such as an index past its end, is printed and the row keeps whatever the
            // base class bound.
            holder.setText(R.id.patrol_cuccent_road_item_name,data.get(position).getRoadName());
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    public void CheckedItem(int position){
        this.mCheckedPosition=position;
        notifyDataSetChanged();
    }
}
