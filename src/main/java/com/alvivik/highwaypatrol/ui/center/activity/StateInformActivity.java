/*
 * Shows a paged list of status notifications that can be filtered by a chosen sender. Requests go
 * through CenterLogic, and results come back to onResponse keyed by msg.what, which sends them to
 * the list handler or the user-list handler. To choose a sender, tapping rl_choose_person fetches
 * every user and opens SelectPersonnelDialog with type "4". The pick arrives as an
 * OncePersonnelEvent on the main thread, which stores the sender and reloads page 1. pageNo is
 * shared by refresh, load-more and the list handler, which uses it to decide between replacing and
 * appending rows.
 */
package com.alvivik.highwaypatrol.ui.center.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.OncePersonnelEvent;
import com.alvivik.highwaypatrol.api.even.PersonnelEvent;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.logic.center.CenterLogic;
import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.model.statusNotifyWithConditionInfo;
import com.alvivik.highwaypatrol.ui.center.adapter.StateInformAdapter;
import com.alvivik.highwaypatrol.ui.view.dialog.SelectPersonnelDialog;
import com.alvivik.highwaypatrol.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 状态通知
 */
public class StateInformActivity extends BasicActivity implements View.OnClickListener,XRecyclerView.LoadingListener,OnItemClickListener{

    /**
     * One-based page being requested; onLoadMore advances it before the request, and a failed
     * later-page response steps it back.
     */
    private int pageNo = 1;
    @ViewInject(R.id.patrol_type_text)
    private TextView userName;
    private XRecyclerView mRecyclerView;
    /**
     * Stays empty until a sender is picked, and is sent as-is as the filter on every list request.
     */
    private String currentUserId = "";
    private String currentUserName = "";
    private List<statusNotifyWithConditionInfo> list = new ArrayList<>();
    private StateInformAdapter mAdapter;
    private CenterLogic centerLogic;
    private PersonnelEvent userState;
    /**
     * 加载的所有人员
     */
    private List<UserInfo> allUserList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_inform_layout);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        // Registered before initData runs, because initData calls centerLogic.
        centerLogic = registLogic(new CenterLogic(this,this));
        setTitleBar(true, getResources().getString(R.string.state_info), false);
        initView();
        pageNo = 1;
        initData(pageNo);
    }

    /**
     * The page size is fixed at 15; the progress shown here is hidden again in onResponse.
     */
    private void initData(int pageNum){
        showProgress(getString(R.string.loading_text));
        centerLogic.statusNotifyWithCondition(currentUserId,String.valueOf(pageNum),String.valueOf(15));
    }

    private void initView(){
        mRecyclerView = (XRecyclerView) findViewById(R.id.rv);
        mRecyclerView.setLoadingMoreProgressStyle(2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setLoadingListener(this);

        findViewById(R.id.rl_choose_person).setOnClickListener(this);
    }

    @Override
    public void onResponse(Message msg) {
        // Both messages hide the progress shown when their request started.
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.getUserListWithCondition:
                hideProgress();
                getAllUserListWithCondition(msg);
                break;
            case R.id.statusNotifyWithCondition:
                hideProgress();
                // Both the load-more and the refresh indicators are stopped, since either gesture
                // may have triggered the request.
                mRecyclerView.loadMoreComplete();
                mRecyclerView.refreshComplete();
                getstatusNotifyWithConditionList(msg);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        if(null == v){
            return;
        }
        switch (v.getId()){
            case R.id.rl_choose_person://选发件人
                centerLogic.getAllUserListWithCondition();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1, so the list handler replaces the rows instead of
        // appending.
        pageNo = 1;
        initData(pageNo);
    }

    @Override
    public void onLoadMore() {
        // For example, pageNo 2 becomes 3 and page 3 is requested; if that response fails, the
        // list handler sets it back to 2.
        pageNo += 1;
        initData(pageNo);
    }

    @Override
    public void onItemClick(View view, int position) {
        if(null == view){
            return;
        }
        switch (view.getId()){
            case R.id.root_view:
                Intent intent = new Intent(this, StateInformDetailActivity.class);
                // The detail screen receives the selected sender name under senderId, the clicked
                // item's statusId, and isFromCenter set to true.
                intent.putExtra("senderId",currentUserName);
                intent.putExtra("statusId",mAdapter.getItem(position).getStatusId());
                intent.putExtra("isFromCenter",true);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads from page 1 only for request code 1 when the result carries isRefresh
        // set to true.
        if(requestCode == 1){
            if(data != null){
                if(data.getBooleanExtra("isRefresh",false)){
                    pageNo = 1;
                    initData(pageNo);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus no longer delivers events to this
        // activity after destroy.
        EventBus.getDefault().unregister(this);
    }
    /**
     * 获取状态通知列表
     *
     * @param msg
     */
    public void getstatusNotifyWithConditionList(Message msg) {
        // The first successful response creates the adapter. After that, page 1 replaces the data
        // source and later pages append to it. A failure on a later page decrements pageNo, so the
        // next load-more retries the same page.
        if (checkResponse(msg)) {
            InfoResult<List<statusNotifyWithConditionInfo>> itemLists = (InfoResult<List<statusNotifyWithConditionInfo>>) msg.obj;
            list = itemLists.getData();
            if (mAdapter == null) {
                mAdapter = new StateInformAdapter(this, list, R.layout.state_inform_item);
                mAdapter.setItemCliclkListener(this);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                if (pageNo == 1) {
                    mAdapter.setDataSource(list);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Rows are appended to the list held by the adapter, not to the field list.
                    mAdapter.getDataSource().addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else if (pageNo > 1) {
            pageNo--;
        }
    }
    /**
     * 查询所有用户
     *
     * @param msg
     */
    private void getAllUserListWithCondition(Message msg) {
        // The dialog opens only for a successful response with non-null data; exceptions from the
        // cast or the dialog are printed and swallowed, so no dialog appears.
        if (checkResponse(msg)) {
            try{
                InfoResult<List<UserInfo>> resultList = (InfoResult<List<UserInfo>>) msg.obj;
                if (resultList.getData() != null) {
                    allUserList = resultList.getData();
                    toPersonnelDoialog(allUserList);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 选择发送人
     * @param even
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnPersonnelEven(OncePersonnelEvent even) {
        // Events without data, or with a type other than "4" (the type this activity's dialog is
        // given), are ignored.
        if (even.getData() != null) {
            if (even.getType().equals("4")) {
                currentUserId=even.getData().getuId();
                currentUserName = even.getData().getUserName();
                userName.setText(currentUserName);
                pageNo = 1;
                initData(pageNo);
            }
        }

    }

    public void toPersonnelDoialog(List<UserInfo> users) {
        // The dialog is sized to the screen width minus 100 and two-fifths of the screen height
        // before show. For example, a 1080×1920 screen gives 980×768.
        SelectPersonnelDialog userDialog = new SelectPersonnelDialog(this, "4", "发送人", users);
        userDialog.getWindow().getAttributes().width = (MyUtil.getScreenWidth(this) - 100);
        userDialog.getWindow().getAttributes().height = (MyUtil.getScreenHeight(this) * 2 / 5);
        userDialog.show();
    }
}
