/*
 * Binds disease records, each holding a contract and a disease, into rows that show contract
 * number, road, source, a date line, a time line and a status label. The status text depends on
 * planType, which the constructor sets: the plan and notice types look the numeric status up in
 * string arrays, the to-be-completed type shows a fixed label, and any other type shows nothing.
 * Row taps are passed, with their position, to the listener given through setOnItemClickListener.
 * An exception while binding a row is logged with its position and leaves the rest of that row
 * unbound.
 */
package com.alvivik.highwaypatrol.ui.center.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.DiseaseWithConditionInfo;
import com.alvivik.highwaypatrol.util.AppLog;
import com.alvivik.highwaypatrol.util.MyUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * 类描述：病害检查记录适配器
 */
public class DiseaseCheckRecordAdapter extends CommonAdapter<DiseaseWithConditionInfo> {
    /**
     * These are the three values planType accepts; 0, the default from the three-argument
     * constructor, matches none of them and so leaves the status blank.
     */
    public final static int DISEASE_TYPE_PLAN = 1;//计划类型
    public final static int DISEASE_TYPE_NOTICE = 2;//通知类型
    public final static int DISEASE_TO_BE_COMPLETE = 3;//待完善类型
    private static final String TAG = "DiseaseCheckRecordAdapter";
    private OnItemClickListener onItemClickListener;

    private int planType = 0;
    public DiseaseCheckRecordAdapter(Context context, List<DiseaseWithConditionInfo> datas, int layoutResId) {
        super(context, datas, layoutResId);
    }

    public DiseaseCheckRecordAdapter(Context context, List<DiseaseWithConditionInfo> datas, int layoutResId, int planType) {
        super(context, datas, layoutResId);
        this.planType = planType;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Catching everything keeps one bad record, such as one without a contract or road, from
        // stopping the list; that row keeps only what was set before the failure.
        try {
            DiseaseWithConditionInfo diseaseInfo = mData.get(position);

            holder.setOnClickListener(R.id.center_state_check_record_rl, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the position of this bind, which indexes mData.
                    onItemClickListener.onItemClick(v, position);
                }
            });
            // 合同编号
            holder.setText(R.id.tv_compact_num, diseaseInfo.getContract().getContractNO());
            holder.setText(R.id.tv_road, diseaseInfo.getDisease().getDiseaseRoad().getRoadName());
            holder.setText(R.id.patrol_type_tv, diseaseInfo.getDisease().getDiseaseSource());
            // The stored date-time is split into a date line and a time-of-day line. Text that
            // is missing or does not parse leaves both empty.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sfDate = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sfTime = new SimpleDateFormat("HH:mm:ss");
            // Both lines are cleared first because holders are reused; otherwise a record with no
            // date would show values left from a recycled row.
            holder.setText(R.id.tv_start_time, "");
            holder.setText(R.id.tv_end_time, "");
            if (!TextUtils.isEmpty(diseaseInfo.getDisease().getDiseaseDate())) {
                try {
                    Date time = sf.parse(diseaseInfo.getDisease().getDiseaseDate());
                    holder.setText(R.id.tv_start_time, sfDate.format(time));
                    holder.setText(R.id.tv_end_time, sfTime.format(time));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }


            // The status must be present and pass MyUtil.isInteger before parseInt is called, so
            // arbitrary text never reaches the parse.
            if (!TextUtils.isEmpty(diseaseInfo.getDisease().getDiseaseStatus()) && MyUtil.isInteger(diseaseInfo.getDisease().getDiseaseStatus())) {
                int diseaseStatus = Integer.parseInt(diseaseInfo.getDisease().getDiseaseStatus());
                String statusStr;
                switch (planType) {
                    case DISEASE_TYPE_PLAN:
                        String[] diseaseplan = mContext.getResources().getStringArray(R.array.DiseaseTypePlan);
                        // Example: status "2" shows entry 2 of the plan array when that array has
                        // at least three entries; a negative or too-large value shows an empty
                        // label.
                        if (0 <= diseaseStatus && diseaseStatus < diseaseplan.length) {
                            statusStr = diseaseplan[diseaseStatus];
                            holder.setText(R.id.status_tyoe, statusStr);
                        } else {
                            holder.setText(R.id.status_tyoe, "");
                        }
                        break;
                    case DISEASE_TYPE_NOTICE:
                        String[] diseaseNoticet = mContext.getResources().getStringArray(R.array.DiseaseTypeNotice);
                        if (0 <= diseaseStatus && diseaseStatus < diseaseNoticet.length) {
                            statusStr = diseaseNoticet[diseaseStatus];
                            holder.setText(R.id.status_tyoe, statusStr);
                        } else {
                            holder.setText(R.id.status_tyoe, "");
                        }
                        break;
                    case DISEASE_TO_BE_COMPLETE:
                        // The status number does not change this label, but it must still be a
                        // valid integer, checked above, for the label to appear.
                        holder.setText(R.id.status_tyoe, "待完善");
                        break;
                    default:
                        holder.setText(R.id.status_tyoe, "");
                        break;
                }
            } else {
                holder.setText(R.id.status_tyoe, "");
            }

        } catch (Exception e) {
            // The log entry has the form position----exception text.
            String exceptionContext = position + "----" + e.toString();
            AppLog.e(TAG, exceptionContext);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
