/*
 * Lists plans page by page in a pull-to-refresh list, filtered by contract, plan type, initiator
 * and review state chosen from a header row. Start-up loads the contract list, and its response
 * shows the current contract and requests page 1 through CenterLogic.planWithCondition. Every
 * later filter change, refresh, or return from a detail screen with RESULT_OK sends the same
 * request. Filters are picked in dialogs that report back through EventBus events, matched by the
 * tag each dialog is given, so the activity registers on EventBus in onCreate and unregisters in
 * onDestroy. pageNo is shared by the request, the response handler and the failure path, and
 * decides whether a response replaces or extends the list.
 */
package com.alvivik.highwaypatrol.ui.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.ContractEvent;
import com.alvivik.highwaypatrol.api.even.DictionaryTypeEvent;
import com.alvivik.highwaypatrol.api.even.OncePersonnelEvent;
import com.alvivik.highwaypatrol.api.even.StateEven;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.logic.center.CenterLogic;
import com.alvivik.highwaypatrol.logic.dictionary.DictionaryLogic;
import com.alvivik.highwaypatrol.logic.patrol.PatrolLogic;
import com.alvivik.highwaypatrol.model.ContractInfo;
import com.alvivik.highwaypatrol.model.ContractListInfo;
import com.alvivik.highwaypatrol.model.PlanWithConditionInfo;
import com.alvivik.highwaypatrol.model.TypeInfo;
import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.ui.center.adapter.PlanRecordAdapter;
import com.alvivik.highwaypatrol.ui.view.dialog.ContractSelectDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.DictionaryTypeListDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.IssuedStateDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.SelectPersonnelDialog;
import com.alvivik.highwaypatrol.util.ClickEventUtils;
import com.alvivik.highwaypatrol.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description :计划查询
 */
public class PlanRecordActivity extends BasicActivity implements OnItemClickListener, XRecyclerView.LoadingListener {

    private final String TAG = PlanRecordActivity.class.getName();

    private PatrolLogic patrolLogic;//标段
    private DictionaryLogic dictionaryLogic;//数据字典
    private CenterLogic centerLogic;//计划、人员

    /**
     * Holds only the page from the last successful plan response; rows gathered across pages live
     * in the adapter's data source.
     */
    private List<PlanWithConditionInfo> planInfos = new ArrayList<>();

    private PlanRecordAdapter planRecordAdapter;

    @ViewInject(R.id.center_plan_record_rv)
    private XRecyclerView mRecyclerView;// 下拉刷新布局

    private View header;

    /**
     * Starts as an empty ContractInfo so initData can read a contract id before any contract is
     * chosen; it is replaced by the contract picked in the dialog.
     */
    private ContractInfo currentContract = new ContractInfo();
    //多个标段
    private ContractListInfo mContractList;
    private ContractSelectDialog mContractSelectDialog;

    /**
     * Plan types, fetched once and reused; an empty result makes the next tap fetch again.
     */
    private List<TypeInfo> mCheckTypeList = new ArrayList<>();

    private List<UserInfo> allUserList = new ArrayList<>();


    /**
     * Filter values sent with each plan request; each stays empty until the user picks one.
     */
    private String planTypeId = "";
    private String currentUserId = "";
    private String currentUserName = "";
    private String currentState = "";

    private TextView contractId;
    private TextView contractName;

    private TextView centerPlanType;

    private TextView centerPlanPerson;
    private TextView centerPlanStatus;

    /**
     * 1-based page number of the last plan request.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_record);
        // Registered here so the dialog events are received; onDestroy holds the matching
        // unregister.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, R.string.plan_book, false);
        //计划查询
        patrolLogic = registLogic(new PatrolLogic(this, this));
        centerLogic = registLogic(new CenterLogic(this, this));
        dictionaryLogic = registLogic(new DictionaryLogic(this, this));
        showProgress(getString(R.string.loading_text));
        // The contract response leads through refreshView to the first plan request, so plans load
        // only after contracts do.
        patrolLogic.getContractList("1");

        setRecyclerView();


    }

    /**
     * 布局
     */
    private void setRecyclerView() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingListener(this);
        // Inflated against the content view only to get layout parameters and not attached there;
        // XRecyclerView adds it as a header row, so it scrolls with the plans.
        header = LayoutInflater.from(this).inflate(R.layout.layout_plan_record_head_item, (ViewGroup) findViewById(android.R.id.content), false);
        mRecyclerView.addHeaderView(header);

