/*
 * Shows a paged list of maintenance notification records under a header of four filters: contract,
 * task type, initiator and issued state. afterSetContentView requests the contract list, and its
 * response loads the first page through refreshView. Each filter dialog reports its choice back as
 * an EventBus event tagged with a short string. The matching handler stores the filter, resets
 * pageNo to 1 and calls initData. Server replies come back through onResponse keyed by
 * message.what. For the list reply, getPlanList replaces the adapter data on page 1 and appends to
 * it on later pages. Registration in onCreate is paired with unregistering in onDestroy.
 */
package com.alvivik.highwaypatrol.ui.center.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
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
import com.alvivik.highwaypatrol.ui.center.adapter.MaintenanceRecordAdapter;
import com.alvivik.highwaypatrol.ui.view.dialog.ContractSelectDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.DictionaryTypeListDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.IssuedStateDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.SelectPersonnelDialog;
import com.alvivik.highwaypatrol.util.ClickEventUtils;
import com.alvivik.highwaypatrol.util.LogUtils;
import com.alvivik.highwaypatrol.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 养护通知单
 */
public class MaintenanceNotificationRecordActivity extends BasicActivity implements OnItemClickListener, XRecyclerView.LoadingListener {


    @ViewInject(R.id.center_maintenance_notification_record_rv)
    private XRecyclerView mRecyclerView;

    /**
     * Created only by the first successful list response; later responses reuse it.
     */
    private MaintenanceRecordAdapter planRecordAdapter;


    /**
     * Holds only the most recently received page, not the whole list.
     */
    private List<PlanWithConditionInfo> planInfos = new ArrayList<>();

    private View header;
    private TextView contractId;
    private TextView contractName;

    /**
     * Null until the contract list response arrives, and the contract dialog is not shown until
     * then.
     */
    private ContractListInfo mContractList;
    private ContractSelectDialog mContractSelectDialog;

    private PatrolLogic patrolLogic;
    private DictionaryLogic dictionaryLogic;


    private CenterLogic centerLogic;
    /**
     * Non-null from the start, so initData can read a contract id before the user picks one. A
     * contract event replaces it.
     */
    private ContractInfo currentContract = new ContractInfo();

    /**
     * Caches the task types after the first fetch, so later taps open the dialog without a
     * request.
     */
    private List<TypeInfo> mCheckTypeList = new ArrayList<>();
    private List<UserInfo> allUserList = new ArrayList<>();

    private TextView centerPlanType;
    private TextView centerPlanPerson;
    private TextView centerPlanStatus;

    /**
     * The filter fields below are sent as query parameters by initData. Each stays empty until its
     * dialog reports a choice.
     */
    private String planTypeId = "";
    private String currentUserId = "";
    private String currentUserName = "";
    private String currentState = "";//是否下发

