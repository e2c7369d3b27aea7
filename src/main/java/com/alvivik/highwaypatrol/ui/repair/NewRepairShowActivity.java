/*
 * Shows the saved self-check results for one repair: the repair id is read from the Intent,
 * RepairLogic.selectQualified fetches the results, and a successful reply is shown in a
 * RecyclerView through ShowAdapter. A failed reply only shows a toast, and an empty list shows a
 * "no data" toast before an empty list is built.
 */
package com.alvivik.highwaypatrol.ui.repair;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.logic.repair.RepairLogic;
import com.alvivik.highwaypatrol.model.NewRepairSelfInquireInfo;
import com.alvivik.highwaypatrol.ui.repair.adapter.ShowAdapter;

import java.util.List;

/**
 * 维修自检展示
 */

public class NewRepairShowActivity extends BasicActivity {

    /**
     * Intent extra key from which afterSetContentView reads the repair id.
     */
    public static final String REPAIR_ID = "";
    private List<NewRepairSelfInquireInfo> mNewRepairSelfList;

    private RepairLogic repairLogic;
    private RecyclerView mShowList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_repair_show);

    }


    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "维修自检", false);
        String repair_id = getIntent().getStringExtra(REPAIR_ID);
        repairLogic = registLogic(new RepairLogic(this, this));
        // The reply is handled in onResponse under R.id.selectQualified.
        repairLogic.selectQualified(repair_id);
    }


    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.selectQualified: {
                hideProgress();
                if (checkResponse(msg)) {
                    getSubProjectList(msg);
                } else {
                    showToast("获取数据失败！");
                }
                break;
            }
        }
    }

    private void getSubProjectList(Message msg) {
        if (checkResponse(msg)) {//请求成功
            try {
                InfoResult infoResult = (InfoResult) msg.obj;
                if (infoResult.getData() != null) {
                    // Assumes the reply data is a list of NewRepairSelfInquireInfo; any exception
                    // is only logged by the catch below.
                    mNewRepairSelfList = (List<NewRepairSelfInquireInfo>) infoResult.getData();
                    if (mNewRepairSelfList.size() != 0) {

                    }
                }
                if (mNewRepairSelfList.size() == 0) {
                    showToast("暂无数据！");
                }

                // The list is built only after data arrives, so an empty result still gets an
                // empty adapter.
                initRecyclerView();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    private void initRecyclerView() {
        // The RecyclerView is looked up here rather than at creation, since it is first needed
        // when results arrive.
        mShowList = findViewById(R.id.list);

        mShowList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mShowList.setAdapter(new ShowAdapter(this, mNewRepairSelfList));
    }

}
