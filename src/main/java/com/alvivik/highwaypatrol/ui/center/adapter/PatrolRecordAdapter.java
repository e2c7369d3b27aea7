/*
 * Binds check records into list rows, with field captions chosen by a record type set through
 * setRecordType. Types 1, 2 and 3 give three different caption sets, and any other value leaves
 * the layout's captions in place. Each row shows the check number, contract number, road, a type
 * or status field, joined user names and car numbers, and begin and end times as given. Empty
 * values write an empty string instead of skipping the field. Any exception during binding is
 * caught and printed, and the rest of that row is not bound.
 */
package com.alvivik.highwaypatrol.ui.center.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.CheckInfo;
import com.alvivik.highwaypatrol.model.CheckRecordWithConditionInfo;
import com.alvivik.highwaypatrol.model.ContractInfo;
import com.alvivik.highwaypatrol.server.ServerIP;

import java.util.List;

/**
 * 巡检记录adapter
 */
public class PatrolRecordAdapter extends CommonAdapter<CheckRecordWithConditionInfo> {


    /**
     * Read at click time, so it must be set before a row is tapped.
     */
    private OnItemClickListener itemCliclkListener;

    /**
     * Defaults to 0, which matches none of the caption branches. It also switches the type field
     * to the status number when it is 3.
     */
    private int mType;

    public void setItemCliclkListener(OnItemClickListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }

    public PatrolRecordAdapter(final Context context, final List<CheckRecordWithConditionInfo> mData, final int
            mItemLayoutId) {
        super(context, mData, mItemLayoutId);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // This override does not call super.onBindViewHolder, so every value shown comes from the
        // code below.
        try {
            holder.setOnClickListener(R.id.root_view, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemCliclkListener.onItemClick(view, position);
                }
            });
            ContractInfo contractInfo = mData.get(position).getContract();
            boolean isGGZX = ServerIP.isGGZX();
            // Hides the vehicle row when ServerIP.isGGZX() returns true, whatever mType is.
            holder.setVisible(R.id.ll_car, isGGZX ? View.GONE : View.VISIBLE);
            if (mType == 1) {
                holder.setText(R.id.tv_patrol_check_num_1, "巡检编号：");
                holder.setText(R.id.tv_patrol_check_type_1, "巡检类型：");
                holder.setText(R.id.tv_patrol_check_person_1, "巡检人员：");
                holder.setText(R.id.tv_patrol_check_car_1, "巡检车辆：");
            } else if (mType == 2) {
                holder.setText(R.id.tv_patrol_check_num_1, "巡查编号：");
                holder.setText(R.id.tv_patrol_check_type_1, "巡查类型：");
                holder.setText(R.id.tv_patrol_check_person_1, "巡查人员：");
                holder.setText(R.id.tv_patrol_check_car_1, "巡查车辆：");
            } else if (mType == 3) {
                holder.setText(R.id.tv_patrol_check_num_1, "查验编号：");
                holder.setText(R.id.tv_patrol_check_type_1, "通知单号：");
                holder.setText(R.id.tv_patrol_check_person_1, "查验人员：");
                holder.setText(R.id.tv_patrol_check_car_1, "查验车辆：");
            }

            // A null check or contract object throws on the next lines, and the catch below ends
            // binding of this row.
            CheckInfo checkInfo = mData.get(position).getCheck();

            String checkNO = checkInfo.getCheckNO();

            String contractNO = contractInfo.getContractNO();

            // Road and type default to "", so a missing object and an empty name both end in the
            // clearing branch further down.
            String road = "";
            if (checkInfo.getCheckRoad() != null && !TextUtils.isEmpty(checkInfo.getCheckRoad().getRoadName())) {
                road = checkInfo.getCheckRoad().getRoadName();
            }

            String checkType = "";
            if (checkInfo.getCheckType() != null && !TextUtils.isEmpty(checkInfo.getCheckType().getTypeValue())) {
                checkType = checkInfo.getCheckType().getTypeValue();
            }

