/*
 * Shows the review history as a vertical timeline, one row per HistoryListInfo, each inflated from
 * down_history_item. Each row gets the reviewer's name, the review timestamp split into a date
 * line and a time line, and a dot whose colour depends on the row's place in the list. The last
 * row also hides its connecting line and its times. Clicks on the history layout inside a row go
 * to an optional OnRecyclerViewItemClickListener, with the adapter position read at the time of
 * the click.
 */
package com.alvivik.highwaypatrol.ui.center.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.model.HistoryListInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StatusHistoryAdapter extends RecyclerView.Adapter {

    //上下文
    private Context mContext;
    //数据集合
    private List<HistoryListInfo> mList;

    public StatusHistoryAdapter(Context context, List<HistoryListInfo> data) {
        this.mContext = context;
        // The list is stored as passed, without a copy, so later changes by the caller appear once
        // the adapter is notified.
        this.mList = data;
    }


    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * May stay null; CheckViewHolder checks it before each call.
     */
    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.down_history_item, parent, false);
        return new CheckViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            CheckViewHolder viewHolder = (CheckViewHolder) holder;
            HistoryListInfo historyListInfo = mList.get(position);

            //审核人姓名
            if (historyListInfo.getReviewer() != null && !TextUtils.isEmpty(historyListInfo.getReviewer().getUserName())) {
                viewHolder.mNameTextView.setText(historyListInfo.getReviewer().getUserName());
            } else {
                viewHolder.mNameTextView.setText("");
            }
            // The review date must match the first pattern. It is split into its day on the top
            // line and its clock time on the bottom line. A string that is missing or does not parse
            // leaves both lines empty.
            SimpleDateFormat simpleDateFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat simpleDateFormatDate = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat simpleDateFormatTime = new SimpleDateFormat("HH:mm:ss");
            // Both lines are cleared first, so a recycled row never keeps the previous reviewer's
            // times when the new date is missing or fails to parse.
            viewHolder.mTopTimeTextView.setText("");
            viewHolder.mBottomTimeTextView.setText("");
            if (!TextUtils.isEmpty(historyListInfo.getReviewDate())) {
                try {
                    Date date = simpleDateFormate.parse(historyListInfo.getReviewDate());
                    viewHolder.mTopTimeTextView.setText(simpleDateFormatDate.format(date));
                    viewHolder.mBottomTimeTextView.setText(simpleDateFormatTime.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // All three views are reset to visible because a recycled row may have been the last
            // row, whose branch hid them.
            viewHolder.mLineView.setVisibility(View.VISIBLE);
            viewHolder.mTopTimeTextView.setVisibility(View.VISIBLE);
            viewHolder.mBottomTimeTextView.setVisibility(View.VISIBLE);
            // Position 0 is tested first, so in a one-item list that row is blue and keeps its
            // line and times. With three items, row 0 is blue, row 1 is gray, and row 2 is blue
            // with its line and times hidden.
            if (position == 0) {
                //第一条数据
                viewHolder.mIvIcon.setImageResource(R.mipmap.point_blue_icon);
            } else if (position == (mList.size() - 1)) {
                //最后一条数据
                viewHolder.mLineView.setVisibility(View.INVISIBLE);
                viewHolder.mTopTimeTextView.setVisibility(View.INVISIBLE);
                viewHolder.mBottomTimeTextView.setVisibility(View.INVISIBLE);
                viewHolder.mIvIcon.setImageResource(R.mipmap.point_blue_icon);
            } else {
                viewHolder.mIvIcon.setImageResource(R.mipmap.point_gray_icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return null == mList ? 0 : mList.size();
    }

    /**
     * Looks up the row's views once, when the row is created, and listens for clicks on the
     * history layout only, not on the whole item view.
     */
    class CheckViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout mHistoryLL;
        private ImageView mIvIcon;
        private TextView mTopTimeTextView;
        private TextView mBottomTimeTextView;
        private TextView mNameTextView;
        private View mLineView;
        private View mRootView;


        public CheckViewHolder(View itemView) {

            super(itemView);

            mHistoryLL = (LinearLayout) itemView.findViewById(R.id.ll_history);
            mIvIcon = (ImageView) itemView.findViewById(R.id.iv_point);

            mTopTimeTextView = (TextView) itemView.findViewById(R.id.tv_top_time);
            mBottomTimeTextView = (TextView) itemView.findViewById(R.id.tv_bottom_time);
            mNameTextView = (TextView) itemView.findViewById(R.id.tv_name);
            mLineView = itemView.findViewById(R.id.line);
            mRootView = itemView.findViewById(R.id.root_view);

            mHistoryLL.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            //处理条目点击事件
            if (mOnRecyclerViewItemClickListener != null) {
                // getAdapterPosition reads the position when the click happens, so it stays
                // current after items move. It returns RecyclerView.NO_POSITION while the row's
                // position is not known.
                mOnRecyclerViewItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    //设置回调接口
    public interface OnRecyclerViewItemClickListener {
        /**
         * Implemented by the screen that wants row clicks and registered through
         * setOnRecyclerViewItemClickListener.
         */
        void onItemClick(View view, int position);
    }

}
