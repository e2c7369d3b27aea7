/*
 * Builds one summary line per DiseaseInfo. The line holds a pile label, with the ramp as a prefix
 * when there is one, then the location and the disease type, and each part falls back to "空" when
 * missing. Row taps go to the listener from setItemCliclkListener with the bound position. Any
 * exception while building a row is logged through LogUtils rather than thrown.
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
import com.alvivik.highwaypatrol.model.PileNOInfo;
import com.alvivik.highwaypatrol.util.LogUtils;

import java.util.List;

public class DiseaseListAdapter extends CommonAdapter<DiseaseInfo> {
    private OnItemClickListener itemCliclkListener;

    public void setItemCliclkListener(OnItemClickListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }

    public DiseaseListAdapter(Context context, List<DiseaseInfo> data, int resourceId) {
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
            // The row layout also has a check image and a name field; this list uses only the id
            // text, so both are hidden.
            holder.setVisible(R.id.disease_list_item_check_img, View.GONE);
            holder.setVisible(R.id.disease_list_item_name, View.GONE);
            PileNOInfo info = diseaseInfo.getDiseasePileNO();
            String str = "";
            // The plain pile number wins. The nested pile object's name is the fallback, and "空"
            // is used when both are empty.
            if (TextUtils.isEmpty(diseaseInfo.getPileNO())) {
                if (info != null && !TextUtils.isEmpty(info.getPileNOName())) {
                    str = info.getPileNOName();
                } else {
                    str = "空";
                }
            } else {
                str = diseaseInfo.getPileNO();
            }

            String ramp = diseaseInfo.getRamp();
            String pile = str;
            // str is never empty after the branches above, so only ramp decides the prefix. Ramp
            // "A" with pile number "K12" gives "A/K12", while an empty ramp leaves "K12".
            if (!TextUtils.isEmpty(ramp) && !TextUtils.isEmpty(pile)) {
                pile = ramp + "/" + pile;
            }

            String location = "";
            String typeStr = "";
            // The direct location is preferred and the nested disease location is the fallback.
            // When getLocation is non-null, its type value is used even if that value is empty.
            if (diseaseInfo.getLocation() == null) {
                if (diseaseInfo.getDiseaseLocation() != null && !TextUtils.isEmpty(diseaseInfo.getDiseaseLocation().getTypeValue())) {
                    location = diseaseInfo.getDiseaseLocation().getTypeValue();
                } else {
                    location = "空";
                }

            } else {
                location = diseaseInfo.getLocation().getTypeValue();

            }
            if (diseaseInfo.getDiseaseType() == null) {
                typeStr = "空";
            } else {
                typeStr = diseaseInfo.getDiseaseType().getTypeValue();
            }
            // Parts are joined with two spaces and then three. Ramp "A", pile "K12", location "L"
            // and type "T" give "A/K12  L   T".
            holder.setText(R.id.disease_list_item_id, pile + "  " + location + "   " + typeStr);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }


}
