/*
 * Formats each DiseaseInfo as one line: the disease number (with the ramp as a prefix when there
 * is one), then the location and the disease type, with "空" for missing parts. Row taps, with the
 * bound position, go to the listener from setItemCliclkListener. Binding errors are logged through
 * LogUtils instead of being thrown.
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
import com.alvivik.highwaypatrol.util.LogUtils;

import java.util.List;

public class DiseaseOtherNoAdapter extends CommonAdapter<DiseaseInfo> {
    private OnItemClickListener itemCliclkListener;

    public void setItemCliclkListener(OnItemClickListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }

    public DiseaseOtherNoAdapter(Context context, List<DiseaseInfo> data, int resourceId) {
        super(context, data, resourceId);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        try {
            DiseaseInfo diseaseInfo = mData.get(position);
            holder.setOnClickListener(R.id.disease_list_item_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCliclkListener.onItemClick(v, position);
                }
            });
            // The shared disease row layout's check image and name field are not used here, so
            // they are hidden.
            holder.setVisible(R.id.disease_list_item_check_img, View.GONE);
            holder.setVisible(R.id.disease_list_item_name, View.GONE);
            String str = "";
            // Unlike DiseaseListAdapter, the first part is the disease number rather than a pile
            // number, and the only fallback is "空".
            if (TextUtils.isEmpty(diseaseInfo.getDiseaseNO())) {
                str = "空";
            } else {
                str = diseaseInfo.getDiseaseNO();
            }
            String ramp = diseaseInfo.getRamp();
            String pile = str;
            // pile is never empty here, so only ramp decides. Ramp "B" with number "D07" gives
            // "B/D07", and a missing number with ramp "B" gives "B/空".
            if (!TextUtils.isEmpty(ramp) && !TextUtils.isEmpty(pile)) {
                pile = ramp + "/" + pile;
            }

            String location = "";
            String typeStr = "";
            // Only the direct location is read; there is no fallback to the nested disease
            // location.
            if (diseaseInfo.getLocation() == null) {
                location = "空";

            } else {
                location = diseaseInfo.getLocation().getTypeValue();

            }
            if (diseaseInfo.getDiseaseType() == null) {
                typeStr = "空";
            } else {
                typeStr = diseaseInfo.getDiseaseType().getTypeValue();
            }
            // Same spacing as DiseaseListAdapter: two spaces after the number part, three after
            // the location.
            holder.setText(R.id.disease_list_item_id, pile + "  " + location + "   " + typeStr);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }
}
