/*
 * Shows a paged, filterable list of repair recheck records that the user can narrow by contract,
 * road, repair type and a start and end date. Startup fetches the contract list first. Its
 * response fills the header and triggers the first page load. After that, every filter change
 * resets pageNo to 1 and calls initData, which reads all filters from the current* fields and the
 * two date labels. Contract and type choices come back as EventBus events tagged "12", and road
 * choices come through a direct callback tagged "8". Responses from the three logic objects arrive
 * in onResponse, keyed by msg.what.
 */
package com.alvivik.highwaypatrol.ui.repair;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.bigkoo.pickerview.TimePickerView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.ContractEvent;
import com.alvivik.highwaypatrol.api.even.DictionaryTypeEvent;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.logic.dictionary.DictionaryLogic;
import com.alvivik.highwaypatrol.logic.patrol.PatrolLogic;
import com.alvivik.highwaypatrol.logic.repair.RepairLogic;
import com.alvivik.highwaypatrol.model.ContractInfo;
import com.alvivik.highwaypatrol.model.ContractListInfo;
import com.alvivik.highwaypatrol.model.RecheckListResult;
import com.alvivik.highwaypatrol.model.RoadInfo;
import com.alvivik.highwaypatrol.model.TypeInfo;
import com.alvivik.highwaypatrol.ui.repair.adapter.RepairRecheckAdapter;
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
 * The activity is its own listener for pull-to-refresh, load-more, item taps, header clicks and
 * road picks, so every UI event feeds the same pageNo and filter fields.
 */
