/*
 * Binds a list that mixes problem records, disease records and temporarily stored disease records
 * into rows for a check dialog. That dialog is hosted by TrajectoryActivity or
 * StateCheckDetailActivity. getItemViewType picks one of two layouts from each record's type
 * string. onBindViewHolder then stores the record in the shared info field and hands off to one of
 * three row binders, which read that field. Each binder sends its button's clicks, with the bound
 * position, to the listener set through setItemCliclkListener. removeData drops a record, rebinds
 * all rows, and then closes or resizes the host's dialog.
 */
package com.alvivik.highwaypatrol.ui.check.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.DiseaseInfo;
import com.alvivik.highwaypatrol.model.PileNOInfo;
import com.alvivik.highwaypatrol.model.ProblemAddDieaseListInfo;
import com.alvivik.highwaypatrol.model.ProblemInfo;
import com.alvivik.highwaypatrol.model.TypeInfo;
import com.alvivik.highwaypatrol.ui.check.activity.StateCheckDetailActivity;
import com.alvivik.highwaypatrol.ui.check.activity.TrajectoryActivity;
import com.alvivik.highwaypatrol.util.StringUtil;

import java.util.Iterator;
import java.util.List;

public class CheckedTrajectoryActivityRightAdapter extends CommonAdapter<ProblemAddDieaseListInfo> {
    private OnItemClickListener itemCliclkListener;
    /**
     * Record of the row currently being bound. onBindViewHolder sets it before calling
     * problemView, dieaseView or temporaryDiseaseView, which read it from here instead of taking
     * it as a parameter.
     */
    ProblemAddDieaseListInfo info;
    private int mPosition = -1;
    private String mType = "-1";
    /**
     * The same list object the caller passed in and that super receives, so removals made in
     * removeData change the caller's list as well.
     */
    List<ProblemAddDieaseListInfo> data;

    public CheckedTrajectoryActivityRightAdapter(Context context, List<ProblemAddDieaseListInfo> data,
                                                 List<Integer> layoutId) {
        super(context, data, layoutId);
        this.data = data;
    }

    /**
     * Must be set before any row's button is clicked, because every click handler calls it without
     * a null check.
     */
    public void setItemCliclkListener(OnItemClickListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }

    public void setType(String type) {
        this.mType = type;
    }

    /**
     * Removes by reference every element identical to the record at position, so a record added
     * twice disappears entirely. An out-of-range position throws from data.get before anything
     * changes. Afterwards the host activity, found by testing mContext's class, either dismisses
     * its dialog when the list is empty or recalculates the dialog's layout otherwise; any other
     * context gets neither call.
     */
    public void removeData(int position) {
        ProblemAddDieaseListInfo info = data.get(position);
        for (Iterator iterator = data.iterator(); iterator.hasNext(); ) {
            ProblemAddDieaseListInfo addDieaseListInfo = (ProblemAddDieaseListInfo) iterator.next();
            if (info == addDieaseListInfo) {
                iterator.remove();
            }
        }
        // every row is bound again, so the positions its buttons report match the shortened list
        notifyDataSetChanged();
        if (data.size() == 0) {
            if (mContext instanceof TrajectoryActivity) {
                ((TrajectoryActivity) mContext).dismissCheckDialog();
            } else if (mContext instanceof StateCheckDetailActivity) {
                ((StateCheckDetailActivity) mContext).dismissCheckDialog();
            }
        } else {

            if (mContext instanceof TrajectoryActivity) {
                ((TrajectoryActivity) mContext).changeCheckDialogLayoutParams();
            } else if (mContext instanceof StateCheckDetailActivity) {
                ((StateCheckDetailActivity) mContext).changeCheckDialogLayoutParams();
            }
        }
    }

