/*
 * Shows each repair sub-project in a list row with its repair total and unit, and copies what the
 * user types into the self-check field back onto that row's SubProjectInfo. Rows whose unit is
 * listed in the repair_sub_project_unit string array show both the repair and the self-check
 * sections. Rows with any other unit hide both sections. When the adapter is built for viewing
 * only, the self-check field becomes a read-only display of the stored contrast value, or its
 * section is hidden when there is no such value.
 */
package com.alvivik.highwaypatrol.ui.center.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.model.SubProjectInfo;

import java.util.List;

public class RepairSubProjectShowAdapter extends CommonAdapter<SubProjectInfo> {

    private boolean isOnlyView = false;//当时返工状态时，只显示对比值，不能自检

    public RepairSubProjectShowAdapter(Context context, List<SubProjectInfo> data, int itemLayoutId, boolean isOnlyView) {
        super(context, data, itemLayoutId);
        this.isOnlyView = isOnlyView;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // bind data
        super.onBindViewHolder(holder, position);

        try {
            SubProjectInfo subProjectInfo = mData.get(position);
            holder.setText(R.id.tv_subproject, subProjectInfo.getrSubProjectName());

            //如果是其他类型，不需要填单位和值
            holder.setText(R.id.tv_repair_value, subProjectInfo.getrTotal());
            holder.setText(R.id.tv_repair_value_unit, subProjectInfo.getrUnitName());
            holder.setText(R.id.tv_self_check_value_unit, subProjectInfo.getrUnitName());
            // The value and unit texts are set before this check, so they are filled in even for
            // rows whose sections are then hidden.
            if (isExistUnits(subProjectInfo.getrUnitName())) {
                //是自定义的几种，有单位的
                if (TextUtils.isEmpty(subProjectInfo.getrTotal())) {
                    holder.setText(R.id.tv_repair_value, "0");
                }
                holder.setVisible(R.id.layout_repair, View.VISIBLE);
                holder.setVisible(R.id.layout_self_check, View.VISIBLE);

            } else {
                //是其他
                holder.setVisible(R.id.layout_repair, View.GONE);
                holder.setVisible(R.id.layout_self_check, View.GONE);
            }

            // Rows are recycled, so the watcher from an earlier binding is kept in the field's tag
            // and removed here. Without this, typing would also write into the item that the row
            // showed before.
            EditText editText = (EditText) holder.getView(R.id.et_self_check_value);
            Object oldWatcher = editText.getTag(R.id.et_self_check_value);
            if (oldWatcher instanceof TextWatcher) {
                editText.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            TextWatcher watcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every change to the field is copied into the bound item as its check value,
                    // including changes made by setText calls below.
                    subProjectInfo.setCheckValue(s.toString());
                }
            };
            editText.addTextChangedListener(watcher);
            editText.setTag(R.id.et_self_check_value, watcher);

            //只查看？
            if (isOnlyView) {
                //有自检对比值，则显示自检对比值，无自检对比值，则不显示自检项
                if (!TextUtils.isEmpty(subProjectInfo.getRepairContrastValue())) {
                    editText.setEnabled(false);
                    editText.setBackground(null);
                    editText.setText(subProjectInfo.getRepairContrastValue());
                } else {
                    holder.setVisible(R.id.layout_self_check, View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //判断单位是否自定义的几种
    private boolean isExistUnits(String unit) {
        String[] units = mContext.getResources().getStringArray(R.array.repair_sub_project_unit);
        for (String s : units) {
            if (s.equals(unit)) {
                return true;
            }
        }

        return false;
    }

}
