/*
 * Binds plan records into list rows, showing plan and contract numbers, initiator, plan type, work
 * period, plan date and a status label. The initiator comes from the record wrapper rather than
 * the plan, the time field keeps seconds, and four status codes map to labels. Each field is
 * cleared or reset before it is set, so recycled rows carry nothing over from the previous record
 * unless binding stops early. One catch-all block silently swallows any exception, which ends
 * binding of that row.
 */
package com.alvivik.highwaypatrol.ui.center.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.PlanWithConditionInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 描述：巡查养护记录
 */
public class PlanRecordAdapter extends CommonAdapter<PlanWithConditionInfo> {
    private String name;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public PlanRecordAdapter(final Context context, final List<PlanWithConditionInfo> mData, final int mItemLayoutId) {
        super(context, mData, mItemLayoutId);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        try {
            holder.setOnClickListener(R.id.center_plan_record_rl, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the listener at click time, so it must be set before a row is tapped.
                    onItemClickListener.onItemClick(v, position);
                }
            });
            PlanWithConditionInfo planWithConditionInfos = mData.get(position);
            // A null plan or contract throws on these lines, and the empty catch ends binding of
            // the row.
            String time = planWithConditionInfos.getPlan().getPlanDate();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // The plan date, parsed from yyyy-MM-dd HH:mm:ss, is split in two. The date part goes
            // to tv_start_time and the full time to tv_end_time, so 08:05:30 stays 08:05:30.
            SimpleDateFormat bartStatrTimeFormat = new SimpleDateFormat("HH:mm:ss");
            holder.setText(R.id.tv_patrol_check_num, planWithConditionInfos.getPlan().getPlanNO());
            holder.setText(R.id.tv_compact_num, planWithConditionInfos.getContract().getContractNO());
            if (planWithConditionInfos.getPlanInitiator() != null) {
                holder.setText(R.id.originator_tv, planWithConditionInfos.getPlanInitiator().getUserName());
            } else {
                holder.setText(R.id.originator_tv, "");
            }
            // A missing type object or type value clears tv_road. This field holds the plan type,
            // not a road.
            if (planWithConditionInfos.getPlan().getPlanType() != null && planWithConditionInfos.getPlan().getPlanType().getTypeValue() != null) {
                holder.setText(R.id.tv_road, planWithConditionInfos.getPlan().getPlanType().getTypeValue());
            } else {
                holder.setText(R.id.tv_road, "");
            }
            holder.setText(R.id.pTimeLimit, "工期：" + planWithConditionInfos.getPlan().getPTimeLimit() + "天");
            // Both time fields are cleared first, so an empty or unparsable date leaves them
            // blank.
            holder.setText(R.id.tv_start_time, "");
            holder.setText(R.id.tv_end_time, "");
            if (!TextUtils.isEmpty(time)) {
                Date date = null;
                try {
                    date = sdf.parse(time);
                    holder.setText(R.id.tv_start_time, bartDateFormat.format(date));
                    holder.setText(R.id.tv_end_time, bartStatrTimeFormat.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
            // Statuses "1" to "4" map to four labels. Any other value clears R.id.state.
            holder.setText(R.id.state, "");
            if (planWithConditionInfos.getPlan().getPlanStatus() != null) {
                if (planWithConditionInfos.getPlan().getPlanStatus().equals("1")) {


                    holder.setText(R.id.state, "待审核");

                } else if (planWithConditionInfos.getPlan().getPlanStatus().equals("2")) {


                    holder.setText(R.id.state, "已审核");

                } else if (planWithConditionInfos.getPlan().getPlanStatus().equals("3")) {


                    holder.setText(R.id.state, "待下发");

                } else if (planWithConditionInfos.getPlan().getPlanStatus().equals("4")) {


                    holder.setText(R.id.state, "已下发");

                }

            }
        } catch (Exception e) {

        }

    }
}