    /**
     * Maps record types to layout indexes: "2", "3" and "4" give 1, while "1", null and any other
     * string give 0. For example, type "4" returns 1 and type "5" returns 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (!"1".equals(data.get(position).getType())) {
            //不是问题
            if ("2".equals(data.get(position).getType())) {
                return 1;
            } else if ("3".equals(data.get(position).getType())) {
                return 1;
            } else if ("4".equals(data.get(position).getType())) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Chooses a binder by type: "1" gets the problem row, "2" and "3" share the disease row, and
     * "4" gets the temporary disease row. Other types get only the superclass binding. Any
     * exception thrown while binding is caught and dropped, leaving in place whatever was already
     * set.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        try {
            // Must run before the binder calls, since they read the record from this field.
            info = data.get(position);
            if ("1".equals(data.get(position).getType())) {
                problemView(holder, position);
            } else if ("2".equals(data.get(position).getType())) {
                //病害
                dieaseView(holder, position);
            } else if ("3".equals(data.get(position).getType())) {
                //病害
                dieaseView(holder, position);

            } else if ("4".equals(data.get(position).getType())) {
                //暂存病害
                temporaryDiseaseView(holder, position);
            }
        } catch (Exception exception) {


        }
    }

    /**
     * finalPosition is the bind-time position, captured for the click handler.
     */
    private void problemView(ViewHolder holder, final int finalPosition) {
        ProblemInfo problemInfo = info.getProblem();
        if (problemInfo != null) {
            String problemNo = problemInfo.getProblemNO();
            // The number and the type label are written only together, so a problem with no number
            // leaves both views with whatever they already held.
            if (!TextUtils.isEmpty(problemNo)) {
                holder.setText(R.id.question_number_value, problemNo);
                holder.setText(R.id.question_type_value, "问题");
            }
            // Status "1" and "2" map to their two labels; any other non-empty value leaves the
            // state view untouched.
            String statusValue = problemInfo.getProblemStatus();
            if (!TextUtils.isEmpty(statusValue)) {
                //问题已处理
                if ("1".equals(statusValue)) {
                    holder.setText(R.id.question_state_value, "已处理");
                } else if ("2".equals(statusValue)) {
                    //问题未处理
                    holder.setText(R.id.question_state_value, "未处理");
                }
            }
        }
        // Attached even when getProblem() is null, so the button stays clickable on every problem
        // row.
        holder.setOnClickListener(R.id.question_operation_value, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemCliclkListener.onItemClick(v, finalPosition);
            }
        });
    }

    /**
     * Uses the same view ids as temporaryDiseaseView, but reads the record from getDisease() and
     * labels the button 删除. If getDisease() is null, nothing is bound and no click handler is set.
     */
    private void dieaseView(ViewHolder holder, final int finalPosition) {
        DiseaseInfo diseaseInfo = info.getDisease();

        if (diseaseInfo != null) {
            String diseaseNo = diseaseInfo.getDiseaseNO();
            if (!TextUtils.isEmpty(diseaseNo)) {
                holder.setText(R.id.disease_number_value, diseaseNo);
                holder.setText(R.id.disease_type_value, "病害");
            }

            TypeInfo diseaseTypeInfo = diseaseInfo.getDiseaseType();
            // A null getDiseaseType() shows empty text, so the rest of the row is still bound.
            holder.setText(R.id.disease_child_value, diseaseTypeInfo == null || TextUtils.isEmpty(diseaseTypeInfo.getTypeValue()) ? "" : diseaseTypeInfo.getTypeValue());
            // The pile row is shown whenever a pile type is present, but its text is filled only
            // when getDiseasePileNO() is non-null. A pile type with no pile number therefore shows
            // the row with whatever text the view already held.
            if (!StringUtil.isEmpty(diseaseInfo.getPileType())) {
                holder.setVisible(R.id.layout_pile_no, true);
                PileNOInfo posValue = diseaseInfo.getDiseasePileNO();
                if (posValue != null) {
                    holder.setText(R.id.disease_location_value, posValue.getPileNOName());
                }
            } else {
                holder.setVisible(R.id.layout_pile_no, false);
            }
            // The other-position row carries the ramp text and is hidden when the ramp is null or
            // empty.
            if (!TextUtils.isEmpty(diseaseInfo.getRamp())) {
                holder.setVisible(R.id.layout_other_position, true);
                holder.setText(R.id.tv_other_position, diseaseInfo.getRamp());
            } else {
                holder.setVisible(R.id.layout_other_position, false);

            }
            // The button label is set on every bind because type "4" rows share this view type and
            // view id with a different label.
            TextView diseaseOperationValueTv = holder.getView(R.id.disease_operation_value);
            diseaseOperationValueTv.setText("删除");

            diseaseOperationValueTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCliclkListener.onItemClick(v, finalPosition);
                }
            });
        }
    }

    /**
     * Binds type "4" records from getSysDiseaseStorageVo() into the same views as dieaseView; only
     * the type label and the button label differ.
     */
    private void temporaryDiseaseView(ViewHolder holder, final int finalPosition) {
        DiseaseInfo temporaryDieaseInfo = info.getSysDiseaseStorageVo();
        if (temporaryDieaseInfo != null) {
            String diseaseNo = temporaryDieaseInfo.getDiseaseNO();
            if (!TextUtils.isEmpty(diseaseNo)) {
                holder.setText(R.id.disease_number_value, diseaseNo);
                holder.setText(R.id.disease_type_value, "暂存病害");
            }

            TypeInfo diseaseTypeInfo = temporaryDieaseInfo.getDiseaseType();
            // As in dieaseView, a null disease type shows empty text.
            holder.setText(R.id.disease_child_value, diseaseTypeInfo == null || TextUtils.isEmpty(diseaseTypeInfo.getTypeValue()) ? "" : diseaseTypeInfo.getTypeValue());

            if (!StringUtil.isEmpty(temporaryDieaseInfo.getPileType())) {
                holder.setVisible(R.id.layout_pile_no, true);
                PileNOInfo posValue = temporaryDieaseInfo.getDiseasePileNO();
                if (posValue != null) {
                    holder.setText(R.id.disease_location_value, posValue.getPileNOName());
                }
            } else {
                holder.setVisible(R.id.layout_pile_no, false);
            }
            if (!TextUtils.isEmpty(temporaryDieaseInfo.getRamp())) {
                holder.setVisible(R.id.layout_other_position, true);
                holder.setText(R.id.tv_other_position, temporaryDieaseInfo.getRamp());

            } else {
                holder.setVisible(R.id.layout_other_position, false);

            }

            TextView temporaryDieaseOperationiValueTv = holder.getView(R.id.disease_operation_value);
            temporaryDieaseOperationiValueTv.setText("完善");

            temporaryDieaseOperationiValueTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCliclkListener.onItemClick(v, finalPosition);
                }
            });
        }

    }
}
