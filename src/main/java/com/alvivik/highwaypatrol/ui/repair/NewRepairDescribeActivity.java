/*
 * Self-inspection form for a repair. On start it reads the repair id from the intent and asks
 * RepairLogic for the inspection list; the reply under R.id.selectQualified fills a list through
 * DescribeAdapter. While building that list it creates one commit record per inspection project,
 * keyed in map by the project id. The adapter reports typed descriptions back through
 * onSubItemContentGet, which stores each one in the matching record. The footer's submit button
 * collects every record into data, wraps them with the repair id and sends them with
 * updateQualified. On success the screen closes and map is posted on the EventBus; on failure data
 * is emptied.
 */
package com.alvivik.highwaypatrol.ui.repair;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.logic.repair.RepairLogic;
import com.alvivik.highwaypatrol.model.NewRepairCommitAllInfo;
import com.alvivik.highwaypatrol.model.NewRepairSelfCommitInfo;
import com.alvivik.highwaypatrol.model.NewRepairSelfInquireInfo;
import com.alvivik.highwaypatrol.ui.repair.adapter.DescribeAdapter;
import com.alvivik.highwaypatrol.util.ClickEventUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 维修自检填写
 */
public class NewRepairDescribeActivity extends BasicActivity implements DescribeAdapter.OnSubTitleClickListener {

    public static final String REPAIR_ID = "";
    private RepairLogic repairLogic;
    private String repairId;

    private View FootView;
    private TextView tvSubmitButton;

    private List<NewRepairSelfInquireInfo> mNewRepairSelfList;

    private XRecyclerView mShowList;

    /**
     * A single request wrapper that is reused; the repair id and record list are set on it just
     * before each submit.
     */
    NewRepairCommitAllInfo comitAllInfo = new NewRepairCommitAllInfo();

