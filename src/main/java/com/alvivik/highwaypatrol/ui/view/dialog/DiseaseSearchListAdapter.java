/*
 * Binds DiseaseInfo rows for the multi-select disease dialog. Each row has a checkbox image that
 * follows the item's checked flag, the disease type as the name, the disease number with the ramp
 * as a prefix as the id, and the location, with "空" for any missing value. Taps go, with the bound
 * position, to the listener from setItemCliclkListener.
 */
package com.alvivik.highwaypatrol.ui.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.DiseaseInfo;
import com.alvivik.highwaypatrol.model.TypeInfo;

import java.util.List;

public class DiseaseSearchListAdapter extends CommonAdapter<DiseaseInfo> {
    private OnItemClickListener itemCliclkListener;

    public void setItemCliclkListener(OnItemClickListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }

    public DiseaseSearchListAdapter(Context context, List<DiseaseInfo> data, int resourceId) {
        super(context, data, resourceId);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        // Errors inside this block are caught and dropped without logging, leaving the row with
        // whatever was set before the failure.
        try {
            DiseaseInfo diseaseInfo = mData.get(position);
            holder.setOnClickListener(R.id.disease_list_item_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCliclkListener.onItemClick(v, position);
                }
            });
            TypeInfo type = diseaseInfo.getDiseaseType();
            // The arrow image in the shared row layout is hidden for this list.
            holder.setVisible(R.id.to_contract_list_img, false);
            // The image follows the model flag on every bind, so changing isChecked and notifying
            // the adapter is enough to redraw the box.
            if (diseaseInfo.isChecked()) {
                holder.setImageResource(R.id.disease_list_item_check_img, R.mipmap.checkbox_select);

            } else {
                holder.setImageResource(R.id.disease_list_item_check_img, R.mipmap.checkbox_normal);

            }

            String str = "";
            if (TextUtils.isEmpty(diseaseInfo.getDiseaseNO())) {
                str = "空";
            } else {
                str = diseaseInfo.getDiseaseNO();
            }
            String ramp = diseaseInfo.getRamp();
            String pile = str;
            // Same label as in DiseaseOtherNoAdapter: ramp "B" and number "D07" show as "B/D07".
            if (!TextUtils.isEmpty(ramp) && !TextUtils.isEmpty(pile)) {
                pile = ramp + "/" + pile;
            }
            holder.setText(R.id.disease_list_item_name, type == null ? "空" : type.getTypeValue());
            holder.setText(R.id.disease_list_item_id, pile);
            holder.setText(R.id.disease_list_item_location, diseaseInfo.getLocation() == null ? "空" : diseaseInfo.getLocation().getTypeValue());
        } catch (Exception e) {
        }

    }

}