        contractId = (TextView) header.findViewById(R.id.contract_id);
        contractName = (TextView) header.findViewById(R.id.contract_name);
        contractName = (TextView) header.findViewById(R.id.contract_name);
        centerPlanType = (TextView) header.findViewById(R.id.tv_patrol_type);
        centerPlanPerson = (TextView) header.findViewById(R.id.tv_center_plan_person);
        centerPlanStatus = (TextView) header.findViewById(R.id.tv_center_plan_status);
        // Runs after the header is inflated, since every listener is set on views inside it.
        setListener();
    }


    /**
     * 数据初始化
     */
    public void initData(int pageNo) {
        //加载数据
        showProgress(getString(R.string.loading_text));
        // Sends the current filters and page with a fixed page size of 15; each filter change
        // resets pageNo to 1 before calling here.
        centerLogic.planWithCondition(currentContract.getContractId(), planTypeId, currentUserId, currentState, String.valueOf(pageNo), String.valueOf(15));
    }


    /**
     * item的点击事件
     *
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {
        //跳转到计划具体的页面
        if (view.getId() == R.id.center_plan_record_rl) {
            // Request code 100 makes onActivityResult reload page 1 when the detail screen returns
            // RESULT_OK.
            Intent intent = new Intent(PlanRecordActivity.this, PlanRecordDetailActivity.class);
            //传入计划id点击的计划的id
            intent.putExtra("planId", planRecordAdapter.getItem(position).getPlan().getPlanId());
            intent.putExtra("type", 1);
            intent.putExtra("isFromCenter", true);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.getContractList://获取多个标段

                hideProgress();
                getContractList(msg);
                break;
            case R.id.getDictionaryTypeList://获取数据
                hideProgress();
                getDictionaryTypeList(msg);
                break;
            case R.id.getUserListWithCondition://根据条件获取人员
                hideProgress();
                getAllUserListWithCondition(msg);
                break;
            case R.id.planWithCondition://返回的是计划

                hideProgress();
                // Both indicators are stopped on every plan response, since the same message
                // answers both a refresh and a load-more.
                mRecyclerView.loadMoreComplete();
                mRecyclerView.refreshComplete();
                getPlanList(msg);
                break;
        }
    }

    /**
     * 各种点击事件
     */
    public void setListener() {

        /*
         * 多个标段
         */
        header.findViewById(R.id.contract_detail_view)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (mContractList != null) {
                            // Tag "6" is the type onContractEventEvent accepts, and nothing opens
                            // until the contract list has loaded. The dialog is 100 px narrower
                            // than the screen and three fifths of its height, e.g. 980 by 1152 on
                            // a 1080 by 1920 screen.
                            mContractSelectDialog = new ContractSelectDialog(
                                    PlanRecordActivity.this, "6",
                                    mContractList.getContractList());
                            mContractSelectDialog.getWindow().getAttributes().width = MyUtil
                                    .getScreenWidth(PlanRecordActivity.this) - 100;
                            mContractSelectDialog.getWindow().getAttributes().height = MyUtil
                                    .getScreenHeight(PlanRecordActivity.this) * 3 / 5;
                            mContractSelectDialog.show();
                        }
                    }
                });

        /*
         * 选择类型
         */
        header.findViewById(R.id.rl_center_plan_record)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Returns without opening the picker when needRaiseClickEvent reports
                        // true.
                        if (ClickEventUtils.needRaiseClickEvent()) {
                            return;
                        }
                        selectTypeCheck();
                    }
                });

        /*
         * 选择人员
         */
        header.findViewById(R.id.rl_center_plan_person)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Users are fetched on every tap, not cached like plan types; the dialog
                        // opens from the response in getAllUserListWithCondition.
                        showProgress(getString(R.string.loading_text));
                        centerLogic.getAllUserListWithCondition();

                    }
                });

        /*
         * 计划状态
         */
        header.findViewById(R.id.rl_center_plan_status_type)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (ClickEventUtils.needRaiseClickEvent()) {
                            return;
                        }
                        toIssuedStateDialog();
                    }
                });

    }


    /**
     * 选择类型
     */
    private void selectTypeCheck() {
        try {
            // Reuses the cached types when there are any; otherwise it fetches dictionary type 6,
            // and getDictionaryTypeList opens the dialog when the response arrives.
            if (mCheckTypeList.size() > 0) {
                toDoialog(mCheckTypeList);
            } else {
                showProgress(getString(R.string.loading_text));
                dictionaryLogic.getDictionaryTypeList(6);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取标段
     *
     * @param msg
     */
    private void getContractList(Message msg) {
        if (checkResponse(msg)) {
            try {
                InfoResult infoResult = (InfoResult) msg.obj;
                // Passes false, so the header keeps currentContract rather than switching to the
                // first loaded contract, and page 1 is requested.
                mContractList = (ContractListInfo) infoResult.getData();
                refreshView(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 获取计划类型
     *
     * @param msg
     */
    private void getDictionaryTypeList(Message msg) {
        if (checkResponse(msg)) {
            try {
                InfoResult infoResult = (InfoResult) msg.obj;
                if (infoResult.getData() != null) {
                    // Cached for later taps and shown at once, because this fetch only happens
                    // after a tap on the type row.
                    mCheckTypeList = (List<TypeInfo>) infoResult.getData();
                    toDoialog(mCheckTypeList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 获取全部的人员
     *
     * @param msg
     */
    private void getAllUserListWithCondition(Message msg) {

        if (checkResponse(msg)) {
            try {
                InfoResult infoResult = (InfoResult) msg.obj;
                if (infoResult.getData() != null) {
                    allUserList = (List<UserInfo>) infoResult.getData();
                    toPersonnelDoialog(allUserList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 计划列表回调
     *
     * @param msg
     */
    public void getPlanList(Message msg) {
        if (checkResponse(msg)) {
            InfoResult infoResult = (InfoResult) msg.obj;
            planInfos = (List<PlanWithConditionInfo>) infoResult.getData();
            // The first successful response creates the adapter with this page. Later responses
            // replace the rows when pageNo is 1 and append them on later pages.
            if (planRecordAdapter == null) {
                //创建adapter
                planRecordAdapter = new PlanRecordAdapter(this, planInfos, R.layout.layout_plan_record_item);
                //添加到卡槽里面
                mRecyclerView.setAdapter(planRecordAdapter);
                //设置item的点击事件
                planRecordAdapter.setOnItemClickListener(this);
            } else {
                if (pageNo == 1) {
                    planRecordAdapter.setDataSource(planInfos);
                    planRecordAdapter.notifyDataSetChanged();
                } else {
                    planRecordAdapter.getDataSource().addAll(planInfos);
                    planRecordAdapter.notifyDataSetChanged();
                }

            }

        } else if (pageNo > 1) {
            // Undoes the increment from onLoadMore so the next load-more asks for the same page
            // again, e.g. a failed page 3 leaves pageNo at 2.
            pageNo--;
        }
    }


    /**
     * 标段事件
     *
     * @param contractEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContractEventEvent(ContractEvent contractEvent) {
        if (contractEvent.getData() != null) {
            // Handles only events tagged "6", the tag this screen's contract dialog uses;
            // refreshView then updates the header and reloads page 1.
            if (contractEvent.getType().equals("6")) {
                currentContract = contractEvent.getData();
                refreshView(false);
            }
        }
    }

    /**
     * 巡查类型
     *
     * @param dictionaryTypeEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPatrolTypeEvent(DictionaryTypeEvent dictionaryTypeEvent) {
        if (dictionaryTypeEvent.getData() != null) {
            if (dictionaryTypeEvent.getType().equals("4")) {//类型
                planTypeId = dictionaryTypeEvent.getData().getTypeKey();
                centerPlanType.setText(dictionaryTypeEvent.getData().getTypeValue());
                pageNo = 1;
                initData(pageNo);
            }
        }

    }


    /**
     * 人员
     *
     * @param oncePersonnelEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnPersonnelEven(OncePersonnelEvent oncePersonnelEvent) {
        if (oncePersonnelEvent.getData() != null) {
            // Tag "1" matches toPersonnelDoialog. The user id is the filter, and the name only
            // labels the header.
            if (oncePersonnelEvent.getType().equals("1")) {
                currentUserId = oncePersonnelEvent.getData().getuId();
                currentUserName = oncePersonnelEvent.getData().getUserName();
                centerPlanPerson.setText(currentUserName);
                pageNo = 1;
                initData(pageNo);
            }
        }

    }

    /**
     * 计划状态修改
     *
     * @param stateEven
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateEven(StateEven stateEven) {
        // Flag "1" matches toIssuedStateDialog. States "1" and "2" show the first and second
        // entries of R.array.checkType; any other state leaves the old label but is still sent as
        // the filter.
        if (stateEven.getFlag().equals("1")) {
            currentState = stateEven.getType();
            if (currentState.equals("1")) {
                centerPlanStatus.setText(getResources().getStringArray(R.array.checkType)[0]);
            } else if (currentState.equals("2")) {
                centerPlanStatus.setText(getResources().getStringArray(R.array.checkType)[1]);
            }
            pageNo = 1;
            initData(pageNo);
        }
    }


    /**
     * 刷新头部view
     *
     * @param flag
     */
    private void refreshView(boolean flag) {
        if (flag) {
            // With true, the first loaded contract becomes current, which needs mContractList to
            // be loaded and non-empty.
            currentContract = mContractList.getContractList().get(0);
        }
        if (currentContract != null) {
            contractId.setText(currentContract.getContractNO());
            contractName.setText(currentContract.getContractName());
        }
        pageNo = 1;
        initData(pageNo);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so events stop reaching this screen once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                pageNo = 1;
                initData(pageNo);
            }
        }
    }

    /**
     * 显示计划类型
     */
    public void toDoialog(List<TypeInfo> committeeList) {
        // Tag "4" is what onPatrolTypeEvent accepts. The dialog is 100 px narrower than the screen
        // and two fifths of its height.
        DictionaryTypeListDialog dictionaryTypeListDialog = new DictionaryTypeListDialog(this,
                "4", getString(R.string.plan_type),
                committeeList);
        dictionaryTypeListDialog.getWindow().getAttributes().width = MyUtil
                .getScreenWidth(this) - 100;
        dictionaryTypeListDialog.getWindow().getAttributes().height = MyUtil
                .getScreenHeight(this) * 2 / 5;
        dictionaryTypeListDialog.show();
    }

    /**
     * 显示人员
     */
    public void toPersonnelDoialog(List<UserInfo> userList) {
        // Tag "1" is what OnPersonnelEven accepts.
        SelectPersonnelDialog selectPersonnelDialog = new SelectPersonnelDialog(
                this, "1", "发起人",
                userList);
        selectPersonnelDialog.getWindow().getAttributes().width = MyUtil
                .getScreenWidth(this) - 100;
        selectPersonnelDialog.getWindow().getAttributes().height = MyUtil
                .getScreenHeight(this) * 2 / 5;
        selectPersonnelDialog.show();
    }

    /**
     * 显示计划状态
     */
    public void toIssuedStateDialog() {
        // Tag "1" comes back as the StateEven flag. Only the width is set, so the dialog keeps its
        // own height.
        IssuedStateDialog issuedStateDialog = new IssuedStateDialog(
                this, "1", "审核状态选择");
        issuedStateDialog.getWindow().getAttributes().width = MyUtil
                .getScreenWidth(this) - 100;
        issuedStateDialog.show();
    }

    /*
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // A pull resets to page 1, so getPlanList replaces the rows instead of appending.
        pageNo = 1;
        initData(pageNo);
    }


    /*
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Increments before the request; getPlanList appends on success and steps back on failure.
        pageNo++;
        initData(pageNo);
    }
}
