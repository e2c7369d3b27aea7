/*
 * Binds StatusCheckInfo records into state check rows: the first image URL goes through Glide, and
 * the description, date and sender's user name become text. Missing values turn into empty strings
 * so a recycled row is cleared. Two clickable views each report the bound position to the listener
 * set through setItemCliclkListener, which can tell them apart by the clicked view.
 */
package com.alvivik.highwaypatrol.ui.check.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.StatusCheckInfo;

import java.util.List;

public class StateCheckAdapter extends CommonAdapter<StatusCheckInfo> {
    /**
     * Same context and list passed to the superclass; onBindViewHolder reads the record from
     * mList.
     */
    private Context mContext;
    private List<StatusCheckInfo> mList;
    private OnItemClickListener itemCliclkListener;

    public StateCheckAdapter(Context context, List<StatusCheckInfo> data
            , int layoutResId) {
        super(context, data, layoutResId);
        mContext = context;
        mList = data;
    }

    /**
     * Must be set before a row is clicked, since both click handlers call it without a null check.
     */
    public void setItemCliclkListener(OnItemClickListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        try {
            StatusCheckInfo info = mList.get(position);
            // These default to empty strings so that absent fields clear the matching views.
            String imagePath = "";
            String dateTime = "";
            String sendName = "";
            String content = "";
            // Only the first URL is shown; a null or empty list leaves imagePath empty.
            if (info.getsImageURLList() != null && info.getsImageURLList().size() > 0) {
                imagePath = info.getsImageURLList().get(0);
            }
            if (info.getStatusDesc() != null) {
                content = info.getStatusDesc();
            }
            if (info.getStatusDate() != null) {
                dateTime = info.getStatusDate();
            }
            if (info.getSender() != null) {
                // getUserName() may still give null or empty, which the check below turns into
                // blank text.
                sendName = info.getSender().getUserName();
            }
            SimpleDraweeView checKIcon = holder.getView(R.id.state_check_icon_iv);
            if (!TextUtils.isEmpty(imagePath)) {
                Glide.with(mContext)
                        .load(Uri.parse(imagePath))
                        .into(checKIcon);
            } else {
                // Cancels any load and image left from a recycled row when this record has no
                // image.
                Glide.clear(checKIcon);
            }

            if (!TextUtils.isEmpty(content)) {
                holder.setText(R.id.state_check_content_tv, content);
            } else {
                holder.setText(R.id.state_check_content_tv, "");
            }
            if (!TextUtils.isEmpty(dateTime)) {
                holder.setText(R.id.state_check_time_tv, dateTime);
            } else {
                holder.setText(R.id.state_check_time_tv, "");
            }
            if (!TextUtils.isEmpty(sendName)) {
                holder.setText(R.id.state_check_name_tv, sendName);
            } else {
                holder.setText(R.id.state_check_name_tv, "");
            }
            // Both click targets report the position captured at bind time.
            holder.setOnClickListener(R.id.state_check_rl, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemCliclkListener.onItemClick(view, position);
                }
            });
            holder.setOnClickListener(R.id.state_check_listen_iv, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemCliclkListener.onItemClick(view, position);
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