    /**
     * Insertion-ordered, so records are submitted in list order. A later record with a project id
     * already present replaces the earlier value but keeps its position.
     */
    private Map<String, NewRepairSelfCommitInfo> map;
    /**
     * Records for the request being sent. The submit click fills it, and a failed update clears
     * it.
     */
    private List<NewRepairSelfCommitInfo> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_repair_describe);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "维修自检", false);
        repairId = getIntent().getStringExtra(NewRepairDescribeActivity.REPAIR_ID);
        repairLogic = registLogic(new RepairLogic(this, this));
        // map is created right after this request is issued, and it is first filled in
        // initRecyclerView when the reply is handled.
        repairLogic.selectQualified(repairId);
        map = new LinkedHashMap<>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.selectQualified:
                hideProgress();
                if (checkResponse(msg)) {
                    // getSubProjectList runs checkResponse again before reading the list.
                    getSubProjectList(msg);
                } else {
                    showToast("获取数据失败！");
                }
                break;

            case R.id.updateQualified:
                hideProgress();
                if (checkResponse(msg)) {
                    showToast("提交成功!");
                    finish();
                    // The posted map is the same instance that holds the descriptions the user
                    // entered.
                    EventBus.getDefault().post(new SelfCheckInfoEvent(map));
                } else {
                    // Each submit appends every map entry to data again. Clearing it here keeps a
                    // retry from sending each record twice.
                    data.clear();
                    showToast("提交失败！");
                }
                break;
        }
    }

    private void getSubProjectList(Message message) {
        if (checkResponse(message)) {
            try {
                InfoResult infoResult = (InfoResult) message.obj;
                if (infoResult.getData() != null) {
                    mNewRepairSelfList = (List<NewRepairSelfInquireInfo>) infoResult.getData();
                }
                // An empty list still builds the view; initRecyclerView then hides the submit
                // button.
                if(mNewRepairSelfList.size()==0){
                    showToast("暂无数据！");
                }
                initRecyclerView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //自检内容列表
    private void initRecyclerView() {
        mShowList = (XRecyclerView) findViewById(R.id.list);
        mShowList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DescribeAdapter mAdapter = new DescribeAdapter(this, mNewRepairSelfList);
        mAdapter.setOnSubTitleClickListener(this);
        mShowList.setAdapter(mAdapter);
        mShowList.setPullRefreshEnabled(false);
        // The content view is used only for layout parameters while inflating; the footer is then
        // attached to the list.
        FootView = LayoutInflater.from(this).inflate(R.layout.item_foot_view, (ViewGroup) findViewById(android.R.id.content), false);
        mShowList.setFootView(FootView);
        tvSubmitButton = (TextView) FootView.findViewById(R.id.tv_submit_button);
        // With no items there is nothing to submit, so the button is hidden.
        if (mNewRepairSelfList.isEmpty()){
            tvSubmitButton.setVisibility(View.GONE);
        }
        setFootViewClick();
        // 以检查项目id为键，保存每一项的提交信息
        for (NewRepairSelfInquireInfo inquireInfo : mNewRepairSelfList) {
            List<NewRepairSelfInquireInfo.QualifiedListBean> qualifiedList = inquireInfo.getQualifiedList();
            for (NewRepairSelfInquireInfo.QualifiedListBean qualifiedListBean : qualifiedList) {
                NewRepairSelfInquireInfo.QualifiedListBean.InspectionProjectsBean inspectionProjectsBean = qualifiedListBean.getInspectionProjects();
                // Entries without an inspection project get no record, so they can be neither
                // edited through onSubItemContentGet nor submitted.
                if (inspectionProjectsBean != null) {
                    NewRepairSelfCommitInfo info = new NewRepairSelfCommitInfo();
                    info.setIsQualified(qualifiedListBean.getIsQualified());
                    // The numeric project id becomes the string that is also used as the map key,
                    // and onSubItemContentGet looks records up by that key.
                    info.setIpid(String.valueOf(inspectionProjectsBean.getId()));
                    info.setThreeId(String.valueOf(qualifiedListBean.getThreeId()));
                    info.setId(String.valueOf(qualifiedListBean.getId()));
                    info.setQuaDescribe(qualifiedListBean.getQuaDescribe());
                    map.put(String.valueOf(inspectionProjectsBean.getId()), info);
                }
            }
        }
    }

    private void setFootViewClick() {
        tvSubmitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When needRaiseClickEvent() returns true, this click does nothing.
                if (ClickEventUtils.needRaiseClickEvent()) {
                    return;
                }
                for (Map.Entry<String, NewRepairSelfCommitInfo> entry : map.entrySet()) {
                    NewRepairSelfCommitInfo newRepairSelfCommitInfo = entry.getValue();
                    if (newRepairSelfCommitInfo != null) {
                        // A missing description is sent as an empty string rather than null.
                        if (newRepairSelfCommitInfo.getQuaDescribe() == null) {
                            newRepairSelfCommitInfo.setQuaDescribe("");
                        }
                    }
                    data.add(entry.getValue());
                }
                comitAllInfo.setRepairId(repairId);
                comitAllInfo.setNewRepairSelfCommitInfo(data);
                showProgress(NewRepairDescribeActivity.this.getString(R.string.loading_text));
                repairLogic.updateQualified(comitAllInfo);
            }
        });
    }

    /**
     * Only inspectionProjectId and content are used. The record whose key equals the id's string
     * form gets the new description; for id 17 the key "17" is matched. An id with no record is
     * ignored.
     */
    @Override
    public void onSubItemContentGet(int threeId, String content, String isQualified, int inspectionProjectId, int id) {
        for (Map.Entry<String, NewRepairSelfCommitInfo> entry : map.entrySet()) {
            NewRepairSelfCommitInfo newRepairSelfCommitInfo = entry.getValue();
            String key = entry.getKey();
            String inspectionProjectIdString = String.valueOf(inspectionProjectId);
            if (key.equals(inspectionProjectIdString)) {
                newRepairSelfCommitInfo.setQuaDescribe(content);
                break;
            }
        }
    }

}
