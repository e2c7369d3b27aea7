/*
 * Shows groups of video devices, one row per inner list, with the row text made of the devices'
 * node names joined by commas. A tap on the row's remove view passes the row position to the
 * optional OnItemClickListener.
 */
package com.alvivik.highwaypatrol.ui.home.adapter;

import android.content.Context;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.VideoInfo;

import java.util.List;

public class PatrolEntryDeviceAdapter extends CommonAdapter<List<VideoInfo>> {
    private OnItemClickListener onItemClickListener;
    private Context mContext;

    public PatrolEntryDeviceAdapter(Context context, List<List<VideoInfo>> data, int layoutResId) {
        super(context, data, layoutResId);
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Takes the device group for this row; for example, devices named A, B and C display as
        // "A,B,C", and an empty group shows an empty string.
        List<VideoInfo> infoList = mData.get(position);
        StringBuffer sbName = new StringBuffer();
        for (int i = 0; i < infoList.size(); i++) {
            VideoInfo info = infoList.get(i);
            // A comma goes before every name except the first, so the text never ends with a
            // separator.
            if(i != 0){
                sbName.append(",");
            }
            sbName.append(info.getNodename());
        }
        holder.setText(R.id.patrl_tv,sbName.toString());
        // The listener captures the position as it was at bind time, and taps made while no
        // listener is set do nothing.
        holder.setOnClickListener(R.id.patrol_remove_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener!=null){
                    onItemClickListener.onItemClick(v,position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
