/*
 * Binds a grid of selectable users, each showing a name, a round Glide-loaded avatar with a
 * default fallback image, and a check mark that is shown only while isChecked is true. Taps are
 * passed with their position to the listener set through setItemCliclkListener, which must be set
 * before a row is tapped.
 */
package com.alvivik.highwaypatrol.ui.message.adapter;

import android.content.Context;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.bumptech.glide.Glide;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.ui.view.CircleImageView;

import java.util.List;

public class ChoosePersonalAdapter extends CommonAdapter<UserInfo> {
    private OnItemClickListener itemCliclkListener;


    public ChoosePersonalAdapter(Context context, List<UserInfo> datas, int itemLayoutId) {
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

            UserInfo userInfo = mData.get(position);
            holder.setText(R.id.personnel_name, userInfo.getUserName());
            CircleImageView personPic = holder.getView(R.id.personnel_icon);
            Glide.with(mContext).load(userInfo.getHeadURL()).error(R.mipmap.normal).into(personPic);

            if (userInfo.isChecked()) {
                // The mark is removed from layout entirely when unchecked (GONE), not just hidden.
                holder.setVisible(R.id.personnel_checked, View.VISIBLE);

            } else {
                holder.setVisible(R.id.personnel_checked, View.GONE);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
