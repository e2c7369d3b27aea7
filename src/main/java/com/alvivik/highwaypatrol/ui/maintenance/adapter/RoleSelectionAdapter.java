/*
 * Binds RoleInfo records into rows showing the role name and a checkbox image that reflects the
 * selected flag. Taps on a row's role view are forwarded, with the position, to the listener set
 * by setItemCliclkListener. The adapter only reads the flag, so any selection change happens in
 * that listener, followed by a rebind.
 */
package com.alvivik.highwaypatrol.ui.maintenance.adapter;

import android.content.Context;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.RoleInfo;

import java.util.List;

public class RoleSelectionAdapter extends CommonAdapter<RoleInfo> {

    private OnItemClickListener itemCliclkListener;


    public RoleSelectionAdapter(Context context, List<RoleInfo> datas,
                                    int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    public void setItemCliclkListener(OnItemClickListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        try {
            holder.setOnClickListener(R.id.role_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCliclkListener.onItemClick(v, position);
                }
            });
            RoleInfo roleInfo = mData.get(position);
            holder.setText(R.id.personnel_name,roleInfo.getRoleName());
            // Each branch sets an image so that a recycled row never keeps the previous item's
            // checkbox state.
            if (roleInfo.isSelected()) {
                holder.setImageResource(R.id.personnel_checked,R.mipmap.checkbox_select);
            } else {
                holder.setImageResource(R.id.personnel_checked,R.mipmap.checkbox_normal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
