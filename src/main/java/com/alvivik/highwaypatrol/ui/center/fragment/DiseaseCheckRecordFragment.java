/*
 * Shows a paged, filterable list of disease records and lets the user filter it by contract, road,
 * status and date range. Setup requests the contract list, and when it arrives refreshView fills
 * the header and asks for page 1. Each filter change resets pageNo to 1 and re-queries through
 * initRecyclerViewData. Contract and status choices come back as EventBus events, road choices
 * through the RoadListDialog callback, and dates from the time picker. Responses are dispatched by
 * onResponse on msg.what, and getDiseaseWithCondition either replaces or appends rows depending on
 * pageNo. planType comes from the user's menu and picks the status labels and the screen opened
 * when a row is tapped.
 */
package com.alvivik.highwaypatrol.ui.center.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.bigkoo.pickerview.TimePickerView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.ContractEvent;
import com.alvivik.highwaypatrol.api.even.DictionaryTypeEvent;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.logic.center.CenterLogic;
import com.alvivik.highwaypatrol.logic.dictionary.DictionaryLogic;
import com.alvivik.highwaypatrol.logic.patrol.PatrolLogic;
import com.alvivik.highwaypatrol.model.ContractInfo;
import com.alvivik.highwaypatrol.model.ContractListInfo;
import com.alvivik.highwaypatrol.model.DiseaseWithConditionInfo;
import com.alvivik.highwaypatrol.model.MenuInfo;
import com.alvivik.highwaypatrol.model.RoadInfo;
import com.alvivik.highwaypatrol.model.TypeInfo;
import com.alvivik.highwaypatrol.ui.center.adapter.DiseaseCheckRecordAdapter;
import com.alvivik.highwaypatrol.ui.maintenance.MaintenanceInformActivity;
import com.alvivik.highwaypatrol.ui.patrol.PatrolFinishDiseaseActivity;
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
 * @description 病害检查记录
 */

public class DiseaseCheckRecordFragment extends BasicFragment implements OnItemClickListener, XRecyclerView.LoadingListener, View.OnClickListener, RoadListDialog.OnRoadItemClick {

    /**
     * Filled from the layout through the ViewInject annotation; setRecyclerView dereferences it,
     * so it must be bound before afterSetContentView configures the list.
     */
    @ViewInject(R.id.state_check_record_rv)
    private XRecyclerView mRecyclerView = null;  //结果列表

    private DiseaseCheckRecordAdapter diseaseAdapter;
    private CenterLogic conterLogic;
    private PatrolLogic patrolLogic;
    private DictionaryLogic dictionaryLogic;

    /**
     * Holds only the last page received: getDiseaseWithCondition reassigns it, so this empty list
     * just seeds the adapter built in setRecyclerView.
     */
    private List<DiseaseWithConditionInfo> diseaseInfo = new ArrayList<>();
    private View header;
    /**
     * Page index sent with each query, starting at 1: every filter change and pull-to-refresh
     * resets it to 1, onLoadMore increments it, and a failed later page decrements it.
     */
    private int pageNo = 1;

    private String mStartTime = "";
    private String mEndTime = "";
    private TextView contractId;   //合同编号
    private TextView contractName;   //合同名称
    private TextView roadName;
    private TextView status,status1;
    private TextView startTime;
    private TextView endTime;

    /**
     * Stays null until getContractList succeeds; while null, tapping the contract header opens no
     * dialog.
     */
    private ContractListInfo mContractList;
    /**
     * Starts as an empty ContractInfo so initRecyclerViewData and showRoadDoialog can call its
     * getters before any contract event arrives.
     */
    private ContractInfo currentContract = new ContractInfo();//当前合同
    private ContractSelectDialog mContractSelectDialog;

    /**
     * Replaced by a fresh empty RoadInfo whenever the contract changes, so a road from the
     * previous contract is not sent with the new one.
     */
    private RoadInfo mRoadInfo = new RoadInfo();//当前路段
    private List<TypeInfo> mCheckTypeList = new ArrayList<>(); //病害状态list
    /**
     * Null until a status is picked in the dictionary dialog; it is passed to the query unchanged.
     */
    private String reviewType;  //状态

    private List<MenuInfo> data; //菜单列表

