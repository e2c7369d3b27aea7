/*
 * Binds each NoticeStatusInfo to a row of the shared list-item layout, showing only its status
 * number, and forwards row taps to the listener set through setItemCliclkListener.
 */
package com.alvivik.highwaypatrol.ui.view.dialog;

import android.content.Context;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.NoticeStatusInfo;

import java.util.List;

public class SelectNoticeAdapter extends CommonAdapter<NoticeStatusInfo> {
    private OnItemClickListener itemCliclkListener;

    public SelectNoticeAdapter(Context context, List<NoticeStatusInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public void setItemCliclkListener(OnItemClickListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        try {
            final NoticeStatusInfo info = mData.get(position);
            // The click handler keeps the position from bind time and passes the tapped view with
            // it, so the owner can check the view id and look the item up.
            holder.setOnClickListener(R.id.contract_list_item_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCliclkListener.onItemClick(v,position);
                }
            });
            holder.setVisible(R.id.contract_list_item_id, View.GONE);
            holder.setText(R.id.contract_list_item_name, info.getStatusNO());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
