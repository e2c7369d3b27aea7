/*
 * Binds each sub-project of a repair entry to a row in which the user either types a total
 * directly or types length, width and, for some units, height so that the total is computed.
 * onBindViewHolder first detaches the watchers stored in each EditText's tag. It then calls
 * listener to build four new watchers tied to this row's SubProjectInfo, lets ViewVisible (through
 * VisibleUnit) set the info's dimension flags and choose which input block is visible, fills the
 * fields from the info, and only then attaches the new watchers. From then on every edit is
 * written back into the SubProjectInfo held in the list.
 */
package com.alvivik.highwaypatrol.ui.repair.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.baseline.framework.ui.adapter.ViewHolder;
import com.android.baseline.framework.ui.adapter.recycler.CommonAdapter;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.SubProjectInfo;
import com.alvivik.highwaypatrol.util.MyUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * 添加 子项目 adapter
 */
public class NewRepairSubProjectListAdapter extends CommonAdapter<SubProjectInfo> {

    /**
     * Built by the latest listener call, so each bind replaces all four; the instance attached to
     * a row's EditText is also kept in that view's tag so the next bind can remove it.
     */
    private TextWatcher lengthWatcher;
    private TextWatcher widthWatcher;
    private TextWatcher heightWatcher;
    private TextWatcher titleWatcher;

    private OnItemClickListener itemCliclkListener;
    /**
     * When true, VisibleUnit clears all three dimension flags, so every row with a recognised unit
     * shows the single typed-total field instead of length, width and height.
     */
    private boolean isHaveSecondProject;

    public NewRepairSubProjectListAdapter(Context context, List<SubProjectInfo> data, int layoutId, boolean isHaveSecondProject) {
        super(context, data, layoutId);
        this.isHaveSecondProject = isHaveSecondProject;
    }

    public void setItemCliclkListener(OnItemClickListener itemCliclkListener) {
        this.itemCliclkListener = itemCliclkListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        try {
            // info is the element held in the list, so the watchers attached below write the
            // user's edits straight into the adapter's data.
            SubProjectInfo info = mData.get(position);
            //初始化单位
            if (!TextUtils.isEmpty(info.getrUnitName())) {
                holder.setText(R.id.unit_title_tv, info.getrUnitName());//单位标题 情况一
                holder.setText(R.id.unit_tv, info.getrUnitName());//单位标题  情况二
            } else {
                // Without a unit name both blocks are hidden here; ViewVisible below reaches the
                // same result, because VisibleUnit returns false for an empty unit.
                holder.setVisible(R.id.unit_title_results_view, false);
                holder.setVisible(R.id.length_width_height_results_view, false);
            }
            // 设置子项目名称
            if (!TextUtils.isEmpty(info.getrSubProjectName())) {
                holder.setText(R.id.title_tv, info.getrSubProjectName());//子项目标题
            }

            // The total lives in one of two widgets: totalEt inside the unit-title block for
            // direct entry, and totaltv inside the length/width/height block for the computed
            // value.
            EditText lengthEt = holder.getView(R.id.length_et);//长度
            EditText widthEt = holder.getView(R.id.width_et);//宽度
            EditText heightEt = holder.getView(R.id.height_et);//高度
            EditText totalEt = holder.getView(R.id.unit_title_results);//合计  情况一
            TextView totaltv = holder.getView(R.id.unit_results);// 合计  情况二
            // The tag holds the watcher added at this view's previous bind. Removing it before the
            // fields are filled stops a recycled view from writing into an earlier item's info or
            // stacking several watchers.
            if (lengthEt.getTag() instanceof TextWatcher) {
                lengthEt.removeTextChangedListener((TextWatcher) lengthEt.getTag());
            }
            if (widthEt.getTag() instanceof TextWatcher) {
                widthEt.removeTextChangedListener((TextWatcher) widthEt.getTag());
            }
            if (heightEt.getTag() instanceof TextWatcher) {
                heightEt.removeTextChangedListener((TextWatcher) heightEt.getTag());
            }
            if (totalEt.getTag() instanceof TextWatcher) {
                totalEt.removeTextChangedListener((TextWatcher) totalEt.getTag());
            }

            //初始化长宽高,以及总和的监听
            listener(lengthEt, widthEt, heightEt, totaltv, info);

            //初始化,单位的显示
            ViewVisible(holder, info);


            //初始化输入框的显示内容
            if (totaltv.getVisibility() == View.VISIBLE) {//合计 情况二
                if (!TextUtils.isEmpty(info.getrTotal())) {
                    totaltv.setText(info.getrTotal());
                }
            }
            if (holder.getView(R.id.unit_title_results_view).getVisibility() == View.VISIBLE) {// 合计  情况一
                if (!TextUtils.isEmpty(info.getrTotal())) {
                    totalEt.setText(info.getrTotal());
                } else {
                    // A reused row must not show the total typed for the item it held before.
                    totalEt.setText("");
                }
            }
            // This block is visible only when VisibleUnit set at least one dimension flag, so
            // length and width are filled from the info here, and height only when height_view was
            // shown.
            if (holder.getView(R.id.length_width_height_results_view).getVisibility() == View.VISIBLE) {//长宽高

                if (holder.getView(R.id.height_view).getVisibility() == View.VISIBLE) {//高
                    heightEt.setText(info.getrHeight());
                }

                //其他两种情况都有长,宽,合计
                lengthEt.setText(info.getrLength());
                widthEt.setText(info.getrWidth());
                totaltv.setText(info.getrTotal());
            }


            // The new watchers are attached only after every setText above, so filling the fields
            // during bind does not run afterTextChanged, which would otherwise turn an empty
            // stored length or width into "0" and rewrite the total.
            lengthEt.addTextChangedListener(lengthWatcher);
            // Kept in the tag so that the next bind of this recycled view can find and remove
            // exactly this instance.
            lengthEt.setTag(lengthWatcher);

            widthEt.addTextChangedListener(widthWatcher);
            widthEt.setTag(widthWatcher);

            heightEt.addTextChangedListener(heightWatcher);
            heightEt.setTag(heightWatcher);

            totalEt.addTextChangedListener(titleWatcher);
            totalEt.setTag(titleWatcher);
        } catch (Exception error) {
            // Any exception while binding is printed and the remaining steps for this row are
            // skipped, including attaching the watchers if it happens before that point.
            error.printStackTrace();
        }
    }

