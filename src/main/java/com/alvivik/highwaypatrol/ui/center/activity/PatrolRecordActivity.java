/*
 * Shows a paged list of patrol, inspection or repair records for one contract, filtered by type
 * and by person. The integer extra "record_type" (1, 2 or 3) chooses the title, the header labels,
 * which CenterLogic query runs and which filter dialogs open. afterSetContentView requests the
 * contract list, and its reply triggers the first page load. The filter dialogs report the user's
 * choice back as EventBus events whose handlers update the shared filter fields, reset pageNo to 1
 * and query again. Every server reply arrives in onResponse and is routed by message id to a
 * handler that updates the adapter or opens a dialog.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.ContractEvent;
import com.alvivik.highwaypatrol.api.even.DictionaryTypeEvent;
import com.alvivik.highwaypatrol.api.even.NoticeStatusEven;
import com.alvivik.highwaypatrol.api.even.OncePersonnelEvent;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.logic.center.CenterLogic;
import com.alvivik.highwaypatrol.logic.dictionary.DictionaryLogic;
import com.alvivik.highwaypatrol.logic.patrol.PatrolLogic;
import com.alvivik.highwaypatrol.model.CheckRecordWithConditionInfo;
import com.alvivik.highwaypatrol.model.ContractInfo;
import com.alvivik.highwaypatrol.model.ContractListInfo;
import com.alvivik.highwaypatrol.model.NoticeStatusInfo;
import com.alvivik.highwaypatrol.model.TypeInfo;
import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.ui.center.adapter.PatrolRecordAdapter;
import com.alvivik.highwaypatrol.ui.view.dialog.ContractSelectDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.DictionaryTypeListDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.SelectNoticeDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.SelectPersonnelDialog;
import com.alvivik.highwaypatrol.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the list's refresh and load-more listener, the adapter's row-click listener and the
 * click listener for the three header filter rows.
 */
public class PatrolRecordActivity extends BasicActivity implements XRecyclerView.LoadingListener, OnItemClickListener, View.OnClickListener {
    private View mHeadView;
    private PatrolLogic patrolLogic;
    private CenterLogic centerLogic;
    private DictionaryLogic dictionaryLogic;
    private PatrolRecordAdapter mAdapter;
    /**
     * Holds only the most recent page returned; it is replaced on each reply, and pages build up
     * in the adapter's data source instead.
     */
    private List<CheckRecordWithConditionInfo> mList = new ArrayList<>();

