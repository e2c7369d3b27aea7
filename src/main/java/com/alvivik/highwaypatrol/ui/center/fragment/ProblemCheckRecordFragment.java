/*
 * Shows a paged list of problem records, filtered by contract, road, problem status and a start
 * and end date that sit in a header above the list. Loading starts with a contract-list request.
 * Its reply runs refreshView, which fills in the contract fields, clears the road and asks for
 * page 1. Every filter change resets to page 1 and goes through initRecyclerViewData, including
 * the EventBus subscribers, the road dialog callback, the date picker and a returning detail
 * screen. Replies come back through onResponse, where pageNo, requestedPage and pendingRequests
 * decide whether a reply is shown and whether it replaces or extends the list.
 */
package com.alvivik.highwaypatrol.ui.center.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.bigkoo.pickerview.TimePickerView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.ContractEvent;
import com.alvivik.highwaypatrol.api.even.DictionaryTypeEvent;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.logic.center.CenterLogic;
import com.alvivik.highwaypatrol.logic.dictionary.DictionaryLogic;
import com.alvivik.highwaypatrol.logic.patrol.PatrolLogic;
import com.alvivik.highwaypatrol.model.ContractInfo;
import com.alvivik.highwaypatrol.model.ContractListInfo;
import com.alvivik.highwaypatrol.model.ProblemWithConditionInfo;
import com.alvivik.highwaypatrol.model.RoadInfo;
import com.alvivik.highwaypatrol.model.TypeInfo;
import com.alvivik.highwaypatrol.ui.center.adapter.ProblemCheckRecordAdapter;
import com.alvivik.highwaypatrol.ui.patrol.PatrolFinishProblemActivity;
import com.alvivik.highwaypatrol.ui.view.dialog.ContractSelectDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.DictionaryTypeListDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.RoadListDialog;
import com.alvivik.highwaypatrol.util.ClickEventUtils;
import com.alvivik.highwaypatrol.util.MyUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own listener for item clicks, pull-to-refresh, load-more, header clicks and road
 * picks. The first four are wired in setRecyclerView; road picks are wired in showRoadDoialog.
 */
