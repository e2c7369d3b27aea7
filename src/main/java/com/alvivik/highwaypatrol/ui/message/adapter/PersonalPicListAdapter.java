/*
 * Binds each UserInfo to a list cell, showing the person's head picture through Glide, their name,
 * and a checked marker. Taps on the cell's select view go to the registered OnItemClickListener
 * with the bound position. An item that is null gets only the default picture. Any exception
 * during binding is printed and the cell is left as far as it got.
 */
package com.alvivik.highwaypatrol.ui.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.bumptech.glide.Glide;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.UserInfo;

import java.util.List;

public class PersonalPicListAdapter extends CommonAdapter<UserInfo> {

    /**
     * Receives taps on select_pic_view; set it with setOnItemClickListener before cells are bound
     * and tapped.
     */
    private OnItemClickListener onItemClickListener;

    public PersonalPicListAdapter(Context context, List<UserInfo> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        try {
            // The listener captures the position given at bind time, so a tap reports the index
            // the cell was last bound with.
            holder.setOnClickListener(R.id.select_pic_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, position);
                }
            });

            if (getItem(position) != null) {
                // With an empty head URL the default picture is loaded instead, replacing whatever
                // the image view last showed.
                if (!TextUtils.isEmpty(getItem(position).getHeadURL())) {
                    // If the URL fails to load, the default picture is shown in its place.
                    Glide.with(mContext).load(getItem(position).getHeadURL()).error(R.mipmap.normal).into((ImageView) holder.getView(R.id.personnel_pic_sv));
                } else {
                    Glide.with(mContext).load(R.mipmap.normal).into((ImageView) holder.getView(R.id.personnel_pic_sv));
                }

                holder.setText(R.id.personnel_name_tv, getItem(position).getUserName());

                // Both branches set the marker explicitly, so a recycled cell doesn't keep the
                // marker state of the item it showed before.
                if (getItem(position).isChecked()) {
                    holder.setVisible(R.id.personnel_pic_checked, View.VISIBLE);
                } else {
                    holder.setVisible(R.id.personnel_pic_checked, View.GONE);
                }
            } else {
                // A null item gets the default picture only; its name and marker stay as the
                // recycled view left them.
                holder.setImageResource(R.id.personnel_pic_sv, R.mipmap.normal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
