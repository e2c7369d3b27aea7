/*
 * Lists plain strings, such as notice type names, as rows in a dialog and forwards each row tap
 * with its position to the listener given to setItemCliclkListener. CheckedItem stores a checked
 * position, where -1 means none, and redraws every row.
 */
package com.alvivik.highwaypatrol.ui.message.adapter;

import android.content.Context;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;

import java.util.List;

public class NoticeTypeDialogAdapter extends CommonAdapter<String> {
    private int mCheckedPosition=-1;
    private Context context;
    private List<String> data;
    private OnItemClickListener itemCliclkListener;

    public NoticeTypeDialogAdapter(Context context, List<String> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
        // Keeps the caller's list, so binding reads the same items that were passed in.
        data=datas;
    }

    public void setItemCliclkListener(OnItemClickListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        try {
            //类型名称
            holder.setText(R.id.patrol_type_list_item_name, data.get(position));
            holder.setOnClickListener(R.id.patrol_type_list_item_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCliclkListener.onItemClick(v, position);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //记录选中位置并刷新
    public void CheckedItem(int positionRadio) {
        mCheckedPosition=positionRadio;
        // Redraws the whole list, because the row that loses the checked position is not tracked
        // separately.
        notifyDataSetChanged();
    }
}