public class ProblemCheckRecordFragment extends BasicFragment implements
        OnItemClickListener, XRecyclerView.LoadingListener, View.OnClickListener, RoadListDialog.OnRoadItemClick {

    @ViewInject(R.id.state_check_record_rv)
    private XRecyclerView mRecyclerView;
    /**
     * Issues the filtered problem query; patrolLogic issues the contract-list request made once
     * the view is set up.
     */
    private CenterLogic conterLogic;
    private PatrolLogic patrolLogic;
    private View header;
    private ProblemCheckRecordAdapter problemAdapter;
    /**
     * Starts empty and is reassigned to each accepted reply's list, so it holds only the latest
     * page, not the whole list shown.
     */
    private List<ProblemWithConditionInfo> problemInfos = new ArrayList<ProblemWithConditionInfo>();
    /**
     * Page last applied to the adapter; it changes only when a reply is accepted, and onLoadMore
     * asks for the page after it.
     */
    private int pageNo = 1;
    /**
     * Page of the most recent request, copied into pageNo when a reply is accepted.
     */
    private int requestedPage = 1;
    /**
     * Requests sent but not yet answered; a reply is applied only when this drops back to zero.
     */
    private int pendingRequests = 0;
    private TextView contractId;
    private TextView contractName;
    private TextView roadName;
    /**
     * Both start as empty objects so their ids can be read for the query before anything is
     * chosen; a fresh RoadInfo is also how a road choice is cleared.
     */
    private ContractInfo currentContract = new ContractInfo();
    private RoadInfo mRoadInfo = new RoadInfo();
    private ContractSelectDialog mContractSelectDialog;
    private ContractListInfo mContractList;
    private TextView status;
    /**
     * Key of the chosen problem status, the 1-based position in R.array.problemType as a string;
     * it stays null until a status is picked and is sent as is.
     */
    private String reviewType;
    private TextView startTime;
    private TextView endTime;
    /**
     * Rebuilt from the string array on every status tap, so it never holds duplicates.
     */
    private List<TypeInfo> mCheckTypeList = new ArrayList<TypeInfo>();


    private TextView status1;
    private DictionaryLogic dictionaryLogic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is undone in onDestroy, so events reach this fragment for its whole
        // life.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflate(inflater, container, R.layout.fragment_state_check_record, this);
    }

    @Override
    protected void afterSetContentView(View view) {
        super.afterSetContentView(view);
        // The logic objects are built with this fragment, and their replies are handled in
        // onResponse by message id.
        conterLogic = registLogic(new CenterLogic(this, getActivity()));
        patrolLogic = registLogic(new PatrolLogic(this, getActivity()));
        dictionaryLogic = registLogic(new DictionaryLogic(this, getActivity()));
        setRecyclerView();

        // The progress shown here is hidden when the contract-list reply arrives.
        showProgress(getString(R.string.loading_text));
        patrolLogic.getContractList("1");
    }

    private void setRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingListener(this);
        // The content view is passed only for layout parameters; attaching is left to
        // addHeaderView.
        header = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_state_check_record_head_disease_item,
                (ViewGroup) getActivity().findViewById(android.R.id.content), false);
        header.findViewById(R.id.rl_center_state_check_road).setOnClickListener(this);
        header.findViewById(R.id.rl_center_state_check_status_type).setOnClickListener(this);

        header.findViewById(R.id.rl_center_state_check_record_starttime).setOnClickListener(this);
        header.findViewById(R.id.rl_center_state_check_record_endtime).setOnClickListener(this);


        header.findViewById(R.id.contract_detail_view).setOnClickListener(this);

        contractId = header.findViewById(R.id.contract_id);
        contractName = header.findViewById(R.id.contract_name);
        roadName = header.findViewById(R.id.tv_center_state_check_road);
        status = header.findViewById(R.id.tv_center_plan_status);
        status1 = header.findViewById(R.id.tv_center_plan_status_1);
        // The header's status label is set in code to read "problem status".
        status1.setText("问题状态");


        startTime = header.findViewById(R.id.tv_patrol_starttime);
        endTime = header.findViewById(R.id.tv_patrol_endtime);

        // The header sits above the adapter's rows, so adapter positions in onItemClick do not
        // count it.
        mRecyclerView.addHeaderView(header);

        // The adapter starts on the empty problemInfos list and is later fed through setDataSource
        // or its own data source.
        problemAdapter = new ProblemCheckRecordAdapter(getActivity(), problemInfos,
                R.layout.layout_state_check_record_item);
        problemAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(problemAdapter);
    }

    /**
     * Records the page and counts the request before sending it, so the reply can be matched in
     * getproblemWithCondition. Empty date fields go out as empty strings, and the page size is
     * fixed at 15.
     */
    private void initRecyclerViewData(int pageNo) {
        showProgress(getString(R.string.loading_text));
        requestedPage = pageNo;
        pendingRequests++;
        conterLogic.problemWithCondition(currentContract.getContractId(), mRoadInfo.getRoadId(), reviewType, startTime.getText().toString(), endTime.getText().toString(), String.valueOf(pageNo), String.valueOf(15));
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        // Each reply is told apart by the id of the call that produced it.
        switch (msg.what) {
            case R.id.getContractList:
                hideProgress();
                getContractList(msg);
                break;
            case R.id.problemWithCondition:
                hideProgress();
                // Both indicators are ended on every reply, because the reply does not say whether
                // a refresh or a load-more started it.
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
                // Keeps the counter from going below zero if more replies arrive than were
                // counted.
                if (pendingRequests > 0) {
                    pendingRequests--;
                }
                getproblemWithCondition(msg);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPatrolTypeEvent(DictionaryTypeEvent event) {
        if (event.getData() != null && event.getType().equals("7")) {
            reviewType = event.getData().getTypeKey();
            status.setText(event.getData().getTypeValue());
            pageNo = 1;
            initRecyclerViewData(pageNo);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContractEventEvent(ContractEvent event) {
        // Type "9" is the tag given to ContractSelectDialog in onClick.
        if (event.getData() != null && event.getType().equals("9")) {
            currentContract = event.getData();
            refreshView();

        }
    }

    /**
     * Page 1 replaces the adapter's data and later pages append to it. Replies that arrive while
     * another request is still pending are dropped, and pageNo becomes the latest requested page.
     */
    public void getproblemWithCondition(Message msg) {
        // Example: after a load-more asks for page 3, a pull-to-refresh sets requestedPage to 1
        // and pendingRequests to 2. The first reply drops the count to 1 and is ignored. The
        // second drops it to 0 and is shown as page 1.
        if (pendingRequests == 0 && checkResponse(msg)) {

            problemInfos = (List<ProblemWithConditionInfo>) ((InfoResult) msg.obj).getData();
            pageNo = requestedPage;
            if (problemAdapter == null) {
                problemAdapter = new ProblemCheckRecordAdapter(getActivity(), problemInfos,
                        R.layout.layout_state_check_record_item);
                problemAdapter.setOnItemClickListener(this);
                mRecyclerView.setAdapter(problemAdapter);
            } else {
                // Page 1 hands the adapter the reply list itself; later pages copy their items
                // into whatever list the adapter already holds.
                if (pageNo == 1) {
                    problemAdapter.setDataSource(problemInfos);
                    problemAdapter.notifyDataSetChanged();
                } else {
                    problemAdapter.getDataSource().addAll(problemInfos);
                    problemAdapter.notifyDataSetChanged();
                }

            }
        }
    }

    private void refreshView() {
        // A contract change also clears the road, because roads are offered from the current
        // contract's own road list.
        if (currentContract != null) {
            contractId.setText(currentContract.getContractNO());
            contractName.setText(currentContract.getContractName());
            mRoadInfo = new RoadInfo();
            roadName.setText("");
        }
        pageNo = 1;
        initRecyclerViewData(pageNo);
    }

    private void getContractList(Message msg) {
        if (checkResponse(msg)) {
            try {
                // This list feeds the contract dialog. The reply only triggers a refresh here and
                // does not change currentContract, and a failed cast is caught and printed.
                mContractList = (ContractListInfo) ((InfoResult) msg.obj).getData();
                if (mContractList != null) {
                    refreshView();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onItemClick(View view, int position) {

        switch (view.getId()) {
            // Only a tap on the row's main layout opens the detail screen; other ids are ignored.
            case R.id.center_state_check_record_rl:
                Intent intent = new Intent(getActivity(), PatrolFinishProblemActivity.class);
                // The detail screen gets the tapped item's contract number and problem id. Request
                // code 100 is matched in onActivityResult, which reloads page 1.
                intent.putExtra("contractNo", problemAdapter.getItem(position).getContract().getContractNO()
                );
                intent.putExtra("problemId", problemAdapter.getItem(position).getProblem().getProblemId());
                startActivityForResult(intent, 100);
                break;
            default:
                break;
        }

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts from the first page with the current filters.
        pageNo = 1;
        initRecyclerViewData(pageNo);
    }

    @Override
    public void onLoadMore() {
        // pageNo advances only when the next page arrives, in getproblemWithCondition, which
        // appends pages above 1.
        initRecyclerViewData(pageNo + 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_center_state_check_record_starttime:
                setTimePickView(startTime);
                break;
            case R.id.rl_center_state_check_record_endtime:
                setTimePickView(endTime);
                break;

            case R.id.rl_center_state_check_road://选择路段
                showRoadDoialog();
                break;
            case R.id.rl_center_state_check_status_type://问题状态
                // Keys are the 1-based array positions; for a three-entry array they are "1", "2"
                // and "3".
                mCheckTypeList.clear();
                for (int i = 0; i < getResources()
                        .getStringArray(R.array.problemType).length; i++) {
                    TypeInfo info = new TypeInfo();
                    info.setTypeKey(String.valueOf(i + 1));
                    info.setTypeValue(
                            getResources().getStringArray(R.array.problemType)[i]);
                    mCheckTypeList.add(info);
                }
                toDoialog(mCheckTypeList);
                break;

            case R.id.contract_detail_view://合同
                // When ClickEventUtils.needRaiseClickEvent() returns true the tap is ignored, so
                // repeated taps do not open stacked dialogs.
                if (ClickEventUtils.needRaiseClickEvent()) {
                    return;
                }
                // Before the contract list has loaded, tapping the contract area does nothing.
                if (mContractList != null) {
                    mContractSelectDialog = new ContractSelectDialog(getActivity(), "9", mContractList.getContractList());
                    // The dialog is 100 px narrower than the screen. Its height is three fifths of
                    // the screen, multiplied first in integer arithmetic, so a 1920 px screen
                    // gives 1152 px.
                    mContractSelectDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(getActivity()) - 100;

                    mContractSelectDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(getActivity()) * 3 / 5;
                    mContractSelectDialog.show();
                }
                break;
            default:
                break;
        }

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens a date picker that writes the chosen day into timeView as yyyy-MM-dd and reloads page
     * 1. Dates that compareData rejects against the current time only raise a toast.
     */
    public void setTimePickView(final TextView timeView) {
        TimePickerView pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                //限制选择日期不能大于当前日期
                if (MyUtil.compareData(new Date(), date)) {
                    //设置选择完成后页面的时间样式
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    // The text must be set before the comparison below, because that comparison
                    // reads both dates back from the text views.
                    timeView.setText(format.format(date));

                    // When both dates are set and the start is later than the end, the field just
                    // edited is cleared. The reload below still runs, without that date.
                    if (!TextUtils.isEmpty(startTime.getText().toString()) && !TextUtils.isEmpty(endTime.getText().toString())) {

                        try {
                            Date startD = format.parse(startTime.getText().toString());
                            Date endD = format.parse(endTime.getText().toString());

                            if (startD.getTime() > endD.getTime()) {
                                timeView.setText("");
                                showToast("结束时间不能小于开始时间");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    //刷新数据
                    pageNo = 1;
                    initRecyclerViewData(pageNo);
                } else {
                    showToast("选择的日期不能大于当前的日期，请重新选择！");
                }


            }
        }).setType(new boolean[]{true, true, true, false, false, false})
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
                .isDialog(true)//是否显示为对话框样式
                .build();
        pvTime.show();
    }

    public void toDoialog(List<TypeInfo> typeList) {
        DictionaryTypeListDialog mDoamDialog = new DictionaryTypeListDialog(getActivity(),
                "7", "问题状态", typeList);
        mDoamDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(getActivity()) - 100;
        DisplayMetrics dm = new DisplayMetrics();
        if (dm.heightPixels < MyUtil.dip2px(getActivity(), 300)) {
            mDoamDialog.getWindow().setLayout(-2, -2);
        } else {
            // Otherwise the height is two fifths of the screen; a 1920 px screen gives 768 px.
            mDoamDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(getActivity()) * 2 / 5;
        }

        mDoamDialog.show();
    }

    public void showRoadDoialog() {

        // Without a road list on the current contract, for example before one is chosen, only a
        // toast is shown.
        if (currentContract.getRoadList() == null) {
            showToast(getString(R.string.contract_id_null));
            return;
        }
        // Tag "5" is checked in onRoadItemClick, and the position it returns indexes the same road
        // list.
        RoadListDialog mRoadListDoalog = new RoadListDialog(getActivity(), "5",
                currentContract.getRoadList());
        mRoadListDoalog.getWindow().getAttributes().width = MyUtil.getScreenWidth(getActivity()) - 100;
        mRoadListDoalog.getWindow().getAttributes().height = MyUtil.getScreenHeight(getActivity()) * 3 / 5;
        mRoadListDoalog.setOnRoadItemClick(this);
        mRoadListDoalog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from request code 100 reloads the list; other results and codes
        // change nothing.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 100:
                        pageNo = 1;
                        initRecyclerViewData(pageNo);
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRoadItemClick(String type, int position) {
        if ("5".equals(type)) {
            // Reads the road from the current contract's list, so the position must come from the
            // dialog built on that same list.
            mRoadInfo = currentContract.getRoadList().get(position);
            roadName.setText(mRoadInfo.getRoadName());
            pageNo = 1;
            initRecyclerViewData(pageNo);
        }
    }
}
