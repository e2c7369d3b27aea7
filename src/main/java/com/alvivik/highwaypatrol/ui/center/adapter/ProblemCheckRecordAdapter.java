/*
 * Binds problem records into list rows. Each row shows the contract number, road, problem source,
 * the problem date split into a date field and a time field, and a processing status label. Each
 * row's container reports its position to the listener on tap. Failures during binding are caught
 * and printed, which ends binding of that row.
 */
package com.alvivik.highwaypatrol.ui.center.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.ProblemWithConditionInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ProblemCheckRecordAdapter extends CommonAdapter<ProblemWithConditionInfo> {
    /**
     * Set through setOnItemClickListener at the end of the class. It is read when a row is tapped,
     * so it must be set first.
     */
    private OnItemClickListener onItemClickListener;


    public ProblemCheckRecordAdapter(final Context context, final List<ProblemWithConditionInfo> mData, final int
            mItemLayoutId) {
        super(context, mData, mItemLayoutId);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        try {
            ProblemWithConditionInfo problemInfo = mData.get(position);
            holder.setOnClickListener(R.id.center_state_check_record_rl, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
            // A null contract or problem object throws on these lines and ends binding of the row.
            holder.setText(R.id.tv_compact_num, problemInfo.getContract().getContractNO());
            // Without a road the whole road_view is hidden. With one it is shown again, which
            // matters for recycled rows.
            if (problemInfo.getProblem().getProblemRoad() != null) {
                holder.setVisible(R.id.road_view, View.VISIBLE);
                holder.setText(R.id.tv_road, problemInfo.getProblem().getProblemRoad().getRoadName());
            }else {
                holder.setVisible(R.id.road_view, View.GONE);
            }
            holder.setText(R.id.patrol_type_tv, problemInfo.getProblem().getProblemSource());
            String time = problemInfo.getProblem().getProblemDate();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat bartStatrTimeFormat = new SimpleDateFormat("HH:mm:ss");
            // Cleared before parsing, so an empty or malformed date leaves both time fields blank
            // instead of showing the previous row's values.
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
            if (TextUtils.isEmpty(problemInfo.getProblem().getProblemStatus())) {
                holder.setText(R.id.status_tyoe, "");
            }else {
                // Statuses "2" and "1" map to two labels. Any other value, including empty, clears
                // the field, so "3" shows nothing.
                if(problemInfo.getProblem().getProblemStatus().equals("2")){
                    holder.setText(R.id.status_tyoe, "待处理");
                } else if(problemInfo.getProblem().getProblemStatus().equals("1")){
                    holder.setText(R.id.status_tyoe, "已处理");
                }else {
                    holder.setText(R.id.status_tyoe, "");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setOnItemClickListener(final OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }
}
