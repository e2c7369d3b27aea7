/*
 * Binds chat list rows: message text, sender name, sender avatar and send time. Avatars are loaded
 * with Glide and fall back to a default image when loading fails. The send time is cut from
 * seconds down to minutes, and row taps go to a listener the screen provides.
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
import com.alvivik.highwaypatrol.model.MessageChatInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatListAdapter extends CommonAdapter<MessageChatInfo> {
    private Context context;
    /**
     * Row tap listener. It must be set before any row is tapped, because the click handler calls
     * it without a null check.
     */
    private OnItemClickListener itemCliclkListener;

    public ChatListAdapter(Context context, List<MessageChatInfo> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
        this.context = context;
    }

    public void setItemCliclkListener(OnItemClickListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        try {
            MessageChatInfo mcInfo = mData.get(position);
            // A null entry leaves the row as it was and binds no click handler.
            if (null == mcInfo) {
                return;
            }
            holder.setOnClickListener(R.id.item_message_chat, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCliclkListener.onItemClick(v, position);
                }
            });

            holder.setText(R.id.item_chat_message_decs, mcInfo.getMessageDesc());
            // Without a sender, the name and avatar views are left unchanged.
            if(mcInfo.getmSender()!=null){
                holder.setText(R.id.chat_personal_name, mcInfo.getmSender().getUserName());
                ImageView personPic = holder.getView(R.id.personal_header_pic);
                Glide.with(mContext).load(mcInfo.getmSender().getHeadURL()).error(R.mipmap.normal).into(personPic);
            }
            String sendDate="";
            // The stored time is parsed with seconds and re-printed without them, so 08:30:45
            // becomes 08:30 and the date part is unchanged. An empty value shows as blank.
            if(!TextUtils.isEmpty(mcInfo.getMessageDate())) {
                SimpleDateFormat simpleDateFormat1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date date2 = simpleDateFormat1.parse(mcInfo.getMessageDate());
                      sendDate=simpleDateFormat.format(date2);
            }
            holder.setText(R.id.chat_send_time, sendDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
