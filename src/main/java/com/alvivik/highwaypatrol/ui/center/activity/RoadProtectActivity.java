/*
 * Shows a paged list of repair records for one record type, filtered by contract, road and a date
 * range. afterSetContentView builds the header and title, then asks PatrolLogic for the contract
 * list; responses come back through onResponse, keyed by msg.what. Loading the contract list,
 * picking a contract (a ContractEvent of type "11" over EventBus), picking a road (a
 * RoadListDialog callback of type "7") or picking a date each reset pageNo to 1 and call
 * refreshRecyclerViewData, which asks CenterLogic for 15 rows. repairListWithCondition then
 * replaces or appends adapter data and decides whether more pages exist.
 */
package com.alvivik.highwaypatrol.ui.center.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.bigkoo.pickerview.TimePickerView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.ContractEvent;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.logic.center.CenterLogic;
import com.alvivik.highwaypatrol.logic.patrol.PatrolLogic;
import com.alvivik.highwaypatrol.model.ContractInfo;
import com.alvivik.highwaypatrol.model.ContractListInfo;
import com.alvivik.highwaypatrol.model.RepairListWithConditionResult;
import com.alvivik.highwaypatrol.model.RoadInfo;
import com.alvivik.highwaypatrol.ui.center.adapter.RoadProtectAdapter;
import com.alvivik.highwaypatrol.ui.view.dialog.ContractSelectDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.RoadListDialog;
import com.alvivik.highwaypatrol.util.MyUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the list's refresh and load-more listener, the adapter's item click listener, the
 * header's click listener and the road dialog's selection callback, so every user action comes
 * back to this activity.
 */
public class RoadProtectActivity extends BasicActivity implements XRecyclerView.LoadingListener, OnItemClickListener, View.OnClickListener, RoadListDialog.OnRoadItemClick {
    private XRecyclerView mRecyclerView;
    private View mHeadView;
    private View mStartView;
    private View mStartViewLine;
    /**
     * 1-based page index shared by refresh, load-more and the response handler; it moves forward
     * before a load-more request and moves back if that request fails.
     */
    private int pageNo = 1;
    /**
     * Last non-empty start date text sent to the server; emptying the date field does not clear
     * it, so the previous value stays in the query.
     */
    private String mStartTime = "";
    private String mEndTime = "";
    private RoadProtectAdapter mAdapter;
    private TextView contractName;
    private TextView contractId;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    /**
     * Read from the "record_type" extra, or 0 when the extra is absent, which falls to the default
     * title; it is sent as the type filter and picks which detail screen opens.
     */
    private int mRecordType;
    private TextView repairRecheckRodeTv;
    private CenterLogic conterLogic;
    private List<RepairListWithConditionResult> mList = new ArrayList<RepairListWithConditionResult>();
    private PatrolLogic patrolLogic;
    /**
     * Starts as an empty object so the null check in onClick passes; its inner list stays null
     * until the contract list response arrives.
     */
    private ContractListInfo mContractList = new ContractListInfo();
    /**
     * Contract and road both start as empty objects so getContractId and getRoadId can be called
     * for the first query before anything is selected.
     */
    private ContractInfo currentContract = new ContractInfo();
    private RoadInfo currentRoad = new RoadInfo();
    /**
     * Set from the size of the latest page; false once a page returns fewer than 15 rows.
     */
    private boolean isLoadMore = true;

