/*
 * Shows a fixed, scrollable list of eight help entries, each with a title and a description, on a
 * screen titled 内容介绍. After the base class sets the layout, afterSetContentView first fills
 * customDataInfos from three parallel arrays and only then builds the list view and its adapter,
 * so the adapter receives an already populated list. The arrays share positions: index i of each
 * array feeds the entry whose id is i+1.
 */
package com.alvivik.highwaypatrol.ui.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.model.CustomDataInfo;

import java.util.ArrayList;
import java.util.List;

public class CustomActivity extends BasicActivity {
    @ViewInject(R.id.custom_recycler)
    private XRecyclerView customRecycler;
    private CustomAdapter customAdapter;
    private List<CustomDataInfo> customDataInfos = new ArrayList<>();
    /**
     * Parallel to sContents and sImgUrls; all three must keep at least eight entries, because
     * setRecyclerData reads indexes 0 to 7 from each.
     */
    private String[] sTitles = {"巡查录入","巡查轨迹","状况录入","问题提交","结束巡检","维修作业","开始维修","巡检记录列表展示"};
    private String[] sContents = {"点击巡查录入，进入巡查页面，定位当前位置，开始录入巡查路段、巡查人员，巡查设备等基本信息",
    "点击开始巡检，进入定位当前路段位置界面",
    "点击发现问题，进入信息录入界面，对当前发现的问题或病害进行信息录入",
    "点击提交，对发现的问题及病害进行信息提交",
    "点击结束巡检，将结束本次巡检，返回操作首页",
    "点击维修作业模块，进入维修作业页面，进入页面后选取录入需要维修的作业信息",
    "点击开始维修，进入开始维修页面，对维修前后信息进行录入，选择审批人员。维修完成点击维修结束按钮结束本次维修作业",
    ""};
    private String[] sImgUrls = {"","","","","","","",""};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true,"内容介绍",false);
        setRecyclerData();
        setRecyclerView();
    }
    public void setRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        customRecycler.setLayoutManager(layoutManager);
        // With pull-to-refresh off, a downward drag cannot reload the list; the data is set once
        // in setRecyclerData.
        customRecycler.setPullRefreshEnabled(false);
        customRecycler.setNoMore(false);
        customAdapter = new CustomAdapter(this,customDataInfos, R.layout.login_custom_item);

        customRecycler.setAdapter(customAdapter);

    }

    private void setRecyclerData() {
        // j runs from 1 to 8, so the ids are the strings "1" to "8" while the arrays are read at
        // j-1, that is 0 to 7; an array shorter than eight would throw
        // ArrayIndexOutOfBoundsException. Entries are appended without clearing the list first.
        for (int j = 1;j<9;j++){
            CustomDataInfo customDataInfo = new CustomDataInfo();
            customDataInfo.setsId(j+"");
            customDataInfo.setsTitle(sTitles[j-1]);
            customDataInfo.setsContent(sContents[j-1]);
            customDataInfo.setsImgUrl(sImgUrls[j-1]);
            customDataInfos.add(customDataInfo);
        }
    }
}
