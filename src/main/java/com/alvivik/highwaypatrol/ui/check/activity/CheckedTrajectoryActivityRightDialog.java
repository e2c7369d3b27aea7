/*
 * Bottom dialog that lists the items found during a trajectory run, headed by a coloured count for
 * each category. The caller's list is copied into mData. changeLayoutParam recounts it into
 * problem, new, old and temporary disease totals, retypes temporary entries, rebuilds the title
 * and sizes the root view. It runs when the list is first built, after refreshData and after each
 * removal. Taps on an item's operation view are not acted on here; they are handed to the
 * DeleteCallBack with the position and the live list. Closing the dialog also finishes a
 * FindStateActivity host.
 */
package com.alvivik.highwaypatrol.ui.check.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.model.ProblemAddDieaseListInfo;
import com.alvivik.highwaypatrol.ui.check.adapter.CheckedTrajectoryActivityRightAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 已查轨迹列表Dialog
 **/
public class CheckedTrajectoryActivityRightDialog extends Dialog implements View.OnClickListener, OnItemClickListener {
    /**
     * Passed to the adapter and to the callbacks. refreshData and changeLayoutParam change it in
     * place, and changeLayoutParam may rewrite an entry's type.
     */
    public List<ProblemAddDieaseListInfo> mData = new ArrayList<>();
    private Context mContext;
    private RecyclerView checkedTrajectoryList;
    private CheckedTrajectoryActivityRightAdapter checkedTrajectoryAdapter;
    private ImageView close;
    private TextView title_des;
    private String mType = "-1";
    private int newDiseaseNum = 0;
    private int oldDiseaseNum = 0;
    private int temporaryDiseaseNum = 0;
    private int problemNum = 0;
    private DeleteCallBack mDeleteCallBack;

    /**
     * Copies the caller's elements into the dialog's own list, so later changes to the caller's
     * list do not reach it. The views and the adapter only exist after onCreate, so refreshData
     * needs the dialog shown first.
     */
    public CheckedTrajectoryActivityRightDialog(Context context, List<ProblemAddDieaseListInfo> list, int jumpType) {
        super(context, R.style.MyDialogStyleBottom);
        mContext = context;
        jumpFlag = jumpType;
        mData.addAll(list);
    }

    public void setDeleteCallBack(DeleteCallBack backCallBack) {
        this.mDeleteCallBack = backCallBack;
    }

