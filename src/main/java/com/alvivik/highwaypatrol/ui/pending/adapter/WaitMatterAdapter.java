/*
 * Binds each to-do entry into a recycled list row: the item's type text, the user's name and head
 * image, and the to-do timestamp split into a date field and a time field. A tap on a row is
 * passed to the listener set through setItemCliclkListener, together with the row's position. Any
 * exception thrown while binding a row is caught and printed, and that row's remaining views keep
 * what they showed before.
 */
package com.alvivik.highwaypatrol.ui.pending.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.bumptech.glide.Glide;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.TodoListwithConditionInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 待办事项页面的Adapter类
 */
public class WaitMatterAdapter extends CommonAdapter<TodoListwithConditionInfo> {

    /**
     * Receives row taps. It is set from outside after construction and read only when a row is
     * clicked.
     */
    private OnItemClickListener itemCliclkListener;

    public WaitMatterAdapter(Context context, List<TodoListwithConditionInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public void setItemCliclkListener(OnItemClickListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The base class bind runs first, and then the views below are filled from mData at the
        // same position.
        super.onBindViewHolder(holder, position);
        try {
            TodoListwithConditionInfo data = mData.get(position);
            holder.setOnClickListener(R.id.item_wait_matter, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the final parameter captured at bind time, so the listener
                    // receives the index the row had when it was bound.
                    itemCliclkListener.onItemClick(v, position);
                }
            });
            holder.setText(R.id.item_pending_type, data.getTodoType().getTypeValue());
            holder.setText(R.id.item_pending_personal_name, data.getTodoUser().getUserName());
            ImageView item_pending_personal_header_pic = (ImageView) holder.getView(R.id.item_pending_personal_header_pic);
            // Glide loads the head URL asynchronously into the view and shows R.mipmap.normal if
            // the load fails.
            Glide.with(mContext).load(data.getTodoUser().getHeadURL()).error(R.mipmap.normal).into(item_pending_personal_header_pic);

            // The to-do date is parsed with the full pattern and formatted twice, once as
            // year-month-day and once as hour-minute-second. A value that does not match the full
            // pattern is printed by the inner catch, and both views stay unchanged.
            SimpleDateFormat sdfAll = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//年月日时分秒
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");//年月日
            SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");//时分秒
            // A null or empty date skips parsing, so the date and time views keep whatever a
            // recycled row last showed.
            if (!TextUtils.isEmpty(data.getTodoDate())) {
                try {
                    Date date = sdfAll.parse(data.getTodoDate());
                    holder.setText(R.id.item_pending_date, sdfDate.format(date));
                    holder.setText(R.id.item_pending_time, sdfTime.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
