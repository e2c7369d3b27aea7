/*
 * Shows a notice list with three row layouts chosen from each notice's numeric notify type.
 * getItemViewType maps the type to a layout constant. onBindViewHolder asks for that constant
 * again and sends the row to one of three binders. Plan and repair rows show contract, notice
 * type, road, date and time and forward taps to the listener. Assessment rows show the four scores
 * instead and bind no tap handler.
 */
package com.alvivik.highwaypatrol.ui.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.MessageNoticeInfo;
import com.alvivik.highwaypatrol.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoticeListAdapter extends CommonAdapter<MessageNoticeInfo> {
    /**
     * The last type computed by getItemViewType. It starts at 0 and is shared across all
     * positions.
     */
    private int viewType;
    private OnItemClickListener itemCliclkListener;
    private static final int VIEW_TYPE_PROTECT_PLAN = 0;//养护计划
    private static final int VIEW_TYPE_REPAIR = 1;//诱发维修
    private static final int VIEW_TYPE_CHECK_ACCESS = 2;//检查考核

    /**
     * Kept alongside the copy given to the superclass, which receives the same list object.
     */
    private List<Integer> itemLayouts;

    public NoticeListAdapter(Context context, List<MessageNoticeInfo> datas, List<Integer> itemLayoutIds) {
        super(context, datas, itemLayoutIds);
        this.itemLayouts = itemLayoutIds;
    }

    public void setItemCliclkListener(OnItemClickListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }


    @Override
    public int getItemViewType(int position) {
        MessageNoticeInfo messageNoticeInfo = getItem(position);
        // Types 11, 12, 14 and 15 map to 0, type 13 maps to 1, and types 31 and 32 map to 2. Any
        // other type returns whatever value was left from the previous call, which is 0 before any
        // call.
        if (messageNoticeInfo.getNotifyType() == 12 || messageNoticeInfo.getNotifyType() == 11 || messageNoticeInfo.getNotifyType() == 14 || messageNoticeInfo.getNotifyType() == 15) {
            viewType = VIEW_TYPE_PROTECT_PLAN; //养护计划
        } else if (messageNoticeInfo.getNotifyType() == 13) {
            viewType = VIEW_TYPE_REPAIR; //诱发维修
        } else if (messageNoticeInfo.getNotifyType() == 31 || messageNoticeInfo.getNotifyType() == 32) {
            viewType = VIEW_TYPE_CHECK_ACCESS; //病害检查考核
        }
        return viewType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        try {
            // Picks the binder from the view type computed by getItemViewType for this position.
            switch (getItemViewType(position)) {
                case VIEW_TYPE_PROTECT_PLAN:
                    setNoticeView(holder, position);
                    break;
                case VIEW_TYPE_REPAIR:
                    setNoticeRepairView(holder, position);
                    break;
                case VIEW_TYPE_CHECK_ACCESS:
                    setAssessView(holder, position);
                    break;
            }
        } catch (Exception e) {
            // Any binding error is logged and the row is left partly bound rather than crashing
            // the list.
            LogUtils.e(e.toString());
        }
    }

    /**
     * @Title: setNoticeView
     * @Description: 养护计划和中标通知书
     */
    private void setNoticeView(ViewHolder holder, final int position) {
        try {
            MessageNoticeInfo notificationInfo = getItem(position);
            // getContract() is dereferenced without a check. A null contract throws an exception
            // that is caught below, and the fields after it stay unbound.
            holder.setText(R.id.notice_contract_value, notificationInfo.getContract().getContractNO()); //绑定合同名称
            holder.setText(R.id.notice_type_value, notificationInfo.getNotifyTypeValue(notificationInfo.getNotifyType())); //绑定通知单名称
            // A missing road shows as an empty string, which clears any text a recycled view still
            // held.
            holder.setText(R.id.notice_section_value, notificationInfo.getRoad() != null ? notificationInfo.getRoad().getRoadName() : ""); //绑定路段名称
            // Date and time are both cut from the same notifyDate string.
            holder.setText(R.id.notice_date, initStringData(notificationInfo.getNotifyDate(), false)); //绑定日期
            holder.setText(R.id.notice_time, initStringData(notificationInfo.getNotifyDate(), true)); //绑定时间
            //绑定点击事件
            holder.setOnClickListener(R.id.item_message_notice, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCliclkListener.onItemClick(v, position);
                }
            });
        } catch (NullPointerException e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * @Title: setNoticeRepairView
     * @Description: 诱发维修修复提醒通知书
     */
    private void setNoticeRepairView(ViewHolder holder, final int position) {
        try {
            MessageNoticeInfo notificationInfo = getItem(position);
            holder.setText(R.id.notice_contract_value_repair, notificationInfo.getContract().getContractNO()); //绑定合同名称
            holder.setText(R.id.notice_type_value_repair, notificationInfo.getNotifyTypeValue(notificationInfo.getNotifyType())); //绑定通知单名称
            // Unlike the plan row, a missing road leaves the section text unchanged instead of
            // blanking it.
            if (notificationInfo.getRoad() != null) {
                holder.setText(R.id.notice_section_value_repair, notificationInfo.getRoad().getRoadName()); //绑定路段名称
            }
            holder.setText(R.id.notice_date_repair, initStringData(notificationInfo.getNotifyDate(), false)); //绑定日期
            holder.setText(R.id.notice_time_repair, initStringData(notificationInfo.getNotifyDate(), true)); //绑定时间
            //绑定点击事件
            holder.setOnClickListener(R.id.item_message_notice_repair, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCliclkListener.onItemClick(v, position);
                }
            });
        } catch (NullPointerException e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * @Title: setAssessView
     * @Description: 考核通知书
     */
    private void setAssessView(ViewHolder holder, int position) {
        try {
            MessageNoticeInfo messageNoticeInfo = getItem(position);
            holder.setText(R.id.assess_type, messageNoticeInfo.getNotifyTypeValue(messageNoticeInfo.getNotifyType()));
            // The contract, road and score lines carry fixed labels. Each score is concatenated
            // as-is, so a null score prints as "null".
            holder.setText(R.id.assess_contract, "合同: " + messageNoticeInfo.getContract().getContractNO());
            if (messageNoticeInfo.getRoad() != null) {
                holder.setText(R.id.assess_section, "路段: " + messageNoticeInfo.getRoad().getRoadName());
            }
            holder.setText(R.id.assess_patrol_score, "巡查分数: " + messageNoticeInfo.getCheckScores());
            holder.setText(R.id.assess_repair_score, "维修作业分数: " + messageNoticeInfo.getRepairScores());
            holder.setText(R.id.assess_maintain_score, "养护计划分数: " + messageNoticeInfo.getPlanScores());
            holder.setText(R.id.assess_overall_score, "综合得分: " + messageNoticeInfo.getCompositeScores());
            // Both the date and the time views get the raw notifyDate string unchanged, not the
            // split form used by the other two row types.
            holder.setText(R.id.assess_date, messageNoticeInfo.getNotifyDate());
            holder.setText(R.id.assess_time, messageNoticeInfo.getNotifyDate());
        } catch (NullPointerException e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * @param istime，是时间还是日期
     * @Title: initStringData
     * @Description: 初始化日期加时间
     */

    private String initStringData(String str, boolean istime) {
        String myDate = "";
        // The input must match the full date-and-time pattern. For example, a value ending in
        // 14:05:09 yields its date part for istime=false and 14:05:09 for istime=true.
        SimpleDateFormat sSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
        try {
            Date tempDate = sSdf.parse(str);
            myDate = istime ? sdf2.format(tempDate) : sdf.format(tempDate);
        } catch (Exception e) {
            // Unparseable or null input is logged, and the method returns "".
            LogUtils.e(e.toString());
        }
        return myDate;
    }
}