    private XRecyclerView mRecyclerView;
    private TextView mCheckTypeTextView;
    private TextView mCheckUserTextView;
    private TextView contractId;
    private TextView contractName;
    private TextView centerPatrolType;
    private TextView centerPatrolPerson;
    private List<UserInfo> allUserList = new ArrayList<>();
    private List<TypeInfo> mCheckTypeList = new ArrayList<>();
    private ContractSelectDialog mContractSelectDialog;
    /**
     * Stays null until a contract-list reply succeeds, and until then taps on the contract header
     * row do nothing.
     */
    private ContractListInfo mContractList;
    /**
     * Starts as an empty ContractInfo so that initData can call getContractId before any contract
     * has been chosen.
     */
    private ContractInfo currentContract = new ContractInfo();
    /**
     * These three filter values start empty and are sent to the query exactly as stored until an
     * event handler replaces them.
     */
    private String planTypeKey = "";
    private String currentUserId = "";
    private String currentUserName = "";
    /**
     * Any value other than 1, 2 or 3 (including the default 0 when the extra is missing) only sets
     * a title and makes initData send no request.
     */
    private int mRecordType;
    /**
     * One-based page counter: filter changes and refresh set it to 1, load-more increments it, and
     * a failed record reply decrements it.
     */
    private int pageNo = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patrol_record_layout);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        mRecordType = getIntent().getIntExtra("record_type", 0);
        patrolLogic = registLogic(new PatrolLogic(this, this));
        centerLogic = registLogic(new CenterLogic(this, this));
        dictionaryLogic = registLogic(new DictionaryLogic(this, this));
        // The progress shown here is hidden in onResponse when the contract-list reply arrives.
        showProgress(getString(R.string.loading_text));
        patrolLogic.getContractList("1");
        initView();
        // Must run after initView, because it writes to header text views that initView looks up.
        setTitleBar();
    }

    private void setTitleBar() {
        // In the default branch the header labels keep whatever text the layout gives them.
        switch (mRecordType) {
            case 1:
                setTitleBar(true, getResources().getString(R.string.patrol_record), false);
                mCheckTypeTextView.setText(getResources().getString(R.string.patrol_type));
                mCheckUserTextView.setText(getResources().getString(R.string.patrol_person));
                break;
            case 2:
                setTitleBar(true, getResources().getString(R.string.check_record), false);
                mCheckTypeTextView.setText(getResources().getString(R.string.check_type));
                mCheckUserTextView.setText(getResources().getString(R.string.check_person));
                break;
            case 3:
                setTitleBar(true, getResources().getString(R.string.repair_record), false);
                mCheckTypeTextView.setText(getResources().getString(R.string.check_type_status));
                mCheckUserTextView.setText(getResources().getString(R.string.repair_person));
                break;
            default:
                setTitleBar(true, getResources().getString(R.string.patrol_record), false);
                break;
        }
    }

    private void initView() {
        mRecyclerView = (XRecyclerView) findViewById(R.id.rv);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setLoadingListener(this);
        // The header is inflated with the content view as parent only for layout parameters, is
        // not attached there, and is then added as the list header.
        mHeadView = LayoutInflater.from(this).inflate(R.layout.include_patrol_record_head, (ViewGroup) findViewById(android.R.id.content), false);
        mRecyclerView.addHeaderView(mHeadView);
        mCheckTypeTextView = (TextView) mHeadView.findViewById(R.id.tv_patrol_type_info);
        mCheckUserTextView = (TextView) mHeadView.findViewById(R.id.center_patrol_user);
        contractId = (TextView) mHeadView.findViewById(R.id.contract_id);
        contractName = (TextView) mHeadView.findViewById(R.id.contract_name);
        centerPatrolType = (TextView) mHeadView.findViewById(R.id.tv_patrol_type);
        centerPatrolPerson = (TextView) mHeadView.findViewById(R.id.tv_patrol_person);
        // All three header rows share onClick, which tells them apart by view id.
        mHeadView.findViewById(R.id.ll_top_view).setOnClickListener(this);
        mHeadView.findViewById(R.id.rl_patrol_type).setOnClickListener(this);
        mHeadView.findViewById(R.id.rl_end).setOnClickListener(this);
    }

    /**
     * Types 1 and 2 send the same query, and type 3 uses the status query; the page size is fixed
     * at "15". For any other type no request is sent and no progress is shown.
     */
    private void initData(int page) {
        switch (mRecordType) {
            case 1://巡检
                showProgress(getString(R.string.loading_text));
                centerLogic.checkRecordWithCondition(currentContract.getContractId(), planTypeKey, currentUserId, "" + page, "15");
                break;
            case 2://巡查
                showProgress(getString(R.string.loading_text));
                centerLogic.checkRecordWithCondition(currentContract.getContractId(), planTypeKey, currentUserId, "" + page, "15");
                break;
            case 3://养护
                showProgress(getString(R.string.loading_text));
                centerLogic.statusCheckRecordWithCondition(currentContract.getContractId(), planTypeKey, currentUserId, "" + page, "15");
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes getcheckRecordWithCondition replace the adapter data instead
        // of appending to it.
        pageNo = 1;
        initData(pageNo);
    }

    @Override
    public void onLoadMore() {
        // The counter is raised before the request and rolled back on failure. For example, if
        // page 3 fails, pageNo returns to 2, so the next load-more asks for page 3 again.
        pageNo++;
        initData(pageNo);
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.getUserListWithCondition://查询人员
                hideProgress();
                getAllUserListWithCondition(msg);
                break;
            case R.id.getContractList://获取合同列表
                hideProgress();
                getContractList(msg);
                break;
            case R.id.checkRecordWithCondition: //巡检
                hideProgress();
                mRecyclerView.loadMoreComplete();
                mRecyclerView.refreshComplete();
                getcheckRecordWithCondition(msg);
                break;
            case R.id.statusCheckRecordWithCondition: //养护
                hideProgress();
                mRecyclerView.loadMoreComplete();
                mRecyclerView.refreshComplete();
                getcheckRecordWithCondition(msg);
                break;
            case R.id.statusNotifyList: //通知单列表
                hideProgress();
                getStatusNotifyList(msg);
                break;
            case R.id.getDictionaryTypeList://巡检类型
                hideProgress();
                getDictionaryTypeList(msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (view == null) return;
        switch (view.getId()) {
            case R.id.root_view:
                Intent intent = new Intent(this, PatrolRecordDetailActivity.class);
                intent.putExtra("record_type", mRecordType);
                intent.putExtra("data", mAdapter.getItem(position));
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) return;
        switch (view.getId()) {
            case R.id.ll_top_view://顶部合同列表
                // The dialog is tagged "8", which is the tag onContractEventEvent accepts. Its
                // size is set to the screen width minus 100 and three fifths of the screen height,
                // so a 1920-pixel-tall screen gives a height of 1152.
                if (mContractList != null) {
                    mContractSelectDialog = new ContractSelectDialog(this, "8", mContractList.getContractList());
                    Window dialogWindow = mContractSelectDialog.getWindow();
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.width = MyUtil.getScreenWidth(this) - 100;
                    lp.height = (MyUtil.getScreenHeight(this) * 3) / 5;
                    mContractSelectDialog.show();
                }
                break;
            case R.id.rl_patrol_type: //巡检类型
                // Types 1 and 2 choose from dictionary check types. Type 3 requests notice
                // statuses, and getStatusNotifyList opens their dialog from the reply.
                switch (mRecordType) {
                    case 1:
                        selectTypeCheck();
                        break;
                    case 2:
                        selectTypeCheck();
                        break;
                    case 3:
                        centerLogic.statusNotifyList();
                        break;
                }
                break;
            case R.id.rl_end://人员列表
                // The user list is requested again on every tap; unlike the check types, it is not
                // reused.
                showProgress(getString(R.string.loading_text));
                centerLogic.getAllUserListWithCondition();
                break;

        }
    }

    /**
     * Both callers pass false, so currentContract is kept as it is rather than replaced by the
     * list's first entry. Passing true would fail on an empty contract list.
     */
    private void refreshView(boolean isFirst) {
        if (isFirst) currentContract = mContractList.getContractList().get(0);
        if (currentContract != null) {
            contractId.setText(currentContract.getContractNO());
            contractName.setText(currentContract.getContractName());
        }
        // A contract change restarts paging so that the new contract's first page replaces the old
        // rows.
        pageNo = 1;
        initData(pageNo);
    }

    /**
     * 获取合同列表
     */
    private void getContractList(Message msg) {
        // checkResponse decides success. A cast failure is printed and swallowed, which leaves the
        // header and the list unchanged.
        if (checkResponse(msg)) {
            try {
                mContractList = (ContractListInfo) ((InfoResult) msg.obj).getData();
                if (mContractList != null) {
                    refreshView(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty status list does not open a dialog and instead shows the server's description as a
     * toast.
     */
    public void getStatusNotifyList(Message msg) {
        if (checkResponse(msg)) {
            InfoResult result = (InfoResult) msg.obj;
            if (((List) result.getData()).size() > 0) {
                toSelectNoticeDialog((List<NoticeStatusInfo>) result.getData());
            } else {
                showToast(result.getDesc());
            }
        }
    }

    /**
     * The first reply creates the adapter over the returned list. After that, page 1 replaces the
     * data source and later pages are appended to it. For example, two pages of 15 rows leave 30
     * rows in the adapter.
     */
    public void getcheckRecordWithCondition(Message msg) {
        if (checkResponse(msg)) {
            mList = (List<CheckRecordWithConditionInfo>) ((InfoResult) msg.obj).getData();
            if (mAdapter == null) {
                mAdapter = new PatrolRecordAdapter(this, mList, R.layout.patrol_record_item);
                mAdapter.setItemCliclkListener(this);
                mAdapter.setRecordType(mRecordType);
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
        } else {
            // On a failed response the page counter steps back, and an adapter is installed only
            // if none exists yet.
            if (pageNo > 1) pageNo--;
            if (mAdapter == null) {
                mAdapter = new PatrolRecordAdapter(this, mList, R.layout.patrol_record_item);
                mAdapter.setItemCliclkListener(this);
                mAdapter.setRecordType(mRecordType);
                mRecyclerView.setAdapter(mAdapter);
            }
        }
    }

    /**
     * 选择巡检类型
     */
    private void selectTypeCheck() {
        // The types are fetched only while the cache is empty. Later taps reuse mCheckTypeList,
        // and getDictionaryTypeList opens the dialog after the first fetch.
        try {
            if (mCheckTypeList.size() > 0) {
                toDoialog(mCheckTypeList);
            } else {
                dictionaryLogic.getDictionaryTypeList(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取巡检类型
     */
    private void getDictionaryTypeList(Message msg) {
        // Stores the fetched types so that selectTypeCheck can open the dialog later without
        // another request.
        if (checkResponse(msg)) {
            try {
                InfoResult result = (InfoResult) msg.obj;
                if (result.getData() != null) {
                    mCheckTypeList = (List<TypeInfo>) result.getData();
                    toDoialog(mCheckTypeList);//巡检类型
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取人员数据
     */
    private void getAllUserListWithCondition(Message msg) {
        // The list is kept in allUserList, but onClick fetches it again on every tap anyway.
        if (checkResponse(msg)) {
            try {
                InfoResult result = (InfoResult) msg.obj;
                if (result.getData() != null) {
                    allUserList = (List<UserInfo>) result.getData();
                    toPersonnelDoialog(allUserList);//人员列表
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Accepts only events tagged "8", the tag this screen gives its contract dialog, then updates
     * the header and reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContractEventEvent(ContractEvent event) {
        if (event.getData() != null && event.getType().equals("8")) {
            currentContract = event.getData();
            refreshView(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPatrolTypeEvent(DictionaryTypeEvent event) {
        if (event.getData() != null && event.getType().equals("6")) {
            planTypeKey = event.getData().getTypeKey();
            centerPatrolType.setText(event.getData().getTypeValue());
            pageNo = 1;
            initData(pageNo);
        }
    }

    /**
     * There is no tag check here, so any NoticeStatusEven reloads the list. The status number
     * serves as both the query filter and the header text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPatrolTypeEvent(NoticeStatusEven even) {
        if (even.getData() != null) {
            planTypeKey = even.getData().getStatusNO();
            centerPatrolType.setText(even.getData().getStatusNO());
            pageNo = 1;
            initData(pageNo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnPersonnelEven(OncePersonnelEvent event) {
        // The "3" tag matches the personnel dialog opened in toPersonnelDoialog. The user id
        // filters the query and the user name fills the header.
        if (event.getData() != null && event.getType().equals("3")) {
            currentUserId = event.getData().getuId();
            currentUserName = event.getData().getUserName();
            centerPatrolPerson.setText(currentUserName);
            pageNo = 1;
            initData(pageNo);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so that the destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }


    /**
     * 选择人员
     */
    public void toPersonnelDoialog(List<UserInfo> list) {
        // The dialog title depends on the record type and stays empty for any other type.
        String titleStr = "";
        if (mRecordType == 2) {
            titleStr = "巡查人员";
        } else if (mRecordType == 1) {
            titleStr = "巡检人员";
        } else if (mRecordType == 3) {
            titleStr = "查验人员";
        }
        // The "3" tag passed here is how OnPersonnelEven recognises this dialog's selection.
        SelectPersonnelDialog dialog = new SelectPersonnelDialog(this, "3", titleStr, list);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = MyUtil.getScreenWidth(this) - 100;
        lp.height = (MyUtil.getScreenHeight(this) * 2) / 5;
        dialog.show();
    }


    public void toDoialog(List<TypeInfo> list) {
        // The default title covers record types outside 1 to 3. The "6" tag below is what
        // onPatrolTypeEvent(DictionaryTypeEvent) checks for.
        String title = "巡查类型";
        if (mRecordType == 1) {
            title = "巡检类型";
        } else if (mRecordType == 2) {
            title = "巡查类型";
        } else if (mRecordType == 3) {
            title = "查验类型";
        }
        DictionaryTypeListDialog dialog = new DictionaryTypeListDialog(this, "6", title, list);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = MyUtil.getScreenWidth(this) - 100;
        lp.height = (MyUtil.getScreenHeight(this) * 2) / 5;
        dialog.show();
    }

    public void toSelectNoticeDialog(List<NoticeStatusInfo> list) {
        // This dialog gets no tag, which matches the untagged NoticeStatusEven handler.
        SelectNoticeDialog dialog = new SelectNoticeDialog(this, list);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = MyUtil.getScreenWidth(this) - 100;
        lp.height = (MyUtil.getScreenHeight(this) * 2) / 5;
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 100 from the detail screen reloads page 1; any other
        // result leaves the list as it is.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 100:
                        pageNo = 1;
                        initData(pageNo);
                        break;
                }
                break;
        }
    }
}