    public void setType(String type) {
        this.mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_checked_trajectory_right);
        initView();
    }

    private View mRootView;
    /*从哪个页面跳转过来的标志位*/
    private int jumpFlag;
    /**
     * mRootView and title_des must be assigned before initRecyclerView, because changeLayoutParam,
     * which it calls, uses both.
     */
    private void initView() {
        mRootView = findViewById(R.id.root_view);
        checkedTrajectoryList = (RecyclerView) findViewById(R.id.checked_trajectory_list);
        close = (ImageView) findViewById(R.id.trajectory_list_close);
        title_des = (TextView) findViewById(R.id.trajectory_list_view_title);
        close.setOnClickListener(this);
        initRecyclerView();
    }

    public void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        checkedTrajectoryList.setLayoutManager(layoutManager);
        List<Integer> types = new ArrayList<Integer>();
        types.add(R.layout.item_dialog_trajectory_right_one);
        types.add(R.layout.item_dialog_trajectory_right_two);
        // Counting runs before the adapter is built, so entries retyped to "4" already carry that
        // type when they are first bound.
        changeLayoutParam();
        checkedTrajectoryAdapter = new CheckedTrajectoryActivityRightAdapter(mContext, mData, types);
        checkedTrajectoryAdapter.setItemCliclkListener(this);
        checkedTrajectoryList.setAdapter(checkedTrajectoryAdapter);
        checkedTrajectoryList.setItemAnimator(new DefaultItemAnimator());
    }

    public void refreshData(List<ProblemAddDieaseListInfo> bean) {
        mData.clear();
        mData.addAll(bean);
        checkedTrajectoryAdapter.notifyDataSetChanged();
        changeLayoutParam();
    }

    /**
     * Resets all four counters and recounts mData from scratch, so it can be called any number of
     * times. Types "1", "2"/"4" and "3" count as problem, new or temporary disease, and old
     * disease.
     */
    public void changeLayoutParam() {
        problemNum = 0;
        newDiseaseNum = 0;
        oldDiseaseNum = 0;
        temporaryDiseaseNum = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getType().equals("1")) {
                problemNum++;
            } else if (mData.get(i).getType().equals("2") ||
                    mData.get(i).getType().equals("4")) {
                // A type "2" or "4" entry with a storage record becomes type "4" and counts as
                // temporary. Without a record it counts as a new disease, even if it is already
                // typed "4".
                if (mData.get(i).getSysDiseaseStorageVo() != null) {
                    mData.get(i).setType("4");
                    temporaryDiseaseNum++;
                } else {
                    newDiseaseNum++;
                }
            } else if (mData.get(i).getType().equals("3")) {
                oldDiseaseNum++;
            }
        }
        changeTextColor();
        // With two or more entries the root view takes the fixed login_register_385 height. With
        // fewer entries it wraps its content.
        if (mData.size() >= 2) {
            ViewGroup.LayoutParams params = mRootView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = (int) mContext.getResources().getDimension(R.dimen.login_register_385);
            mRootView.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = mRootView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mRootView.setLayoutParams(params);
        }
    }

    /**
     * Each highlight's start is the prefix length plus the labels and digits of every earlier
     * count. For example, with a 7-character prefix and counts of 12 new, 3 old, 0 temporary and 5
     * problems, the spans cover 7–9, 14–15, 20–21 and 27–28.
     */
    private void changeTextColor() {
        String total = "本次巡查共发现";
        // Flags 1, 2 and 3 pick the wording. Any other value keeps the default 巡查 prefix, which
        // has the same length.
        if (jumpFlag==1){
            total = "本次巡查共发现";
        }else if (jumpFlag==2){
            total = "本次巡检共发现";
        }else if (jumpFlag==3){
            total = "本次查验共发现";
        }
        String parStr = total + String.valueOf(newDiseaseNum) + "处新病害，"
                + String.valueOf(oldDiseaseNum) + "处旧病害，"
                + String.valueOf(temporaryDiseaseNum) + "处暂存病害，"
                + String.valueOf(problemNum) + "处问题";

        ForegroundColorSpan protectionSpanNew = new ForegroundColorSpan(Color.parseColor("#fb1616"));
        ForegroundColorSpan protectionSpanOld = new ForegroundColorSpan(Color.parseColor("#fb1616"));
        ForegroundColorSpan protectionSpanProblem = new ForegroundColorSpan(Color.parseColor("#fb1616"));
        ForegroundColorSpan protectionSpanTemporary = new ForegroundColorSpan(Color.parseColor("#fb1616"));
        SpannableString ss = new SpannableString(parStr);
        ss.setSpan(protectionSpanNew,
                total.length(),
                total.length() + String.valueOf(newDiseaseNum).length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(protectionSpanOld,
                total.length() + "处新病害，".length() + String.valueOf(newDiseaseNum).length(),
                total.length() + "处新病害，".length() + String.valueOf(newDiseaseNum).length() + String.valueOf(oldDiseaseNum).length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(protectionSpanTemporary,
                total.length() + "处新病害，".length() + "处旧病害，".length() + String.valueOf(newDiseaseNum).length() + String.valueOf(oldDiseaseNum).length(),
                total.length() + "处新病害，".length() + "处旧病害，".length() + String.valueOf(newDiseaseNum).length() + String.valueOf(oldDiseaseNum).length() + String.valueOf(temporaryDiseaseNum).length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(protectionSpanProblem,
                total.length() + "处新病害，".length() + "处旧病害，".length() + "处暂存病害，".length() + String.valueOf(newDiseaseNum).length() + String.valueOf(oldDiseaseNum).length() + String.valueOf(temporaryDiseaseNum).length(),
                total.length() + "处新病害，".length() + "处旧病害，".length() + "处暂存病害，".length() + String.valueOf(newDiseaseNum).length() + String.valueOf(oldDiseaseNum).length() + String.valueOf(temporaryDiseaseNum).length() + String.valueOf(problemNum).length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        title_des.setText(ss);
    }

    private List<ProblemAddDieaseListInfo> removeDataByType(String type) {
        for (Iterator<ProblemAddDieaseListInfo> it = mData.iterator(); it.hasNext(); ) {
            ProblemAddDieaseListInfo addInfo = it.next();
            if (type.equals(addInfo.getType())) {
                it.remove();
            }
        }
        return mData;
    }

    /**
     * Removes the entry through the adapter and then recounts and resizes. Before onCreate has
     * built the adapter it does nothing.
     */
    public void removeCallBack(int position) {
        if (checkedTrajectoryAdapter != null) {
            checkedTrajectoryAdapter.removeData(position);
            changeLayoutParam();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null)
            return;
        if (v.getId() == R.id.trajectory_list_close) {
            dismiss();
            // Closing the list also ends the FindStateActivity that showed it.
            if (mContext != null && mContext instanceof FindStateActivity) {
                ((FindStateActivity) mContext).finish();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.question_operation_value:
                if (mDeleteCallBack != null) {
                    mDeleteCallBack.onItemDelete(R.id.question_operation_value, position, mData);
                }
                break;
            case R.id.disease_operation_value:
                ProblemAddDieaseListInfo addInfo = mData.get(position);
                if (mDeleteCallBack != null) {
                    // Type "4" marks a temporary disease in changeLayoutParam, so its operation is
                    // routed to onComplete. Other diseases, and every problem, go to onItemDelete.
                    if (addInfo != null && addInfo.getType().equals("4")) {
                        mDeleteCallBack.onComplete(R.id.disease_operation_value, position, mData);
                    } else {
                        mDeleteCallBack.onItemDelete(R.id.disease_operation_value, position, mData);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the tapped view id, the position and the dialog's live list. The dialog removes
     * nothing by itself; removeCallBack exists to remove an entry and recount afterwards.
     */
    public interface DeleteCallBack {
        void onItemDelete(int type, int position, List<ProblemAddDieaseListInfo> data);

        void onComplete(int type, int position, List<ProblemAddDieaseListInfo> data);
    }
}