    /**
     * Registers with EventBus so contract selections arrive in onContractEventEvent; onDestroy
     * unregisters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_protect_layout);
        EventBus.getDefault().register(this);
    }


    /**
     * Order matters: logic objects must be registered before the contract list request, and
     * initView must run before setTitleBar because setTitleBar hides header views. The progress
     * shown here is hidden in onResponse.
     */
    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        patrolLogic = registLogic(new PatrolLogic(this, this));
        conterLogic = registLogic(new CenterLogic(this, this));
        initView();
        setTitleBar();
        showProgress(getString(R.string.loading_text));
        patrolLogic.getContractList("1");
    }

    /**
     * Picks the title from the record type; type 11 also hides the start date row and its divider,
     * so only an end date can be chosen for it. Any unlisted value, including 0, uses the
     * road_protect title.
     */
    private void setTitleBar() {
        Intent intent = getIntent();
        mRecordType = intent.getIntExtra("record_type", 0);
        switch (mRecordType) {
            case 11:
                setTitleBar(true, getResources().getString(R.string.special_deal), false);
                mStartView.setVisibility(View.GONE);
                mStartViewLine.setVisibility(View.GONE);
                break;
            case 12:
                setTitleBar(true, getResources().getString(R.string.road_protect), false);
                break;
            case 13:
                setTitleBar(true, getResources().getString(R.string.tsa_protect), false);
                break;
            case 14:
                setTitleBar(true, getResources().getString(R.string.green_protect), false);
                break;
            case 15:
                setTitleBar(true, getResources().getString(R.string.xcxj_protect), false);
                break;
            case 16:
                setTitleBar(true, getResources().getString(R.string.qhyh_protect), false);
                break;
            case 17:
                setTitleBar(true, getResources().getString(R.string.sdyh_protect), false);
                break;
            case 18:
                setTitleBar(true, getResources().getString(R.string.yxssyh_protect), false);
                break;
            case 19:
                setTitleBar(true, getResources().getString(R.string.qjyh_protect), false);
                break;
            default:
                setTitleBar(true, getResources().getString(R.string.road_protect), false);
                break;
        }
    }

    private void initView() {
        mRecyclerView = (XRecyclerView) findViewById(R.id.rv);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setLoadingMoreProgressStyle(2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mHeadView = LayoutInflater.from(this).inflate(R.layout.activity_road_protect_head_layout, (ViewGroup) findViewById(android.R.id.content), false);
        mRecyclerView.addHeaderView(mHeadView);
        mStartView = mHeadView.findViewById(R.id.rl_start);
        mStartViewLine = mHeadView.findViewById(R.id.view_start);
        mStartView.setOnClickListener(this);
        contractName = (TextView) mHeadView.findViewById(R.id.contract_name);
        contractId = (TextView) mHeadView.findViewById(R.id.contract_id);
        repairRecheckRodeTv = (TextView) mHeadView.findViewById(R.id.tv_road);

        mTvStartTime = (TextView) mHeadView.findViewById(R.id.tv_start_time);
        mTvEndTime = (TextView) mHeadView.findViewById(R.id.tv_end_time);
        mHeadView.findViewById(R.id.ll_top_view).setOnClickListener(this);
        mHeadView.findViewById(R.id.rl_patrol_type).setOnClickListener(this);
        mHeadView.findViewById(R.id.rl_start).setOnClickListener(this);
        mHeadView.findViewById(R.id.rl_end).setOnClickListener(this);
    }

    /**
     * Opens a year-month-day picker that writes into the given field. A date is accepted only when
     * MyUtil.compareData(now, date) returns true; otherwise a toast is shown and nothing reloads.
     */
    public void setTimePickView(final TextView v) {
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {
                if (MyUtil.compareData(new Date(), date)) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    v.setText(format.format(date));
                    // When both fields hold dates they are parsed back with the same pattern; if
                    // start is after end, the field just set is cleared (so either start or end
                    // may be emptied) and a toast is shown, yet the reload below still runs.
                    if (!TextUtils.isEmpty(mTvStartTime.getText().toString()) && !TextUtils.isEmpty(mTvEndTime.getText().toString())) {
                        try {
                            Date startDate = format.parse(mTvStartTime.getText().toString());
                            Date endDate = format.parse(mTvEndTime.getText().toString());
                            if (startDate.getTime() > endDate.getTime()) {
                                v.setText("");
                                showToast("结束时间不能小于开始时间");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Any accepted date restarts the list from the first page.
                    pageNo = 1;
                    refreshRecyclerViewData(pageNo);
                } else {
                    showToast("选择的日期不能大于当前的日期，请重新选择！");
                }
            }
        }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentSize(16)//滚轮文字大小
                .setTitleSize(18)//标题文字大小
                .setTitleText("选择时间")//标题文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(getResources().getColor(R.color.main_blue))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.patrol_entry_left))//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setLabel("", "", "", "", "", "")
                .isDialog(false)//是否显示为对话框样式
                .build();
        pvTime.show();
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        refreshRecyclerViewData(pageNo);
    }

    /**
     * Advances the page only while the last page came back full; otherwise tells the list there is
     * nothing more.
     */
    @Override
    public void onLoadMore() {
        if (isLoadMore) {
            pageNo++;
            refreshRecyclerViewData(pageNo);
        } else {
            mRecyclerView.setNoMore(true);
        }
    }


    /**
     * Row clicks open a detail screen keyed by the row's repair id under the
     * "RepairListWithConditionResult" extra; type 11 goes to SpecialEventDetailActivity, other
     * types to RoadProtectDetailActivity with the record type and isFromCenter set.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (view == null) return;
        switch (view.getId()) {
            case R.id.root_view:
                if (mRecordType == 11) {
                    Intent intent = new Intent(this, SpecialEventDetailActivity.class);
                    intent.putExtra("RepairListWithConditionResult", mAdapter.getItem(position).getRepairId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, RoadProtectDetailActivity.class);
                    intent.putExtra("record_type", mRecordType);
                    intent.putExtra("isFromCenter", true);
                    intent.putExtra("RepairListWithConditionResult", mAdapter.getItem(position).getRepairId());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) return;
        switch (view.getId()) {
            case R.id.rl_patrol_type:
                selectContractRoad();
                break;
            case R.id.rl_start:
                setTimePickView(mTvStartTime);
                break;
            case R.id.rl_end:
                setTimePickView(mTvEndTime);
                break;
            // Tapping the contract area repeats the contract request if the list has not arrived
            // yet, else opens the selector with type "11", the same type onContractEventEvent
            // accepts.
            case R.id.ll_top_view:
                if (mContractList != null) {
                    if (mContractList.getContractList() == null) {
                        showProgress(getString(R.string.loading_text));
                        patrolLogic.getContractList("1");
                    } else {
                        ContractSelectDialog contractSelectDialog = new ContractSelectDialog(this, "11", mContractList.getContractList());
                        // The dialog is sized to the screen width minus 100 px and three fifths of
                        // the screen height, e.g. 980 by 1152 on a 1080 by 1920 screen.
                        contractSelectDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
                        contractSelectDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 3 / 5;
                        contractSelectDialog.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every list response, success or failure, ends the pull-to-refresh and load-more spinners
     * before the data is handled.
     */
    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.getContractList:
                hideProgress();
                getContractList(msg);
                break;
            case R.id.repairListWithCondition:
                hideProgress();
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
                repairListWithCondition(msg);
                break;
            default:
                break;
        }
    }

    private void selectContractRoad() {
        try {
            if (currentContract != null) {
                showLoadDoialog();
            } else {
                showToast(getString(R.string.patrol_entry_select_contract_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a successful response, stores the contract list for the selector and triggers the first
     * record query through refreshView.
     */
    private void getContractList(Message msg) {
        if (checkResponse(msg)) {
            try {
                mContractList = (ContractListInfo) ((InfoResult) msg.obj).getData();
                refreshView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the current contract and drops any chosen road, since roads come from that contract's
     * own road list, then reloads page 1.
     */
    private void refreshView() {
        if (currentContract != null) {
            contractId.setText(currentContract.getContractNO());
            contractName.setText(currentContract.getContractName());
            currentRoad = new RoadInfo();
            repairRecheckRodeTv.setText("");
        }
        pageNo = 1;
        refreshRecyclerViewData(pageNo);
    }


    /**
     * The parameter shadows the field; every caller passes the field's value. Empty date fields
     * leave mStartTime and mEndTime at their last non-empty values.
     */
    private void refreshRecyclerViewData(int pageNo) {
        if (!TextUtils.isEmpty(mTvStartTime.getText().toString())) {
            mStartTime = mTvStartTime.getText().toString();
        }
        if (!TextUtils.isEmpty(mTvEndTime.getText().toString())) {
            mEndTime = mTvEndTime.getText().toString();
        }
        showProgress(getString(R.string.loading_text));
        // 每页 15 条
        conterLogic.repairListWithCondition(String.valueOf(mRecordType), currentContract.getContractId(), currentRoad.getRoadId(), mStartTime, mEndTime, String.valueOf(pageNo), String.valueOf(15));
    }

    /**
     * A page shorter than 15 marks the end: 12 rows set isLoadMore to false, 15 rows keep it true.
     * The adapter is created on the first successful response; later ones pass page 1 to
     * setDataSource and append higher pages to the existing data.
     */
    public void repairListWithCondition(Message msg) {
        if (checkResponse(msg)) {
            mList = (List<RepairListWithConditionResult>) ((InfoResult) msg.obj).getData();
            if (15 > mList.size()) {
                isLoadMore = false;
            } else {
                isLoadMore = true;
            }
            if (mAdapter == null) {
                mAdapter = new RoadProtectAdapter(this, mList, R.layout.road_protect_item);
                mAdapter.setOnItemClickListener(this);
                mAdapter.setType(mRecordType);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                if (pageNo == 1) {
                    mAdapter.setDataSource(mList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.getDataSource().addAll(mList);
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else if (pageNo > 1) {
            // A failed load-more rolls pageNo back so the next attempt asks for the same page
            // again.
            pageNo--;
        }
    }

    /**
     * Runs on the main thread so it can update views; only events of type "11" that carry data
     * replace the current contract.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContractEventEvent(ContractEvent contractEvent) {
        if (contractEvent.getData() != null) {
            if (contractEvent.getType().equals("11")) {
                currentContract = contractEvent.getData();
                refreshView();
            }
        }
    }

    /**
     * Opens the road picker for the current contract with type "7", which onRoadItemClick checks;
     * a contract with no road list gets a toast instead.
     */
    public void showLoadDoialog() {
        if (currentContract.getRoadList() == null) {
            showToast(getString(R.string.contract_id_null));
            return;
        }
        RoadListDialog roadSelectDialog = new RoadListDialog(this, "7", currentContract.getRoadList());
        roadSelectDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
        roadSelectDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(RoadProtectActivity.this) * 3 / 5;
        roadSelectDialog.setOnRoadItemClick(this);
        roadSelectDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Takes the road at the picked position from the current contract's road list, shows its name
     * and reloads from page 1.
     */
    @Override
    public void onRoadItemClick(String type, int position) {
        if ("7".equals(type)) {
            currentRoad = currentContract.getRoadList().get(position);
            repairRecheckRodeTv.setText(currentRoad.getRoadName());
            pageNo = 1;
            refreshRecyclerViewData(pageNo);
        }

    }

}
