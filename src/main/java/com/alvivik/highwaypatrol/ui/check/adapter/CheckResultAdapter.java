/*
 * Binds ResultInfo rows of a RecyclerView, drawing each row as a problem entry or a disease entry
 * according to its type string. Type "1" reads ProblemInfo for its first picture, number and a
 * handled or unhandled status, and hides the location text. Type "2" reads OldDiseaseInfo for its
 * first image, number, a ramp/pile location line and the disease type value. Rows of both types
 * report taps on root_view, with their position, to the listener given through
 * setItemCliclkListener; this method binds nothing for other types.
 */
package com.alvivik.highwaypatrol.ui.check.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.bumptech.glide.Glide;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.OldDiseaseInfo;
import com.alvivik.highwaypatrol.model.PileNOInfo;
import com.alvivik.highwaypatrol.model.ProblemInfo;
import com.alvivik.highwaypatrol.model.ResultInfo;
import com.alvivik.highwaypatrol.model.TypeInfo;

import java.util.List;

public class CheckResultAdapter extends CommonAdapter<ResultInfo> {

    /**
     * Must be set before any row is tapped, because the click handlers call it with no null check
     * and run outside the try in onBindViewHolder.
     */
    private OnItemClickListener itemCliclkListener;

    public CheckResultAdapter(Context context, List<ResultInfo> list, int mLayoutId) {
        super(context, list, mLayoutId);
    }

    public void setItemCliclkListener(OnItemClickListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // mData and mContext come from CommonAdapter. Any exception in the binding below is
        // printed, and the rest of that row keeps its earlier contents.
        super.onBindViewHolder(holder, position);
        try {
            ImageView iv_icon = (ImageView) holder.getView(R.id.iv_icon);
            ResultInfo resultInfo = mData.get(position);
            if (null != resultInfo) {
                String resultInfoType = resultInfo.getType();
                if ("1".equals(resultInfoType)) {
                    // The handler captures position as it was when this row was bound.
                    holder.setOnClickListener(R.id.root_view, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemCliclkListener.onItemClick(v, position);
                        }
                    });
                    ProblemInfo problemInfo = resultInfo.getProblemInfo();
                    if (null != problemInfo) {
                        // Only the first picture URL is loaded, cropped to fill iv_icon, with
                        // icon_default shown while loading and on error; with no usable URL the
                        // image view is not touched and keeps its previous picture.
                        if (null != problemInfo.getpPicURLList() && problemInfo.getpPicURLList().size() > 0) {
                            String url = problemInfo.getpPicURLList().get(0);
                            if (!TextUtils.isEmpty(url)) {
                                Glide.with(mContext).load(url).centerCrop().placeholder(R.mipmap.icon_default)
                                        .error(R.mipmap.icon_default).into(iv_icon);
                            }
                        }
                        String problemNO = problemInfo.getProblemNO();
                        String problemStatus = problemInfo.getProblemStatus();
                        // An empty number or status leaves tv_num, tv_damage_type and
                        // tv_damage_type_content as they were.
                        if (!TextUtils.isEmpty(problemNO)) {
                            holder.setText(R.id.tv_num, problemNO);
                        }
                        if (!TextUtils.isEmpty(problemStatus)) {
                            holder.setText(R.id.tv_damage_type, "问题");
                            // Status "1" shows 已处理 and "2" shows 未处理; any other non-empty status
                            // sets the 问题 label but leaves the content text unchanged.
                            if ("1".equals(problemStatus)) {
                                holder.setText(R.id.tv_damage_type_content, "已处理");
                            }
                            else if ("2".equals(problemStatus)) {
                                holder.setText(R.id.tv_damage_type_content, "未处理");
                            }
                        }
                        holder.setVisible(R.id.tv_problem_status, View.INVISIBLE);
                    }
                }
                else if ("2".equals(resultInfoType)) {
                    holder.setOnClickListener(R.id.root_view, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemCliclkListener.onItemClick(v, position);
                        }
                    });
                    OldDiseaseInfo oldDiseaseInfo = resultInfo.getDiseaseInfo();
                    if (null != oldDiseaseInfo) {
                        String url = "";
                        if (null != oldDiseaseInfo.getdImageList() && oldDiseaseInfo.getdImageList().size() > 0) {
                            url = oldDiseaseInfo.getdImageList().get(0);
                        }
                        String diseaseNO = oldDiseaseInfo.getDiseaseNO();
                        TypeInfo diseaseType = oldDiseaseInfo.getDiseaseType();
                        if (!TextUtils.isEmpty(url)) {
                            Glide.with(mContext).load(url).centerCrop().placeholder(R.mipmap.icon_default)
                                    .centerCrop().error(R.mipmap.icon_default).into(iv_icon);
                        }
                        if (!TextUtils.isEmpty(diseaseNO)) {
                            holder.setText(R.id.tv_num, diseaseNO);
                        }
                        PileNOInfo diseasePileNO = oldDiseaseInfo.getDiseasePileNO();
                        // The pile name comes from the disease's own pileNOName first, then from
                        // the nested PileNOInfo name, and falls back to the literal 空.
                        String pileNOName = "空";
                        if (TextUtils.isEmpty(oldDiseaseInfo.getPileNOName())) {
                            if (null != diseasePileNO && !TextUtils.isEmpty(diseasePileNO.getPileNOName())) {
                                pileNOName = diseasePileNO.getPileNOName();
                            }
                        }
                        else {
                            pileNOName = oldDiseaseInfo.getPileNOName();
                        }
                        String ramp = oldDiseaseInfo.getRamp();
                        String pileNOAndRamp = pileNOName;
                        // With ramp "R" and pile "P" the line reads "R/P"; with an empty ramp it
                        // is just the pile name.
                        if (!TextUtils.isEmpty(ramp) && !TextUtils.isEmpty(pileNOName)) {
                            pileNOAndRamp = ramp + "/" + pileNOName;
                        }
                        holder.setText(R.id.tv_problem_status, pileNOAndRamp);
                        // a recycled problem row may have hidden this view
                        holder.setVisible(R.id.tv_problem_status, View.VISIBLE);
                        // The 病害 label and the type value are written only when the type has a
                        // non-empty key; the value itself is shown even when it is empty.
                        if (null != diseaseType && !TextUtils.isEmpty(diseaseType.getTypeKey())) {
                            holder.setText(R.id.tv_damage_type, "病害");
                            holder.setText(R.id.tv_damage_type_content, diseaseType.getTypeValue());
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