            StringBuffer userStringBuffer = new StringBuffer();
            // Names are joined with commas and no spaces, so users A, B and C give "A,B,C". A null
            // or empty list leaves the buffer empty.
            if (checkInfo.getcUserList() != null && checkInfo.getcUserList().size() > 0) {
                for (int i = 0; i < checkInfo.getcUserList().size(); i++) {
                    if (i == 0) {
                        userStringBuffer.append(checkInfo.getcUserList().get(i).getUserName());
                    } else {
                        userStringBuffer.append(",");
                        userStringBuffer.append(checkInfo.getcUserList().get(i).getUserName());
                    }
                }
            }


            StringBuffer carStringBuffer = new StringBuffer();
            // Car numbers are joined the same way as the user names.
            if (checkInfo.getCarNOList() != null && checkInfo.getCarNOList().size() > 0) {
                for (int i = 0; i < checkInfo.getCarNOList().size(); i++) {
                    if (i == 0) {
                        carStringBuffer.append(checkInfo.getCarNOList().get(i));
                    } else {
                        carStringBuffer.append(",");
                        carStringBuffer.append(checkInfo.getCarNOList().get(i));
                    }
                }
            }

            String beginTime = checkInfo.getCheckBeginDate();

            String endTime = checkInfo.getCheckEndDate();

            if (!TextUtils.isEmpty(checkNO)) {
                holder.setText(R.id.tv_patrol_check_num, checkNO);
            } else {
                holder.setText(R.id.tv_patrol_check_num, "");
            }
            if (!TextUtils.isEmpty(contractNO)) {
                holder.setText(R.id.tv_compact_num, contractNO);
            } else {
                holder.setText(R.id.tv_compact_num, "");
            }
            // An empty road hides the whole road_view rather than clearing only the text. A road
            // shows it again, which matters for recycled rows.
            if (!TextUtils.isEmpty(road)) {
                holder.setText(R.id.tv_road, road);
                holder.setVisible(R.id.road_view, View.VISIBLE);
            }else{
                holder.setVisible(R.id.road_view, View.GONE);
            }
            // Type 3 puts the status number in the type field instead of the check type. A null
            // status clears the field.
            if (mType == 3) {
                if (checkInfo.getStatus() != null) {
                    holder.setText(R.id.tv_patrol_check_type, checkInfo.getStatus().getStatusNO());
                } else {
                    holder.setText(R.id.tv_patrol_check_type, "");
                }
            } else {
                if (!TextUtils.isEmpty(checkType)) {
                    holder.setText(R.id.tv_patrol_check_type, checkType);
                } else {
                    holder.setText(R.id.tv_patrol_check_type, "");
                }
            }


            // Empty values clear the field, so a recycled row shows nothing of the previous record.
            if (!TextUtils.isEmpty(userStringBuffer.toString())) {
                holder.setText(R.id.tv_patrol_check_person, userStringBuffer.toString());
            } else {
                holder.setText(R.id.tv_patrol_check_person, "");
            }

            if (!TextUtils.isEmpty(carStringBuffer.toString())) {
                holder.setText(R.id.tv_patrol_check_car, carStringBuffer.toString());
            } else {
                holder.setText(R.id.tv_patrol_check_car, "");
            }
            if (!TextUtils.isEmpty(beginTime)) {
                holder.setText(R.id.tv_start_time, beginTime);
            } else {
                holder.setText(R.id.tv_start_time, "");
            }
            if (!TextUtils.isEmpty(endTime)) {
                holder.setText(R.id.tv_end_time, endTime);
            } else {
                holder.setText(R.id.tv_end_time, "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Call before the list is bound or refreshed, because rows already shown keep their captions
     * until they are rebound.
     */
    public void setRecordType(int type){
        this.mType = type;
    }
}