public class RepairRecheckActivity extends BasicActivity implements XRecyclerView.LoadingListener, OnItemClickListener,View.OnClickListener, RoadListDialog.OnRoadItemClick {
    @ViewInject(R.id.repair_recheck_recycler)
    private XRecyclerView repairRecheckRecycler;
    private LinearLayout contractDetailView;
    private TextView contractId ;
    private TextView contractName;
    private TextView repairRecheckRodeTv;
    private TextView repairRecheckTypeTv;
    private TextView repairRecheckStartTimeTv;
    private TextView repairRecheckEndTimeTv;
    private RelativeLayout repairRecheckRodeView;
    private RelativeLayout repairRecheckTypeView;
    private RelativeLayout repairRecheckStartTimeView;
    private RelativeLayout repairRecheckEndTimeView;
    private RepairRecheckAdapter adapter;
    /**
     * Holds the most recently received page and is reassigned on each success; if a failure comes
     * before any success, this still-empty list seeds the adapter.
     */
    private List<RecheckListResult> mRepairRecodeInfo=new ArrayList<>();
    private View header;
    /**
     * 逻辑基类
     */
    private DictionaryLogic dictionaryLogic;
    private PatrolLogic patrolLogic;
    private RepairLogic repairLogic;
    private List<TypeInfo> mRepairTypeList= new ArrayList<>();
    /**
     * Set to 7 before a type lookup; the dictionary response opens the type dialog only while it
     * is 7.
     */
    private int mType;
    /**
     * The three current* filters start as empty instances so that initData can call their getters
     * before the user has picked anything.
     */
    private ContractInfo currentContract=new ContractInfo();
    private RoadInfo currentRoad=new RoadInfo();
    private TypeInfo currentType=new TypeInfo();
    /**
     * Null until the contract-list response arrives; until then, tapping the contract header does
     * nothing.
     */
    private ContractListInfo mContractList;
    /**
     * One-based page index shared by every load path: onLoadMore advances it before the request,
     * and a failed response steps it back.
     */
    private int pageNo = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_recheck_layout);
        // Registration is needed for the Subscribe methods below to receive the dialog events;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true,"维修复验",false);
        dictionaryLogic = registLogic(new DictionaryLogic(this,this));
        patrolLogic= registLogic(new PatrolLogic(this,this));
        repairLogic= registLogic(new RepairLogic(this,this));
        setRecyclerView();
        showProgress(getString(R.string.loading_text));
        // The first list request is not made here: the contract-list response calls refreshView,
        // which loads page 1. The progress shown here stays up until the contract-list response
        // hides it.
        patrolLogic.getContractList("1");

    }

    public void setRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        repairRecheckRecycler.setLayoutManager(layoutManager);
        repairRecheckRecycler.setRefreshProgressStyle(22);
        repairRecheckRecycler.setLoadingMoreProgressStyle(7);
        repairRecheckRecycler.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);
        repairRecheckRecycler.setLoadingListener(this);
        // The filter controls live in a header that is inflated once and added to the recycler as
        // its list header.
        header = LayoutInflater.from(this).inflate(R.layout.include_repair_recheck_head_layout, null, false);
        contractDetailView = (LinearLayout)  header.findViewById(R.id.contract_detail_view);
        contractName = (TextView)  header.findViewById(R.id.contract_name);
        contractId = (TextView)  header.findViewById(R.id.contract_id);
        repairRecheckRodeView = (RelativeLayout)  header.findViewById(R.id.repair_recheck_rode_view);
        repairRecheckRodeView.setOnClickListener(this);
        repairRecheckTypeView = (RelativeLayout)  header.findViewById(R.id.repair_recheck_type_view);
        repairRecheckTypeView.setOnClickListener(this);
        repairRecheckStartTimeView = (RelativeLayout) header.findViewById(R.id.repair_recheck_start_time_view);
        repairRecheckEndTimeView = (RelativeLayout)  header.findViewById(R.id.repair_recheck_end_time_view);
        contractDetailView.setOnClickListener(this);
        repairRecheckRodeView.setOnClickListener(this);
        repairRecheckStartTimeView.setOnClickListener(this);
        repairRecheckEndTimeView.setOnClickListener(this);
        repairRecheckRodeTv =(TextView)  header.findViewById(R.id.repair_recheck_rode_tv);
        repairRecheckTypeTv =(TextView)  header.findViewById(R.id.repair_recheck_type_tv);
        repairRecheckStartTimeTv=(TextView)  header.findViewById(R.id.repair_recheck_start_time_tv);
        repairRecheckEndTimeTv=(TextView)  header.findViewById(R.id.repair_recheck_end_time_tv);
        repairRecheckRecycler.addHeaderView(header);
    }

    /**
     * Sends one request built from every active filter: type key, contract id, road id, the raw
     * text of the two date labels and a fixed page size of 15. The reply reaches onResponse under
     * getRecheckListWithCondition, which hides the progress shown here.
     */
    public void initData(int pageNo) {
        showProgress(getString(R.string.loading_text));
        repairLogic.getRecheckListWithCondition(currentType.getTypeKey(),currentContract.getContractId()
                ,currentRoad.getRoadId(),repairRecheckStartTimeTv.getText().toString(),
                repairRecheckEndTimeTv.getText().toString(),String.valueOf(pageNo),String.valueOf(15));
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        initData(pageNo);
    }
    @Override
    public void onLoadMore() {
        pageNo++;
        initData(pageNo);

    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.repair_recheck_item_view:
                // position goes straight to the adapter. The detail screen starts with request
                // code 1, which onActivityResult checks to decide whether to reload.
                RecheckListResult info =adapter.getItem(position);
                Intent intent=new Intent(this,RepairDetailsActivity.class);
                intent.putExtra("RecheckListResult",info);
                startActivityForResult(intent,1);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // When needRaiseClickEvent returns true, the click is dropped before any dialog or picker
        // opens.
        if (ClickEventUtils.needRaiseClickEvent()) {
            return;
        }
        switch (v.getId()) {
            case R.id.contract_detail_view:
                if (mContractList!=null) {
                    // The tag "12" is what onContractEventEvent checks, so the choice made in this
                    // dialog comes back as a ContractEvent.
                    ContractSelectDialog contractSelectDialog = new ContractSelectDialog(this,"12",mContractList.getContractList());
                    // Width is the screen width less 100 and height is three fifths of the screen
                    // height; for example, a 720 by 1280 screen gives 620 by 768.
                    contractSelectDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
                    contractSelectDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 3 / 5;
                    contractSelectDialog.show();
                }
                break;
            case R.id.repair_recheck_rode_view:
                selectContractRoad();
               break;
            case R.id.repair_recheck_type_view:
               selectTypeRepair();
                break;
            case R.id.repair_recheck_start_time_view:
                setTimePickView(repairRecheckStartTimeTv);
                break;
            case R.id.repair_recheck_end_time_view:
                setTimePickView(repairRecheckEndTimeTv);
                break;
        }
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.getDictionaryTypeList:
                hideProgress();
                getDictionaryTypeList(msg);
                break;
            case R.id.getRecheckListWithCondition:
                hideProgress();
                // Both indicators are stopped because the same response serves pull-to-refresh,
                // load-more and filter reloads.
                repairRecheckRecycler.refreshComplete();
                repairRecheckRecycler.loadMoreComplete();
                getRecheckListWithCondition(msg);
                break;
            case R.id.getContractList:
                // The progress is hidden here; refreshView's list request shows its own.
                hideProgress();
                getContractList(msg);
                break;
        }
    }
    /**
     * Fetches the type list only on the first tap; later taps reuse mRepairTypeList, which
     * getDictionaryTypeList caches.
     */
    private void selectTypeRepair() {
       try {
           mType=7;
           if (mRepairTypeList.size() > 0) {
               toDoialog(mRepairTypeList);
           } else {
               dictionaryLogic.getDictionaryTypeList(7);
           }
       }catch(Exception e){
           e.printStackTrace();
       }
    }
    private void selectContractRoad() {
        try {
            // Roads come from the chosen contract, so the road dialog needs a contract id first;
            // without one, only a toast is shown.
            if (currentContract.getContractId()!=null) {
                showLoadDoialog();
            }else{
                showToast(getString(R.string.patrol_entry_select_contract_error));
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    private void getDictionaryTypeList(Message msg) {
        if (checkResponse(msg)) {
            try {
                InfoResult info = (InfoResult) msg.obj;
                // The mType check stops this response from opening the type dialog unless
                // selectTypeRepair asked for type 7.
                if (info.getData() != null && mType==7) {
                    mRepairTypeList= (List<TypeInfo>) ((InfoResult)msg.obj).getData();
                    toDoialog(mRepairTypeList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void getContractList(Message msg) {
        if (checkResponse(msg)) {
            try {
                // The list is kept for the contract dialog, and refreshView then loads page 1 with
                // whatever filters are current.
                mContractList= (ContractListInfo)((InfoResult)msg.obj).getData();
                refreshView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void getRecheckListWithCondition(Message msg){
        if (checkResponse(msg)) {
            try {
                mRepairRecodeInfo= (List<RecheckListResult>)((InfoResult)msg.obj).getData();
                // The first successful response creates and binds the adapter. After that, page 1
                // replaces the data and any later page is appended to the adapter's list; for
                // example, pages 1 and 2 of 15 rows each leave 30 rows.
                if (adapter == null) {
                    adapter = new RepairRecheckAdapter(this, mRepairRecodeInfo, R.layout.repair_recheck_item);
                    adapter.setItemCliclkListener(this);
                    repairRecheckRecycler.setAdapter(adapter);
                } else {
                    if (pageNo == 1) {
                        adapter.setDataSource(mRepairRecodeInfo);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.getDataSource().addAll(mRepairRecodeInfo);
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // On a failed response, the page counter steps back, and an adapter is bound only if
            // none exists yet.
            if (pageNo > 1) {
                // For example, a failed load of page 3 returns the counter to 2, so the next
                // load-more asks for page 3 again.
                pageNo--;
            }
            if (adapter == null) {
                adapter = new RepairRecheckAdapter(this, mRepairRecodeInfo, R.layout.repair_recheck_item);
                adapter.setItemCliclkListener(this);
                repairRecheckRecycler.setAdapter(adapter);
            }
        }
    }
    private void refreshView() {
        if (currentContract!=null) {
            contractId.setText(currentContract.getContractNO());
            contractName.setText(currentContract.getContractName());
            // The road belongs to the previous contract, so it is cleared along with its label
            // before the reload.
            currentRoad=new RoadInfo();
            repairRecheckRodeTv.setText("");
        }
        // Every contract change or contract-list response restarts at page 1 with the current
        // filters.
        pageNo =1;
        initData(pageNo);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContractEventEvent(ContractEvent contractEvent) {
        // Only events tagged "12", the tag given to this screen's contract dialog, are handled.
        // ThreadMode.MAIN delivers them on the main thread, so the header views can be updated
        // here.
        if (contractEvent.getData()!=null && contractEvent.getType().equals("12")) {
            currentContract = contractEvent.getData();
            refreshView();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTypeEvent(DictionaryTypeEvent typeInfo) {
        if (typeInfo.getData()!=null && typeInfo.getType().equals("12")) {
            currentType=typeInfo.getData();
            repairRecheckTypeTv.setText(currentType.getTypeValue());
            pageNo =1;
            initData(pageNo);
        }
    }


    public void setTimePickView(TextView timeView) {
        TimePickerView pickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
               // The date is accepted only when MyUtil.compareData(now, date) returns true;
               // otherwise a toast says the date may not be later than today and the label keeps
               // its old text.
               boolean result =MyUtil.compareData(new Date(),date);
                if (result) {
                    // The yyyy-MM-dd text written to the label is what initData later sends as the
                    // start or end filter, so the label itself stores the filter value.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    timeView.setText(dateFormat.format(date));
                    pageNo =1;
                    initData(pageNo);
                } else {
                    showToast("选择的日期不能大于当前的日期，请重新选择！");
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 仅显示年月日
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
                .setTitleBgColor(Color.WHITE)//标题背景颜色 Night mode
                .setBgColor(Color.WHITE)//滚轮背景颜色 Night mode
                .setLabel("", "", "", "", "", "")//设置空字符串以隐藏单位提示   hide label
                .isDialog(true)//是否显示为对话框样式
                .build();
        pickerView.show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Opens the type dialog with tag "12", sized to the screen width less 100 and two fifths of
     * the screen height.
     */
    public void toDoialog(List<TypeInfo> infoList){
            DictionaryTypeListDialog info = new DictionaryTypeListDialog(this,"12", getString(R.string.pepair_work_type) , infoList );
            info.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
            info.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 2 / 5;
            info.show();
    }
    public  void showLoadDoialog(){
        // Tag "8" is checked in onRoadItemClick. Unlike the other dialogs, this one returns its
        // result through the activity as a direct listener, not through EventBus.
        RoadListDialog roadListDialog = new RoadListDialog(this,"8",currentContract.getRoadList());
        roadListDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
        roadListDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 3 / 5;
        roadListDialog.setOnRoadItemClick(this);
        roadListDialog.show();
    }
    @Override
    public void onRoadItemClick(String type, int position) {
        if ("8".equals(type)){
            // position indexes the same road list that showLoadDoialog handed to the dialog.
            currentRoad=currentContract.getRoadList().get(position);
            repairRecheckRodeTv.setText(currentRoad.getRoadName());
            pageNo = 1;
            initData(pageNo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one onItemClick uses; the detail screen asks for a reload by
        // returning isRefresh set to true.
        switch (requestCode){
            case 1:
                if (data!=null){
                    boolean isRefresh = data.getBooleanExtra("isRefresh",false);
                    if (isRefresh){
                        pageNo = 1;
                        initData(pageNo);
                    }
                }
                break;
        }
    }
}