    /**
     * One-based page counter: onLoadMore increments it, getPlanList decrements it on a failed
     * later page, and every filter change resets it to 1.
     */
    private int pageNo = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_notification_record);
        // Registered before any dialog can post, and @Subscribe handlers below run on the main
        // thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, R.string.info_book, false);
        // Each logic is built with this activity as its callback, so its replies reach onResponse.
        patrolLogic = registLogic(new PatrolLogic(this, this));
        centerLogic = registLogic(new CenterLogic(this, this));
        dictionaryLogic = registLogic(new DictionaryLogic(this, this));
        showProgress(getString(R.string.loading_text));
        // Its response feeds getContractList, which triggers the first list load.
        patrolLogic.getContractList("1");
        // The header is inflated here, and setListener depends on it because it looks up the
        // filter rows inside the header.
        setRecyclerView();
        setListener();
    }

    private void setRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingListener(this);
        // Passing the content view as parent while not attaching lets the root's layout params
        // resolve. addHeaderView then places the header as the first row of the list, so the
        // filters scroll with the records.
        header = LayoutInflater.from(this).inflate(R.layout.layout_maintenance_notification_record_head_item, (ViewGroup) findViewById(android.R.id.content), false);
        contractId = (TextView) header.findViewById(R.id.contract_id);
        contractName = (TextView) header.findViewById(R.id.contract_name);

        contractName = (TextView) header.findViewById(R.id.contract_name);
        centerPlanType = (TextView) header.findViewById(R.id.tv_patrol_type);
        centerPlanPerson = (TextView) header.findViewById(R.id.tv_center_plan_person);
        centerPlanStatus = (TextView) header.findViewById(R.id.tv_center_plan_status);
        mRecyclerView.addHeaderView(header);
    }


    /**
     * Sends all four filters plus the page number and a fixed page size of 15, both as strings.
     * For example, pageNo 3 sends "3" and "15".
     */
    public void initData(int pageNo) {
        showProgress(getString(R.string.loading_text));
        centerLogic.notifyWithCondition(currentContract.getContractId(), planTypeId, currentUserId, currentState, String.valueOf(pageNo), String.valueOf(15));
    }


    @Override
    public void onResponse(Message message) {
        super.onResponse(message);
        // Each branch hides the progress indicator shown when its request was made.
        switch (message.what) {
            case R.id.getContractList:
                hideProgress();
                getContractList(message);
                break;
            case R.id.getDictionaryTypeList:
                hideProgress();
                getDictionaryTypeList(message);
                break;
            case R.id.getUserListWithCondition:
                hideProgress();
                getAllUserListWithCondition(message);
                break;
            case R.id.notifyWithCondition:
                hideProgress();
                // Both indicators are stopped whichever gesture started the load, because one
                // handler serves refresh, load-more and filter reloads.
                mRecyclerView.loadMoreComplete();
                mRecyclerView.refreshComplete();
                getPlanList(message);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only record rows are handled. Each one opens the detail screen with the clicked item's
        // plan id, the current contract, isFromCenter true and type 2.
        switch (view.getId()) {
            case R.id.center_plan_record_rl:
                Intent intent = new Intent(this, PlanRecordDetailActivity.class);
                intent.putExtra("planId", planRecordAdapter.getItem(position).getPlan().getPlanId());
                intent.putExtra("currentContract", currentContract);
                intent.putExtra("isFromCenter", true);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
        }
    }


    public void setListener() {
        header.findViewById(R.id.contract_detail_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("合同选择");
                // When this returns true the tap is dropped. The initiator row below skips this
                // check, so each of its taps issues a request.
                if (ClickEventUtils.needRaiseClickEvent()) {
                    return;
                }
                if (mContractList != null) {
                    // The "7" tag is what onContractEventEvent checks for.
                    mContractSelectDialog = new ContractSelectDialog(MaintenanceNotificationRecordActivity.this, "7", mContractList.getContractList());
                    LayoutParams lp = mContractSelectDialog.getWindow().getAttributes();
                    // On a 1080x1920 screen, this sets width 980 and height 1920*3/5 = 1152.
                    lp.width = MyUtil.getScreenWidth(MaintenanceNotificationRecordActivity.this) - 100;
                    lp.height = MyUtil.getScreenHeight(MaintenanceNotificationRecordActivity.this) * 3 / 5;
                    mContractSelectDialog.show();
                }
            }
        });
        header.findViewById(R.id.rl_center_plan_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("任务类别");
                if (ClickEventUtils.needRaiseClickEvent()) {
                    return;
                }
                selectTypeCheck();
            }
        });
        header.findViewById(R.id.rl_center_plan_person).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("发起人");
                // Users are fetched on every tap and are not cached, unlike the task types.
                showProgress(getString(R.string.loading_text));
                centerLogic.getAllUserListWithCondition();

            }
        });
        header.findViewById(R.id.rl_center_plan_status_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("下发状态");
                if (ClickEventUtils.needRaiseClickEvent()) {
                    return;
                }
                toIssuedStateDialog();

            }
        });
    }


    private void selectTypeCheck() {
        try {
            // Uses the cached list if it is non-empty. Otherwise it requests dictionary type 16,
            // and getDictionaryTypeList opens the dialog when the reply arrives.
            if (mCheckTypeList.size() > 0) {
                toDoialog(mCheckTypeList);
            } else {
                dictionaryLogic.getDictionaryTypeList(16);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void getContractList(Message msg) {
        // If the contract request fails, this returns before refreshView, so no list request is
        // made.
        if (!checkResponse(msg)) {
            return;
        }
        try {
            mContractList = (ContractListInfo) ((InfoResult) msg.obj).getData();
            // Passing false keeps currentContract as it is, fills the header labels from it and
            // reloads page 1.
            refreshView(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void getAllUserListWithCondition(Message msg) {
        if (!checkResponse(msg)) {
            return;
        }
        try {
            InfoResult infoResult = (InfoResult) msg.obj;
            if (infoResult.getData() != null) {
                // Replaces the previous user list. The dialog opens only when the reply carries
                // data.
                allUserList = (List<UserInfo>) infoResult.getData();
                toPersonnelDoialog(allUserList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void getDictionaryTypeList(Message msg) {
        if (!checkResponse(msg)) {
            return;
        }
        try {
            InfoResult infoResult = (InfoResult) msg.obj;
            if (infoResult.getData() != null) {
                // Filling the cache here lets later taps skip the request.
                mCheckTypeList = (List<TypeInfo>) infoResult.getData();
                toDoialog(mCheckTypeList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 种类选择
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPatrolTypeEvent(DictionaryTypeEvent event) {
        if (event.getData() != null && event.getType().equals("4")) {
            planTypeId = event.getData().getTypeKey();
            centerPlanType.setText(event.getData().getTypeValue());
            pageNo = 1;
            initData(pageNo);
        }
    }

    /**
     * 合同选择
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContractEventEvent(ContractEvent event) {
        // Only events tagged "7", which come from the contract dialog built in setListener, update
        // the contract.
        if (event.getData() != null && event.getType().equals("7")) {
            currentContract = event.getData();
            refreshView(false);
        }
    }

    /**
     * 发起人选择
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnPersonnelEven(OncePersonnelEvent event) {
        // "2" matches the tag given to SelectPersonnelDialog in toPersonnelDoialog.
        if (event.getData() != null && event.getType().equals("2")) {
            currentUserId = event.getData().getuId();
            currentUserName = event.getData().getUserName();
            centerPlanPerson.setText(currentUserName);
            pageNo = 1;
            initData(pageNo);
        }
    }

    /**
     * 下发状态改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateEven(StateEven even) {
        // The flag "2" matches the tag passed to IssuedStateDialog. The event's type becomes the
        // state filter.
        if (even.getFlag().equals("2")) {
            currentState = even.getType();
            // "1" shows the first entry of the MaintenanceType array and "3" shows the second. Any
            // other value leaves the label as it was but is still sent as the filter.
            if (currentState.equals("1")) {
                centerPlanStatus.setText(getResources().getStringArray(R.array.MaintenanceType)[0]);
            } else if (currentState.equals("3")) {
                centerPlanStatus.setText(getResources().getStringArray(R.array.MaintenanceType)[1]);
            }
            pageNo = 1;
            initData(pageNo);
        }
    }


    /**
     * 列表
     */
    public void getPlanList(Message msg) {
        if (!checkResponse(msg)) {
            // Rolling back after a failed later page makes the next load-more ask for the same
            // page again. For example, if page 2 fails, pageNo returns to 1 and the next load-more
            // requests 2. A failed page 1 stays at 1.
            if (pageNo > 1) pageNo--;
            return;
        }
        planInfos = (List<PlanWithConditionInfo>) ((InfoResult) msg.obj).getData();
        // The first successful reply creates the adapter with this page and attaches the
        // item-click callback.
        if (planRecordAdapter == null) {
            planRecordAdapter = new MaintenanceRecordAdapter(this, planInfos, R.layout.layout_plan_record_item);
            mRecyclerView.setAdapter(planRecordAdapter);
            planRecordAdapter.setOnItemClickListener(this);
        } else {
            // Page 1, from a refresh or filter change, replaces the rows; any later page is
            // appended to the adapter's existing data.
            if (pageNo == 1) {
                planRecordAdapter.setDataSource(planInfos);
                planRecordAdapter.notifyDataSetChanged();
            } else {
                planRecordAdapter.getDataSource().addAll(planInfos);
                planRecordAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Passing true would select the first contract in the fetched list. Either way, the header
     * shows the current contract and page 1 is reloaded.
     */
    private void refreshView(boolean isCurrent) {
        if (isCurrent) {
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
        // Paired with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }


    public void toDoialog(List<TypeInfo> typeInfos) {
        // The "4" tag routes the chosen type to onPatrolTypeEvent. The dialog is sized to screen
        // width minus 100 and two fifths of the screen height.
        DictionaryTypeListDialog dialog = new DictionaryTypeListDialog(this, "4", getString(R.string.task_type), typeInfos);
        LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = MyUtil.getScreenWidth(MaintenanceNotificationRecordActivity.this) - 100;
        lp.height = MyUtil.getScreenHeight(MaintenanceNotificationRecordActivity.this) * 2 / 5;
        dialog.show();
    }


    public void toPersonnelDoialog(List<UserInfo> userInfos) {
        // The "2" tag routes the chosen user to OnPersonnelEven.
        SelectPersonnelDialog dialog = new SelectPersonnelDialog(this, "2", "发起人", userInfos);
        LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = MyUtil.getScreenWidth(MaintenanceNotificationRecordActivity.this) - 100;
        lp.height = MyUtil.getScreenHeight(MaintenanceNotificationRecordActivity.this) * 2 / 5;
        dialog.show();
    }

    public void toIssuedStateDialog() {
        // The "2" tag is matched against the event's flag in onStateEven. Only the width is set
        // here, so the height is left at the dialog's own value.
        IssuedStateDialog dialog = new IssuedStateDialog(this, "2", "下发状态选择");
        LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = MyUtil.getScreenWidth(MaintenanceNotificationRecordActivity.this) - 100;
        dialog.show();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts over from page 1 with the current filters.
        pageNo = 1;
        initData(pageNo);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request is sent, and getPlanList undoes the step if the
        // reply fails.
        pageNo = pageNo + 1;
        initData(pageNo);
    }
}