    /**
     * Scratch values shared by every row's watchers; each calculation writes every value it reads
     * just before using it, so nothing carries over from one row to another.
     */
    private double mlength;
    private double mWidth;
    private double mHeight;

    /**
     * 初始化,单位的显示
     *
     * @param holder
     * @param info
     */
    private void ViewVisible(ViewHolder holder, SubProjectInfo info) {
        // VisibleUnit must run first because it sets the length, width and height flags read
        // below. No recognised unit hides both blocks; a recognised unit with no dimension flag
        // shows the unit-title block for typing the total; any dimension flag shows the
        // length/width/height block, with height_view following the height flag.
        if (VisibleUnit(info)) {//有单位
            if (!info.isHeightVisible() && !info.isLengthVisible() && !info.isWidthVisible()) {//单位标题 情况一
                holder.setVisible(R.id.unit_title_results_view, true);
                holder.setVisible(R.id.length_width_height_results_view, false);
            } else {//长宽高
                holder.setVisible(R.id.unit_title_results_view, false);
                holder.setVisible(R.id.length_width_height_results_view, true);
                if (info.isHeightVisible()) {
                    holder.setVisible(R.id.height_view, true);
                } else {
                    holder.setVisible(R.id.height_view, false);
                }
            }
        } else {//没有单位不显示(情况都不显示)
            holder.setVisible(R.id.unit_title_results_view, false);
            holder.setVisible(R.id.length_width_height_results_view, false);
        }
    }

