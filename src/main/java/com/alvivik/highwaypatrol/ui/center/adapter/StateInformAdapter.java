/*
 * Binds status notifications to list rows: the sender's avatar loaded through Glide, the status
 * description, its date, the sender's name and a label for the status code. A missing sender
 * leaves both the avatar URL and the name empty, which shows the placeholder image and a blank
 * name. Row clicks go to the listener set through setItemCliclkListener, with the position passed
 * to onBindViewHolder.
 */
package com.alvivik.highwaypatrol.ui.center.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.bumptech.glide.Glide;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.statusNotifyWithConditionInfo;

import java.util.List;

public class StateInformAdapter extends CommonAdapter<statusNotifyWithConditionInfo> {
    /**
     * Called without a null check when a row is clicked, so it must be set before the list is
     * shown.
     */
    private OnItemClickListener itemCliclkListener;

    public StateInformAdapter(Context context, List<statusNotifyWithConditionInfo> data, int itemLayoutId) {
        super(context, data, itemLayoutId);

    }

    public void setItemCliclkListener(OnItemClickListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {

            // bind data

            ImageView ivIcon = (ImageView) holder.getView(R.id.iv_icon);

            statusNotifyWithConditionInfo statusNotify = mData.get(position);

            //发送者
            String headUrl = "";
            String userName = "";
            // Both sender fields start empty, so a null sender falls through to the empty branches
            // below.
            if (statusNotify.getSender() != null) {
                headUrl = statusNotify.getSender().getHeadURL();
                userName = statusNotify.getSender().getUserName();
            }
            String content = statusNotify.getStatusDesc();
            String time = statusNotify.getStatusDate();//时间

            // An empty URL shows the normal placeholder in place of any earlier image.
            // A failed load shows the normal placeholder.
            if (!TextUtils.isEmpty(headUrl)) {
                //加載用戶頭像
                Glide.with(mContext).load(headUrl).centerCrop().error(R.mipmap.normal).into(ivIcon);
            } else {
                // centerCrop is applied only to loaded avatars. The placeholder shown here is
                // drawn without it.
                Glide.with(mContext).load((String) null).error(R.mipmap.normal).into(ivIcon);
            }
            if (!TextUtils.isEmpty(content)) {
                holder.setText(R.id.tv_content, content);
            } else {
                holder.setText(R.id.tv_content, "");
            }
            if (!TextUtils.isEmpty(time)) {
                holder.setText(R.id.tv_time, time);
            } else {
                holder.setText(R.id.tv_time, "");
            }
            if (!TextUtils.isEmpty(userName)) {
                holder.setText(R.id.tv_name, userName);
            } else {
                holder.setText(R.id.tv_name, "");
            }


            // Only codes 1 and 2 have labels. Any other code, or an empty or null status, gives a
            // blank label, which also clears a label a recycled row held.
            if (!TextUtils.isEmpty(statusNotify.getStatus())) {
                if (statusNotify.getStatus().equals("1")) {
                    holder.setText(R.id.tv_state, "待下发");
                } else if (statusNotify.getStatus().equals("2")) {
                    holder.setText(R.id.tv_state, "已查验");
                } else {
                    holder.setText(R.id.tv_state, "");
                }
            } else {
                holder.setText(R.id.tv_state, "");
            }


            //条目点击
            holder.setOnClickListener(R.id.root_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when the row was bound, not one looked up at
                    // click time.
                    itemCliclkListener.onItemClick(v, position);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
