/*
 * Binds PileNOInfo items into list rows. It hides the row's id field, shows the pile name, and
 * forwards a tap on the row to the registered OnItemClickListener with the row's position.
 */
package com.alvivik.highwaypatrol.ui.view.dialog;

import android.content.Context;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.PileNOInfo;

import java.util.List;

public class PileNoAdapter extends CommonAdapter<PileNOInfo> {
    private OnItemClickListener itemCliclkListener;
    public PileNoAdapter(Context context, List<PileNOInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }
    public void setItemCliclkListener(OnItemClickListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        try {
            // The item is read before anything is bound, so an out-of-range position goes straight
            // to the catch and leaves the row unbound.
            PileNOInfo data = mData.get(position);
            holder.setOnClickListener(R.id.contract_list_item_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This runs at tap time, outside the try block. If no listener has been set,
                    // the tap throws.
                    itemCliclkListener.onItemClick(v, position);
                }
            });
            // The id view is hidden on every bind, so a recycled row can never show it.
            holder.setVisible(R.id.contract_list_item_id, View.GONE);
            holder.setText(R.id.contract_list_item_name, data.getPileNOName());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