    /**
     * Builds fresh watchers that capture this row's views and info and stores them in the four
     * fields. It attaches nothing, so onBindViewHolder must add them afterwards. Each dimension
     * watcher first stores its own field into info, saving an empty field as "0", then recomputes
     * the total from the current text of the other fields.
     */
    public void listener(EditText lengthEt, EditText widthEt, EditText heightEt, TextView totaltv, SubProjectInfo info) {

        //长
        lengthWatcher = new TextWatcher() { //长
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The typed text is stored even when it is not a number; only the total
                // calculation below requires numeric input.
                if (TextUtils.isEmpty(s.toString())) {
                    info.setrLength("0");
                } else {
                    info.setrLength(s.toString());
                }

                if (info != null) {
                    String width = widthEt.getText().toString().trim();
                    // With the height flag set, the total is length × width × height, each input
                    // scaled by 0.01 first. Example: length 100, width 50, height 20 give 1.0 ×
                    // 0.5 × 0.2 = 0.1, shown as "0.1".
                    if (info.isHeightVisible()) {//高
                        String height = heightEt.getText().toString().trim();
                        // A missing partner field blanks the shown total and stores "0" rather
                        // than computing with partial input.
                        if (TextUtils.isEmpty(width) || TextUtils.isEmpty(height)) {
                            totaltv.setText("");
                            info.setrTotal("0");
                            return;
                        }
                        if (TextUtils.isEmpty(s)) {
                            totaltv.setText("");
                            info.setrTotal("0");
                            return;
                        }
                        // Input that fails MyUtil.isNumber leaves both the stored and the shown
                        // total as they were.
                        if (MyUtil.isNumber(s.toString()) && MyUtil.isNumber(width) && MyUtil.isNumber(height)) {
                            mlength = Double.valueOf(s.toString()) * 0.01;
                            mWidth = Double.parseDouble(width) * 0.01;
                            mHeight = Double.parseDouble(height) * 0.01;
                            double v = mWidth * mHeight * mlength;
                            info.setrTotal(TwoCount(v));
                            totaltv.setText(TwoCount(v));
                        }
                    } else if (info.isLengthVisible() && info.isWidthVisible()) {
                        if (TextUtils.isEmpty(width)) {
                            totaltv.setText("");
                            info.setrTotal("0");
                            return;
                        }
                        if (TextUtils.isEmpty(s)) {
                            totaltv.setText("");
                            info.setrTotal("0");
                            return;
                        }
                        if (MyUtil.isNumber(width) && MyUtil.isNumber(s.toString())) {
                            mWidth = Double.parseDouble(width) * 0.01;
                            mlength = Double.valueOf(s.toString()) * 0.01;
                            double v = mWidth * mlength;
                            info.setrTotal(TwoCount(v));
                            totaltv.setText(TwoCount(v));
                        }
                    }
                }
            }
        };
        //宽
        widthWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the length watcher, with width as the edited value and length read from
                // its field; the same rules for empty input, non-numeric input and scaling apply.
                if (TextUtils.isEmpty(s.toString())) {
                    info.setrWidth("0");
                } else {
                    info.setrWidth(s.toString());
                }

