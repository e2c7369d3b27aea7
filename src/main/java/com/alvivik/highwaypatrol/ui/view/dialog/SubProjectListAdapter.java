/*
 * Binds SubProjectInfo rows for a CommonAdapter-based RecyclerView list. Each row shows the
 * sub-project name and a checkbox image chosen by isChecked. A tap on the row is forwarded to the
 * registered OnItemClickListener with the row's position.
 */
package com.alvivik.highwaypatrol.ui.view.dialog;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.SubProjectInfo;

import java.util.List;

public class SubProjectListAdapter extends CommonAdapter<SubProjectInfo> {
    private Context mContext;
    private OnItemClickListener itemCliclkListener;

    public SubProjectListAdapter(Context context, List<SubProjectInfo> data, @LayoutRes int layoutId) {
        super(context, data, layoutId);
        this.mContext = context;
    }

    public void setItemCliclkListener(OnItemClickListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        try {

            final SubProjectInfo info = mData.get(position);
            holder.setOnClickListener(R.id.subproject_list_item_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCliclkListener.onItemClick(v, position);
                }
            });
            holder.setText(R.id.subproject_item_name, info.getrSubProjectName());
            // Only the image follows the checked flag; a change to the flag in the data shows only
            // after the row is rebound.
            if(info.isChecked()){
                holder.setImageResource(R.id.subproject_item_img, R.mipmap.checkbox_select);
            }else{
                holder.setImageResource(R.id.subproject_item_img, R.mipmap.checkbox_normal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
