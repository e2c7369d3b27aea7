/*
 * Binds NewRepairSelfInfo.InspectionProjectsBean items into checkbox rows. Each row shows the
 * inspection project text and a selected or normal image taken from isChecked. A tap on a row is
 * passed to the registered OnItemClickListener together with the row's position.
 */
package com.alvivik.highwaypatrol.ui.view.dialog;

import android.content.Context;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.NewRepairSelfInfo;

import java.util.List;

public class NewRepairSelfListSonAdapter extends CommonAdapter<NewRepairSelfInfo.InspectionProjectsBean> {
    private OnItemClickListener itemCliclkListener;
    private Context mContext;
    public NewRepairSelfListSonAdapter(Context context, List<NewRepairSelfInfo.InspectionProjectsBean> datas, int layoutId) {
        super(context, datas, layoutId);
        mContext = context;
    }
    public void setItemCliclkListener(OnItemClickListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Any exception during binding is printed and swallowed, so a failing row stays partly
        // bound rather than stopping the list.
        try {
            NewRepairSelfInfo.InspectionProjectsBean data = mData.get(position);
            holder.setText(R.id.subproject_item_name, data.getInspectionProject());
            // The handler captures this bind's position. It runs later, outside the try block, so
            // the listener must be registered before the user can tap a row.
            holder.setOnClickListener(R.id.subproject_list_item_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCliclkListener.onItemClick(v, position);
                }
            });
            // Both branches set an image so that a recycled row never shows the previous item's
            // check state.
            if(data.isChecked()){
                holder.setImageResource(R.id.subproject_item_img,R.mipmap.checkbox_select);
            }else{
                holder.setImageResource(R.id.subproject_item_img,R.mipmap.checkbox_normal);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
