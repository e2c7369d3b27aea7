/*
 * Binds repair records to list rows: contract number, the type of the first disease, road, pile
 * number, other position, the comma-joined names of the repairers, start and end time, and a label
 * derived from the status code. The pile and other-position sections appear only when the record
 * has a pile type or a ramp value. The record type set through setType picks the divider icon and
 * whether the disease-type row and the status label appear, so it should be set before rows are
 * bound. Row clicks go to the listener set through setOnItemClickListener, with the position
 * captured at bind time.
 */
package com.alvivik.highwaypatrol.ui.center.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.PileNOInfo;
import com.alvivik.highwaypatrol.model.RepairListWithConditionResult;
import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.util.StringUtil;

import java.util.List;

public class RoadProtectAdapter extends CommonAdapter<RepairListWithConditionResult> {

    /**
     * Called without a null check when a row is clicked, so it must be set before the list can be
     * clicked.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Starts at 0, which takes the non-11 branch when rows are bound.
     */
    private int mRecordType;//区分类型,不同类型，样式不同

    public RoadProtectAdapter(Context context, List<RepairListWithConditionResult> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Any exception stops binding this row at the step that failed. It is printed and not
        // rethrown, so later views keep whatever they showed before.
        try {

            final RepairListWithConditionResult roadProtectInfo = mData.get(position);

            holder.setOnClickListener(R.id.root_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, position);
                }
            });

            String contractNo = roadProtectInfo.getContract().getContractNO();//合同号
            // An empty value clears the view's text. The same holds for road, pile, start and end
            // time below.
            if (!TextUtils.isEmpty(contractNo)) {
                holder.setText(R.id.tv_compact_num, contractNo);
            } else {
                holder.setText(R.id.tv_compact_num, "");
            }

            String diseaseType = "";
            // Only the first disease in the list supplies the type. An empty list, or a first
            // entry without a type, leaves the label empty.
            if (roadProtectInfo.getDiseaseList().size() > 0 && roadProtectInfo.getDiseaseList().get(0).getDiseaseType() != null) {
                diseaseType = roadProtectInfo.getDiseaseList().get(0).getDiseaseType().getTypeValue();
            }

            holder.setText(R.id.tv_disease_type, diseaseType);//病害类型
            String roadName = roadProtectInfo.getRepairRoad().getRoadName();
            if (!TextUtils.isEmpty(roadName)) {
                holder.setText(R.id.tv_road, roadName);//路线
            } else {
                holder.setText(R.id.tv_road, "");
            }

            //路线桩号
            String pileTpye = roadProtectInfo.getPileType();
            // Whether the pile section is shown depends on the pile type, but the text inside it
            // comes from the PileNO object.
            if (!StringUtil.isEmpty(pileTpye)) {
                holder.setVisible(R.id.layout_pile_no, View.VISIBLE);
                PileNOInfo pileNOInfo = roadProtectInfo.getPileNO();
                if (!TextUtils.isEmpty(pileNOInfo.getPileNOName())) {
                    holder.setText(R.id.tv_pile_num, pileNOInfo.getPileNOName());
                } else {
                    holder.setText(R.id.tv_pile_num, "");
                }

            } else {
                holder.setVisible(R.id.layout_pile_no, View.GONE);
            }

            //其他位置
            String PilePosition = roadProtectInfo.getRamp();
            if (!StringUtil.isEmpty(PilePosition)) {
                holder.setVisible(R.id.layout_other_position, View.VISIBLE);
                holder.setText(R.id.tv_other_position, roadProtectInfo.getRamp());
            } else {
                holder.setVisible(R.id.layout_other_position, View.GONE);
            }

            //病害修复人
            List<UserInfo> userInfoList = roadProtectInfo.getrUserList();
            // Joins names with a comma and no space. Users A, B and C give "A,B,C", a single user
            // gives just the name, and an empty list gives an empty label.
            StringBuffer sbPersonName = new StringBuffer();
            for (int i = 0; i < userInfoList.size(); i++) {
                if (i == 0) {
                    sbPersonName.append(userInfoList.get(i).getUserName());//姓名
                } else {
                    sbPersonName.append(",");
                    sbPersonName.append(userInfoList.get(i).getUserName());
                }
            }
            holder.setText(R.id.tv_repair_person, sbPersonName.toString());

            String startTime = roadProtectInfo.getRepairStartDate();//开始时间
            if (!TextUtils.isEmpty(startTime)) {
                holder.setText(R.id.tv_start_time, startTime);
            } else {
                holder.setText(R.id.tv_start_time, "");
            }
            String endTime = roadProtectInfo.getRepairEndDate();//结束时间
            if (!TextUtils.isEmpty(endTime)) {
                holder.setText(R.id.tv_end_time, endTime);
            } else {
                holder.setText(R.id.tv_end_time, "");
            }


            // Type 11 uses the other divider icon, removes the disease-type row from the layout
            // and hides the status label while keeping its space. Every other type, including the
            // default 0, restores all three, which recycled rows need.
            if (11 == mRecordType) {
                holder.setImageResource(R.id.iv_line, R.mipmap.vertical_line_icon_4);
                holder.setVisible(R.id.ll_disease_type, View.GONE);
                holder.setVisible(R.id.tv_state, View.INVISIBLE);

            } else {
                holder.setImageResource(R.id.iv_line, R.mipmap.vertical_line_icon_2);
                holder.setVisible(R.id.ll_disease_type, View.VISIBLE);
                holder.setVisible(R.id.tv_state, View.VISIBLE);
            }

            // Codes 4 and 5 both show rework. Unknown codes and an empty or null status clear the
            // text.
            if (!TextUtils.isEmpty(roadProtectInfo.getRepairStatus())) {

                String repairStatus = roadProtectInfo.getRepairStatus();
                // Codes 1, 2 and 3 each map to their own fixed label.
                if (repairStatus.equals("1")) {
                    holder.setText(R.id.tv_state, "待审核");

                } else if (repairStatus.equals("2")) {
                    holder.setText(R.id.tv_state, "待复验");
                } else if (repairStatus.equals("3")) {
                    holder.setText(R.id.tv_state, "已复验");
                } else if (repairStatus.equals("4") || repairStatus.equals("5")) {
                    holder.setText(R.id.tv_state, "返工重修");
                } else {

                    holder.setText(R.id.tv_state, "");
                }
            } else {
                holder.setText(R.id.tv_state, "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only stores the type. Rows that are already bound keep their look until they are bound
     * again.
     */
    public void setType(int type) {
        this.mRecordType = type;
    }

}
