/*
 * Binds each recheck result to a row showing the contract number, the disease's pile number and
 * ramp when present, the road and disease type names, the first listed repair user and the repair
 * end date. A click on the row's item view is passed to the listener from setItemCliclkListener
 * along with the row's position. Every field is read inside one try block, so an exception, such
 * as a null contract, stops the rest of that row's binding and is only printed.
 */
package com.alvivik.highwaypatrol.ui.repair.adapter;

import android.content.Context;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.DiseaseInfo;
import com.alvivik.highwaypatrol.model.RecheckListResult;
import com.alvivik.highwaypatrol.model.RoadInfo;
import com.alvivik.highwaypatrol.model.TypeInfo;
import com.alvivik.highwaypatrol.util.StringUtil;

import java.util.List;

public class RepairRecheckAdapter extends CommonAdapter<RecheckListResult> {

    private Context context;
    private OnItemClickListener itemCliclkListener;
    /**
     * Position recorded by CheckedItem; it stays -1 until that method is called.
     */
    private int mCheckedPosition = -1;

    public RepairRecheckAdapter(Context context, List<RecheckListResult> data, int layoutId) {
        super(context, data, layoutId);
    }

    public void setItemCliclkListener(OnItemClickListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        try {
            RecheckListResult info = mData.get(position);

            // onClick calls the listener directly, so setItemCliclkListener must be called before
            // any row is clicked; the position passed is the one this row was bound with.
            holder.setOnClickListener(R.id.repair_recheck_item_view, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemCliclkListener.onItemClick(view, position);
                }
            });

            //合同编号
            holder.setText(R.id.repair_recheck_contract_no, info.getContract().getContractNO());
            // 桩号
            DiseaseInfo diseaseInfo = info.getDisease();
            if (diseaseInfo != null) {
                // The pile-number row is shown when the pile type is non-empty, but its text comes
                // from getDiseasePileNO().
                if (!StringUtil.isEmpty(diseaseInfo.getPileType())) {
                    holder.setVisible(R.id.layout_recheck_pile_no, View.VISIBLE);
                    holder.setText(R.id.repair_recheck_pile_no, diseaseInfo.getDiseasePileNO().getPileNOName());
                } else {
                    holder.setVisible(R.id.layout_recheck_pile_no, View.GONE);
                }
                if (!StringUtil.isEmpty(diseaseInfo.getRamp())) {
                    holder.setVisible(R.id.layout_recheck_other_position, View.VISIBLE);
                    holder.setText(R.id.repair_recheck_other_position, diseaseInfo.getRamp());
                } else {
                    holder.setVisible(R.id.layout_recheck_other_position, View.GONE);
                }
                //路段
                RoadInfo roadInfo = diseaseInfo.getDiseaseRoad();
                if (roadInfo != null) {
                    holder.setText(R.id.repair_recheck_rode, roadInfo.getRoadName());
                } else {
                    holder.setText(R.id.repair_recheck_rode, "");
                }
                // 病害
                TypeInfo diseaseTypeInfo = diseaseInfo.getDiseaseType();
                if (diseaseTypeInfo != null) {
                    holder.setText(R.id.repair_recheck_disease_name, diseaseTypeInfo.getTypeValue());
                } else {
                    holder.setText(R.id.repair_recheck_disease_name, "");
                }
            }
            // rUserName 维修人
            if (info.getReapair().getrUserList() != null && info.getReapair().getrUserList().size() > 0) {
                holder.setText(R.id.repair_recheck_name, info.getReapair().getrUserList().get(0).getUserName());
            } else {
                holder.setText(R.id.repair_recheck_name, "");
            }
            // 日期
            holder.setText(R.id.repair_recheck_year, info.getReapair().getRepairEndDate());
        } catch (Exception error) {
            error.printStackTrace();
        }
    }


    /**
     * Stores the position and rebinds every row through notifyDataSetChanged.
     */
    public void CheckedItem(int position) {
        mCheckedPosition = position;
        notifyDataSetChanged();
    }
}