    /**
     * Remains 0 until selectPlanType runs, and stays 0 if the menu list is empty.
     */
    private int planType = 0; //菜单含模块3时planType = 1，否则planType = 2

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onContractEventEvent and onPatrolTypeEvent receive dialog selections;
        // it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflate(inflater,container,R.layout.fragment_state_check_record,this);
    }

    @Override
    protected void afterSetContentView(View view) {
        super.afterSetContentView(view);
        // Each registered logic reports back through onResponse, where msg.what identifies the
        // request.
        conterLogic = registLogic(new CenterLogic(this, getActivity()));  //注册病害
        patrolLogic = registLogic(new PatrolLogic(this, getActivity()));

        //注册字典
        dictionaryLogic = registLogic(new DictionaryLogic(this, getActivity()));

        // Both response cases in onResponse hide this progress indicator.
        showProgress(getString(R.string.loading_text));
        //请求合同列表
        patrolLogic.getContractList("1");//获取合同列表

        data = MyDroid.getsInstance().getUserInfo().getMenu();
        // Must run before setRecyclerView, because the adapter is constructed with the current
        // planType.
        selectPlanType();

        setRecyclerView();
    }

    /**
     *@description 根据菜单模块确定planType：含模块3时为1，否则为2
     */
    private void selectPlanType(){
        // The loop stops at the first module whose id contains "3" as a substring. For example,
        // ids "1" and "23" give planType 1, because "23" contains "3"; ids "1" and "2" leave it at
        // 2.
        for (int i=0;i<data.size();i++){
            if (data.get(i).getModuleId().contains("3")){
                    planType = 1;
                    break;
            } else {
                planType = 2;
            }
        }
    }

    /**
     *@description 设置recyclerView相关
     */
    private void setRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);  //设置为竖向滑动
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(22);//设置刷新样式
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);//设置下拉图标
        mRecyclerView.setLoadingListener(this);


        // The content root is passed only so the header gets layout params; with false it is not
        // attached there, and XRecyclerView adds it as a list header.
        header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_state_check_record_head_disease_item, (ViewGroup) getActivity().findViewById(android.R.id.content),false);
        header.findViewById(R.id.rl_center_state_check_road).setOnClickListener(this);
        header.findViewById(R.id.rl_center_state_check_status_type).setOnClickListener(this);
        header.findViewById(R.id.rl_center_state_check_record_starttime).setOnClickListener(this);
        header.findViewById(R.id.rl_center_state_check_record_endtime).setOnClickListener(this);
        header.findViewById(R.id.contract_detail_view).setOnClickListener(this);

        //合同编号
        contractId = header.findViewById(R.id.contract_id);
        //合同名称
        contractName = header.findViewById(R.id.contract_name);
        //路段名称
        roadName = header.findViewById(R.id.tv_center_state_check_road);
        //状态
        status = header.findViewById(R.id.tv_center_plan_status);
        status1 = header.findViewById(R.id.tv_center_plan_status_1);
        // The shared header layout is relabelled here so the status row reads as disease status.
        status1.setText("病害状态");
        //开始时间、结束时间
        startTime = header.findViewById(R.id.tv_patrol_starttime);
        endTime = header.findViewById(R.id.tv_patrol_endtime);
        // The header is added before the adapter is set, so it sits above the record rows.
        mRecyclerView.addHeaderView(header);
        diseaseAdapter = new DiseaseCheckRecordAdapter(getActivity(), diseaseInfo, R.layout.layout_state_check_record_item,planType);
        diseaseAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(diseaseAdapter);
    }

    /**
     * The date filters are read straight from the header TextViews. The page size is fixed at 15
     * and the last argument is always "0".
     */
    private void initRecyclerViewData(int pageNo){
        conterLogic.diseaseWithCondition(currentContract.getContractId(), mRoadInfo.getRoadId(), reviewType, startTime.getText().toString(), endTime.getText().toString(), String.valueOf(pageNo), String.valueOf(15), "0"); //病害列表
    }

    /**
     * @description: 请求统一回调
     */
    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.diseaseWithCondition: //病害按条件查询列表
                hideProgress();
                // Both completions are called whichever gesture started the load, even on a failed
                // response, so any spinner that is showing stops.
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
                getDiseaseWithCondition(msg);
                break;
            case R.id.getContractList:
                hideProgress();
                getContractList(msg);
                break;
        }
    }

    /**
     * Type "10" matches the type given to ContractSelectDialog in onClick; events with other types
     * or null data are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//主线程回调
    public void onContractEventEvent(ContractEvent contractEvent) {
        if (contractEvent.getData() != null) {
            if (contractEvent.getType().equals("10")) {
                currentContract = contractEvent.getData();
                refreshView();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//主线程回调
    public void onPatrolTypeEvent(DictionaryTypeEvent dictionaryTypeEvent) {
        if (dictionaryTypeEvent.getData() != null) {
            if (dictionaryTypeEvent.getType().equals("8")) { //病害字典类型
                // The key is the array index as a string, as built in onClick; for example, the
                // third entry has key "2".
                reviewType = dictionaryTypeEvent.getData().getTypeKey();
                status.setText(dictionaryTypeEvent.getData().getTypeValue());
                pageNo = 1;
                initRecyclerViewData(pageNo);
            }
        }
    }


    /**
     * Shows the selected contract, clears the road filter, and restarts paging from page 1.
     */
    private void refreshView() {
        if(currentContract != null){
            contractId.setText(currentContract.getContractNO());
            contractName.setText(currentContract.getContractName());
            mRoadInfo = new RoadInfo(); //重置路段
            roadName.setText("");
        }
        pageNo = 1;
        initRecyclerViewData(pageNo);
    }

    private void getContractList(Message msg) {
        // If the cast or getData fails, the exception is printed and swallowed, and mContractList
        // keeps its earlier value.
        if (checkResponse(msg)) {
            try {
                InfoResult infoResult = (InfoResult) msg.obj;
                mContractList = (ContractListInfo) infoResult.getData();//合同数据初始化
                if (mContractList != null) {
                    refreshView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *@description 设置病害列表
     */
    public void getDiseaseWithCondition(Message message) {
        if (checkResponse(message)) {
            InfoResult result = (InfoResult) message.obj;
            // This unchecked cast assumes the diseaseWithCondition response carries a list of
            // DiseaseWithConditionInfo.
            diseaseInfo = (List<DiseaseWithConditionInfo>) result.getData();
            // If no adapter exists yet, one is built from this page; otherwise the existing
            // adapter is updated in place.
            if (diseaseAdapter == null) {
                diseaseAdapter = new DiseaseCheckRecordAdapter(getActivity(), diseaseInfo, R.layout.layout_state_check_record_item,planType);
                diseaseAdapter.setOnItemClickListener(this);
                mRecyclerView.setAdapter(diseaseAdapter);
            } else {
                // Page 1 replaces the rows and later pages append them. For example, two full
                // pages of 15 leave 30 rows.
                if (pageNo == 1) {
                    diseaseAdapter.setDataSource(diseaseInfo);
                    diseaseAdapter.notifyDataSetChanged();
                } else {
                    diseaseAdapter.getDataSource().addAll(diseaseInfo);
                    diseaseAdapter.notifyDataSetChanged();
                }
            }
        } else if (pageNo > 1) {
            pageNo--;
        }
    }

    /**
     * @param view     点击view
     * @param position 数据下标
     * @description: item点击回调
     */
    @Override
    public void onItemClick(View view, int position) {
        // With planType 1 only the disease id is passed on; otherwise the contract and disease
        // objects are passed under the keys "contrat" and "disease".
        if (view.getId() ==  R.id.center_state_check_record_rl) {
            if (planType == 1) {
                Intent intent = new Intent(getActivity(),PatrolFinishDiseaseActivity.class);
                intent.putExtra("diseaseId", diseaseAdapter.getItem(position).getDisease().getDiseaseId());
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(),MaintenanceInformActivity.class);
                intent.putExtra("contrat", diseaseAdapter.getItem(position).getContract());
                intent.putExtra("disease", diseaseAdapter.getItem(position).getDisease());
                Log.e("aaa",diseaseAdapter.getItem(position).getContract().getContractId()+"//"+diseaseAdapter.getItem(position).getDisease().getDiseaseRoad().getRoadName());
                startActivity(intent);
            }
        }

    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        pageNo = 1;
        initRecyclerViewData(pageNo);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // The page is advanced before the request is sent, and getDiseaseWithCondition undoes this
        // if the response fails.
        pageNo++;
        initRecyclerViewData(pageNo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contract_detail_view:
                // When ClickEventUtils.needRaiseClickEvent returns true, the tap is dropped.
                if (ClickEventUtils.needRaiseClickEvent())
                    return;
                if (mContractList != null) {
                    mContractSelectDialog = new ContractSelectDialog(getActivity(), "10", mContractList.getContractList());
                    // The dialog is sized relative to the screen. For example, a 1080x1920 screen
                    // gives a width of 980 and a height of 1920*3/5 = 1152.
                    mContractSelectDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(getActivity()) - 100;
                    mContractSelectDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(getActivity()) * 3 / 5;
                    mContractSelectDialog.show();
                }
                break;
            case R.id.rl_center_state_check_record_starttime:
                setTimePickView(startTime);
                break;
            case R.id.rl_center_state_check_record_endtime:
                setTimePickView(endTime);
                break;
            case R.id.rl_center_state_check_road:
                showRoadDoialog();
                break;
            case R.id.rl_center_state_check_status_type:
                // The status list is rebuilt on every tap from the array that planType selects, so
                // entries never accumulate across taps.
                mCheckTypeList.clear();
                if (planType == 1){
                    for (int i = 0; i < getResources().getStringArray(R.array.DiseaseTypePlan).length; i++) {
                        TypeInfo typeinfo = new TypeInfo();
                        typeinfo.setTypeKey(String.valueOf(i));
                        typeinfo.setTypeValue(getResources().getStringArray(R.array.DiseaseTypePlan)[i]);
                        mCheckTypeList.add(typeinfo);
                    }
                } else {
                    for (int i = 0; i < getResources().getStringArray(R.array.DiseaseTypeNotice).length; i++) {
                        TypeInfo typeinfo = new TypeInfo();
                        typeinfo.setTypeKey(String.valueOf(i));
                        typeinfo.setTypeValue(getResources().getStringArray(R.array.DiseaseTypeNotice)[i]);
                        mCheckTypeList.add(typeinfo);
                    }

                }

                toDoialog(mCheckTypeList);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to a fragment that has been
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * @param timeView 展示view
     * @description 时间选择器
     */
    public void setTimePickView(final TextView timeView) {
        // The six flags stand for year, month, day, hour, minute and second, so the picker offers
        // only a date.
        boolean[] type = new boolean[]{true, true, true, false, false, false};//只显示年月日
        TimePickerView pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // When MyUtil.compareData rejects the chosen date, no field is set, no query runs,
                // and the toast says the date may not be later than today.
                if (MyUtil.compareData(new Date(), date)) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    timeView.setText(simpleDateFormat.format(date));
                    // The new date is written first and the order is checked afterwards. If start
                    // ends up later than end, the field just picked is cleared, whichever of the
                    // two it was.
                    if (!TextUtils.isEmpty(startTime.getText().toString()) && !TextUtils.isEmpty(endTime.getText().toString())) {
                        try {
                            Date startData = simpleDateFormat.parse(startTime.getText().toString());
                            Date endData = simpleDateFormat.parse(endTime.getText().toString());
                            if (startData.getTime() > endData.getTime()) {
                                timeView.setText("");
                                showToast("结束时间不能小于开始时间");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The query runs again even when the picked field was just cleared, so the
                    // list then reflects that empty date.
                    pageNo = 1;
                    initRecyclerViewData(pageNo);
                } else {
                    showToast("选择的日期不能大于当前的日期，请重新选择！");
                }
            }
        })
                .setType(type)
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
                .setLabel("", "", "", "", "", "")//设置分隔符号
                .isDialog(true)//是否显示为对话框样式
                .build();
        pvTime.show();
    }


    /**
     * @param list 数据
     * @description 病害状态
     */
    public void toDoialog(List<TypeInfo> list) {
        // Type "8" routes the choice back through onPatrolTypeEvent. The dialog takes 2/5 of the
        // screen height instead of the 3/5 used by the other dialogs.
        DictionaryTypeListDialog dialog = new DictionaryTypeListDialog(getActivity(), "8", "病害状态", list, planType);
        dialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(getActivity()) - 100;
        dialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(getActivity()) * 2 / 5;
        dialog.show();
    }

    public void showRoadDoialog() {
        // No road list is available before a contract with roads is chosen, because the initial
        // ContractInfo is empty; in that case a toast is shown and no dialog opens.
        if (currentContract.getRoadList() == null) {
            showToast(getString(R.string.contract_id_null));
            return;
        }
        RoadListDialog dialog = new RoadListDialog(getActivity(), "6", currentContract.getRoadList());
        dialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(getActivity()) - 100;
        dialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(getActivity()) * 3 / 5;
        dialog.setOnRoadItemClick(this);
        dialog.show();
    }

    @Override
    public void onRoadItemClick(String type, int position) {
        // Type "6" matches the type passed to RoadListDialog in showRoadDoialog.
        if ("6".equals(type)) {
            // The position indexes the same road list the dialog was given, so it stays valid as
            // long as currentContract has not changed in between.
            mRoadInfo = currentContract.getRoadList().get(position);
            roadName.setText(mRoadInfo.getRoadName());
            pageNo = 1;
            initRecyclerViewData(pageNo);
        }
    }
}
