/*
 * Binds DiseaseInfo records into recycler rows. Each row shows the disease type's value as its
 * name, the disease number, and a checkbox image chosen from the record's checked flag. A tap on
 * the row view is passed, with its position, to the listener set through setItemCliclkListener.
 * The adapter only reads the flag, so the caller has to toggle it and rebind the row to change the
 * image.
 */
package com.alvivik.highwaypatrol.ui.maintenance.adapter;

import android.content.Context;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.DiseaseInfo;

import java.util.List;

public class DiseaseSearchListAdapter extends CommonAdapter<DiseaseInfo> {

    /**
     * Receives row taps; the click handler calls it directly, so it has to be set before the first
     * tap.
     */
    private OnItemClickListener itemCliclkListener;


    public DiseaseSearchListAdapter(Context context, List<DiseaseInfo> datas,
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
            final DiseaseInfo diseaseInfo = mData.get(position);
            holder.setOnClickListener(R.id.disease_list_item_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCliclkListener.onItemClick(v, position);
                }
            });
            String diseaseNameStr = diseaseInfo.getDiseaseType().getTypeValue();
            // Both branches set an image because row views are recycled; without the else branch,
            // an unchecked item could keep the tick from an earlier row.
            if (diseaseInfo.isChecked()){
                holder.setImageResource(R.id.disease_list_item_check_img,R.mipmap.checkbox_select);
            }else{
                holder.setImageResource(R.id.disease_list_item_check_img,R.mipmap.checkbox_normal);
            }
            holder.setText(R.id.disease_list_item_name, diseaseNameStr);
            holder.setText(R.id.disease_list_item_id, diseaseInfo.getDiseaseNO());
        } catch (Exception e) {

        }
    }
}
