/*
 * Binds UserInfo records into selectable rows. Each row shows the user's name, a head image that
 * Glide loads from the head URL with a fallback image on error, and a check mark that is visible
 * only for checked users. Row taps go, with their position, to the listener from
 * setItemCliclkListener; the adapter never changes the checked flag itself, so toggling is left to
 * that listener.
 */
package com.alvivik.highwaypatrol.ui.maintenance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.bumptech.glide.Glide;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.UserInfo;

import java.util.List;

public class PersonneSelectionAdapter extends CommonAdapter<UserInfo> {

    private OnItemClickListener itemCliclkListener;


    public PersonneSelectionAdapter(Context context, List<UserInfo> datas,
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
            holder.setOnClickListener(R.id.personnel_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCliclkListener.onItemClick(v, position);
                }
            });
            final UserInfo userInfo = mData.get(position);
            holder.setText(R.id.personnel_name, userInfo.getUserName());
            ImageView draweeView= (ImageView) holder.getView(R.id.personnel_icon);
            Glide.with(mContext).load(userInfo.getHeadURL()).error(R.mipmap.normal).into(draweeView);
            // Unchecked rows use GONE rather than INVISIBLE, so the mark takes no layout space.
            // Both branches are needed because recycled rows keep the previous item's visibility.
            if (userInfo.isChecked()) {
                holder.setVisible(R.id.personnel_checked,View.VISIBLE);
            } else {
                holder.setVisible(R.id.personnel_checked,View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
