/*
 * Shows a list of OldDiseaseInfo records, each in an inflated old_damage_item row with the
 * collector's photo, disease number, status text and disease type. onBindViewHolder clears the
 * text views and loads either the photo or a default icon through Glide. It then attaches a
 * MyOnClickListener holding the bound position, which forwards clicks on the row's rl_item view to
 * the listener set with setOnRecyclerViewItemClickListener, if one is set.
 */
package com.alvivik.highwaypatrol.ui.check.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.model.DiseaseCollectorInfo;
import com.alvivik.highwaypatrol.model.OldDiseaseInfo;
import com.alvivik.highwaypatrol.model.TypeInfo;
import com.alvivik.highwaypatrol.ui.view.CircleImageView;
import com.alvivik.highwaypatrol.util.MyUtil;

import java.util.List;

public class OldDamageAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Held by reference, not copied. getItemCount and onBindViewHolder read it directly, so a
     * caller that changes the list must notify the adapter.
     */
    private List<OldDiseaseInfo> mList;

    public OldDamageAdapter(Context context, List<OldDiseaseInfo> mTasks) {
        this.mContext = context;
        this.mList = mTasks;
    }

    // 点击 RecyclerView 某条的监听接口
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnRecyclerViewItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the row take layout params from the
        // RecyclerView, which attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.old_damage_item, parent, false);
        return new CheckViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CheckViewHolder viewHolder = (CheckViewHolder) holder;
        OldDiseaseInfo info = mList.get(position);
        DiseaseCollectorInfo collectorInfo = info.getDiseaseCollector();
        // Starts empty so that a missing collector gets the default icon below.
        String photoUrl = "";
        if (collectorInfo != null) {
            // getHeadURL() may return null, which the isEmpty check below treats like an empty
            // URL.
            photoUrl = collectorInfo.getHeadURL();
        }
        String num = info.getDiseaseNO();

        String status = info.getDiseaseStatus();
        TypeInfo typeInfo = info.getDiseaseType();
        // With no URL, the default icon is loaded in place of any image from a recycled holder.
        if (!TextUtils.isEmpty(photoUrl)) {
            Glide.with(mContext)
                    .load(photoUrl)
                    .centerCrop()
                    .error(R.mipmap.normal)
                    .into(viewHolder.mIvIcon);
        } else {
            Glide.with(mContext).load(R.mipmap.normal).into(viewHolder.mIvIcon);
        }

        // Cleared first so a recycled holder does not keep the previous record's values when a
        // field here is null or empty.
        viewHolder.mTvDiseaseNO.setText("");
        viewHolder.mTvProblemStatus.setText("");
        viewHolder.mTvDiseaseType.setText("");
        if (!TextUtils.isEmpty(num)) {
            viewHolder.mTvDiseaseNO.setText(num);
        }
        if (!TextUtils.isEmpty(status)) {
            // A status accepted by MyUtil.isInteger is used directly as an index into the
            // DiseaseTypePlan string array, so "0" shows the first entry and "2" the third. The
            // value must lie within the array's bounds or the lookup throws. Any other status
            // leaves the view blank.
            if (MyUtil.isInteger(status)) {
                int type = Integer.parseInt(status);
                String[] statusArr = mContext.getResources().getStringArray(R.array.DiseaseTypePlan);
                viewHolder.mTvProblemStatus.setText(statusArr[type]);
            }
        }
        // A missing typeInfo, or a null type value, leaves the cleared view blank.
        if (typeInfo != null) {
            String typeName = typeInfo.getTypeValue();
            viewHolder.mTvDiseaseType.setText(typeName);
        }
        // RecyclerView 子View 条目监听
        viewHolder.mRootView.setOnClickListener(new MyOnClickListener(position));

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Holds the position from bind time rather than asking the holder, and does nothing until a
     * listener has been set.
     */
    class MyOnClickListener implements View.OnClickListener {
        private int mPosition;

        public MyOnClickListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (mOnRecyclerViewItemClickListener != null) {
                mOnRecyclerViewItemClickListener.onItemClick(v, mPosition);
            }
        }
    }

    /**
     * Looks up the row's views once at creation so each bind only sets values. mRootView is the
     * rl_item view, which is the area that takes clicks.
     */
    class CheckViewHolder extends RecyclerView.ViewHolder {

        private View mRootView; // item布局
        private CircleImageView mIvIcon;
        private TextView mTvDiseaseNO;
        private TextView mTvProblemStatus;
        private TextView mTvDiseaseType;

        public CheckViewHolder(View itemView) {

            super(itemView);
            this.mRootView = itemView.findViewById(R.id.rl_item);
            this.mIvIcon = (CircleImageView) itemView.findViewById(R.id.iv_icon);
            this.mTvDiseaseNO = (TextView) itemView.findViewById(R.id.tv_num);
            this.mTvProblemStatus = (TextView) itemView.findViewById(R.id.tv_problem_status);
            this.mTvDiseaseType = (TextView) itemView.findViewById(R.id.tv_damage_type);
        }
    }
}