                if (info != null) {
                    String length = lengthEt.getText().toString().trim();
                    if (info.isHeightVisible()) {//高
                        String height = heightEt.getText().toString().trim();
                        if (TextUtils.isEmpty(length) || TextUtils.isEmpty(height)) {
                            totaltv.setText("");
                            info.setrTotal("0");
                            return;
                        }
                        if (TextUtils.isEmpty(s)) {
                            totaltv.setText("");
                            info.setrTotal("0");
                            return;
                        }
                        if (MyUtil.isNumber(s.toString()) && MyUtil.isNumber(length) && MyUtil.isNumber(height)) {
                            mWidth = Double.parseDouble(s.toString()) * 0.01;
                            mlength = Double.parseDouble(length) * 0.01;
                            mHeight = Double.parseDouble(height) * 0.01;
                            double v = mlength * mHeight * mWidth;
                            info.setrTotal(TwoCount(v));
                            totaltv.setText(TwoCount(v));
                        }
                    } else if (info.isLengthVisible() && info.isWidthVisible()) {
                        if (TextUtils.isEmpty(length)) {
                            totaltv.setText("");
                            info.setrTotal("0");
                            return;
                        }
                        if (TextUtils.isEmpty(s)) {
                            totaltv.setText("");
                            info.setrTotal("0");
                            return;
                        }
                        if (MyUtil.isNumber(s.toString()) && MyUtil.isNumber(length)) {
                            mWidth = Double.parseDouble(s.toString()) * 0.01;
                            mlength = Double.parseDouble(length) * 0.01;
                            double v = mWidth * mlength;
                            info.setrTotal(TwoCount(v));
                            totaltv.setText(TwoCount(v));
                        }
                    }
                }
            }
        };
        //高
        heightWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Height edits recompute the total only when the height flag is set; otherwise the
                // height text is just stored.
                if (TextUtils.isEmpty(s.toString())) {
                    info.setrHeight("0");
                } else {
                    info.setrHeight(s.toString());
                }
                if (info != null) {
                    if (info.isHeightVisible()) {//高
                        String length = lengthEt.getText().toString().trim();
                        String width = widthEt.getText().toString().trim();
                        if (TextUtils.isEmpty(length) || TextUtils.isEmpty(width)) {
                            totaltv.setText("");
                            info.setrTotal("0");
                            return;
                        }
                        if (TextUtils.isEmpty(s)) {
                            totaltv.setText("");
                            info.setrTotal("0");
                            return;
                        }
                        if (MyUtil.isNumber(s.toString()) && MyUtil.isNumber(width) && MyUtil.isNumber(length)) {
                            mHeight = Double.parseDouble(s.toString()) * 0.01;
                            mlength = Double.parseDouble(length) * 0.01;
                            mWidth = Double.parseDouble(width) * 0.01;
                            double v = mlength * mWidth * mHeight;
                            info.setrTotal(TwoCount(v));
                            totaltv.setText(TwoCount(v));
                            info.setrTotal(TwoCount(v));
                        }
                    }
                }
            }
        };
        //合计
        titleWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            // Direct entry in the unit-title block: the text becomes the total as typed, with no
            // numeric check and no rounding.
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field stores a total of 0.
                if (TextUtils.isEmpty(s.toString())) {
                    info.setrTotal("0");
                } else {
                    info.setrTotal(s.toString());
                }
            }
        };

    }

    //有单位 true   没单位 false
    public boolean VisibleUnit(SubProjectInfo info) {
        // Returns true only when the unit name equals an entry of the repair_sub_project_unit
        // array and isCj matches none of the listed strings. A match also sets the info's
        // dimension flags as a side effect, which ViewVisible and the watchers read. Any other
        // unit, an empty one, or a listed isCj value returns false and leaves the flags unchanged.
        String[] strings = mContext.getResources().getStringArray(R.array.repair_sub_project_unit);
        String unit = info.getrUnitName();
        String stringType = info.getIsCj();
        if (!TextUtils.isEmpty(unit)) {
            for (String s : strings) {
                if (s.equals(unit)) {
                    if ("月度".equals(stringType) || "季度".equals(stringType) || "季度".equals(stringType)) {
                        return false;
                    } else {
                        // isHaveSecondProject overrides the unit, so every recognised unit then
                        // gets the typed-total block.
                        if (isHaveSecondProject) {
                            info.setLengthVisible(false);
                            info.setWidthVisible(false);
                            info.setHeightVisible(false);
                        } else {
                            // Volume unit names enable all three inputs and area unit names enable
                            // length and width; any other listed unit enables none, which leads to
                            // the typed-total block.
                            if (unit.equals("m³") || info.getrUnitName().equals("立方米") || info.getrUnitName().equals("m3")) {//长宽高
                                info.setLengthVisible(true);
                                info.setWidthVisible(true);
                                info.setHeightVisible(true);
                            } else if (info.getrUnitName().equals("㎡") || info.getrUnitName().equals("m2") || info.getrUnitName().equals("平方米")) {//长宽
                                info.setLengthVisible(true);
                                info.setWidthVisible(true);
                                info.setHeightVisible(false);
                            } else {
                                info.setLengthVisible(false);
                                info.setWidthVisible(false);
                                info.setHeightVisible(false);
                            }
                        }

                    }
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Rounds half up to two decimals through a BigDecimal built from the exact binary value of
     * count, replaces a rounded zero with 0.01 and drops the sign. Example: 1 and 1 in the
     * length/width case give 0.01 × 0.01 = 0.0001, which rounds to 0.00 and is returned as "0.01".
     * String.valueOf drops trailing zeros, so 3.00 comes back as "3.0".
     */
    public String TwoCount(double count) {

        BigDecimal b = new BigDecimal(count);
        double v = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        if (v == 0) {
            v = 0.01;
        }
        return String.valueOf(Math.abs(v));
    }
}
