/*
 * Shows disease records that were not handled in time, fetched in one
 * CenterLogic.diseaseWithCondition request when the screen opens. The list and its adapter are
 * created before the request, so the reply normally goes to the branch that updates the existing
 * adapter. Tapping a record opens PatrolFinishDiseaseActivity for that disease's id.
 * Pull-to-refresh is turned off, and the load-more and refresh callbacks do nothing.
 */
package com.alvivik.highwaypatrol.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.logic.center.CenterLogic;
import com.alvivik.highwaypatrol.model.DiseaseWithConditionInfo;
import com.alvivik.highwaypatrol.model.MessageNoticeInfo;
import com.alvivik.highwaypatrol.ui.center.adapter.DiseaseCheckRecordAdapter;
import com.alvivik.highwaypatrol.ui.patrol.PatrolFinishDiseaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DiseaseTimeOutRecordActivity extends BasicActivity implements OnItemClickListener, XRecyclerView.LoadingListener, View.OnClickListener {


    /**
     * 超时未处理的病害记录
     */
    @ViewInject(R.id.state_check_record_rv)
    private XRecyclerView mRecyclerView; //病害记录列表
    private DiseaseCheckRecordAdapter diseaseAdapter;
    private CenterLogic conterLogic; // 业务逻辑处理类
    /**
     * Current page number. The reply handler replaces the list when it is 1 and appends otherwise.
     */
    private MessageNoticeInfo messageNoticeInfo;
    /**
     * Rows shown by the adapter. The reply handler reassigns this field to each new result list.
     */
    private List<DiseaseWithConditionInfo> diseaseInfo = new ArrayList<>();
    private int pageNo = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease_time_out_record);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        // The third argument is false here, while the chat screen passes true.
        setTitleBar(true, getResources().getString(R.string.activity_disease_time_out), false);
        //添加业务逻辑处理对象并注册到BaseActivity中
        conterLogic = registLogic(new CenterLogic(this, this));
        //设置列表
        setRecyclerView();
        //加载病害记录数据
        try {
            // Exceptions thrown while issuing the request are printed and swallowed, so the screen
            // still opens with an empty list.
            initRecyclerViewData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置列表
     */
    private void setRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7); //设置风格
        mRecyclerView.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);
        mRecyclerView.setLoadingListener(this); //设置监听事件
        mRecyclerView.setPullRefreshEnabled(false); //不用刷新
        // Load-more is left available at the list footer.
        mRecyclerView.setNoMore(false);
        diseaseAdapter = new DiseaseCheckRecordAdapter(this, diseaseInfo, R.layout.layout_state_check_record_item);
        diseaseAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(diseaseAdapter);
    }

    /**
     * 加载病害记录数据
     */
    private void initRecyclerViewData() {
        // Every filter argument is an empty string except the last one, "1". The result comes back
        // through onResponse under R.id.diseaseWithCondition.
        conterLogic.diseaseWithCondition("", "", "", "", "", "", "", "1");
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        int what = msg.what;
        if (what == R.id.diseaseWithCondition) {
            hideProgress();
            // Both indicators are stopped on any reply, including a failed one, so a spinner is
            // never left running.
            mRecyclerView.refreshComplete();
            mRecyclerView.loadMoreComplete();
            getDiseaseWithCondition(msg);

        }
    }

    /**
     * 获取病害列表返回信息处理
     */
    public void getDiseaseWithCondition(Message msg) {
        // On a rejected reply the list keeps its previous contents.
        if (checkResponse(msg)) {
            InfoResult InfoResult = (InfoResult) msg.obj;
            // The reply data is cast to a list of DiseaseWithConditionInfo and becomes the new
            // backing list.
            diseaseInfo = (List<DiseaseWithConditionInfo>) InfoResult.getData();
            // A fallback path that builds the adapter when setRecyclerView has not already done
            // so.
            if (diseaseAdapter == null) {
                diseaseAdapter = new DiseaseCheckRecordAdapter(this, diseaseInfo, R.layout.layout_state_check_record_item);
                diseaseAdapter.setOnItemClickListener(this);
                mRecyclerView.setAdapter(diseaseAdapter);
            } else {
                // With pageNo at 1 the adapter's data source is swapped for the new list. A larger
                // pageNo appends the new rows to the current source instead.
                if (pageNo == 1) {
                    //刷新列表数据
                    diseaseAdapter.setDataSource(diseaseInfo);
                    diseaseAdapter.notifyDataSetChanged();
                } else {
                    diseaseAdapter.getDataSource().addAll(diseaseInfo);
                    diseaseAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.center_state_check_record_rl: //跳转到病害详情页面
                Intent intent = new Intent(this, PatrolFinishDiseaseActivity.class);
                // The id is read through getDisease(), so each row is expected to carry a disease
                // object.
                intent.putExtra("diseaseId", diseaseAdapter.getItem(position).getDisease().getDiseaseId());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {

    }
}
