/*
 * Screen that lists to-do or completed matters page by page, filtered by a handling state, a
 * matter type and a date chosen in a header above the list. afterSetContentView builds the two
 * handling options, registers the logic objects, sets up the list and header, then requests page
 * 1. Every request goes through initData; its answer comes back in onResponse and is applied by
 * getTodoListwithCondition. Filter choices arrive as DictionaryTypeEvent posts in
 * onPatrolTypeEvent, and filter changes, pull-to-refresh and a refreshing detail page all restart
 * at page 1.
 */
package com.alvivik.highwaypatrol.ui.pending;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.bigkoo.pickerview.TimePickerView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.DictionaryTypeEvent;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.logic.dictionary.DictionaryLogic;
import com.alvivik.highwaypatrol.logic.plan.WaitLogic;
import com.alvivik.highwaypatrol.model.TodoListwithConditionInfo;
import com.alvivik.highwaypatrol.model.TypeInfo;
import com.alvivik.highwaypatrol.ui.center.activity.PlanRecordDetailActivity;
import com.alvivik.highwaypatrol.ui.center.activity.RoadProtectDetailActivity;
import com.alvivik.highwaypatrol.ui.center.activity.StateInformDetailActivity;
import com.alvivik.highwaypatrol.ui.message.dialog.NoticeTypeDialog;
import com.alvivik.highwaypatrol.ui.pending.adapter.WaitMatterAdapter;
import com.alvivik.highwaypatrol.ui.view.dialog.DictionaryTypeListDialog;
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
 * 待办事项页面
 */

public class WaitMattersActivity extends BasicActivity implements OnItemClickListener, XRecyclerView.LoadingListener {
    @ViewInject(R.id.recycler_pending)
    private XRecyclerView pendingRecycler;              //待办 recycler view
    private TextView handleValue, tvPendingDetail;                            //headView handle value text view
    private TextView pendingDetail;                          //headView pending modular
    private TextView pendingDate;                            // date textView
    private View headerView;                                      //recyclerView header view
    private WaitLogic waitLogic;
    private WaitMatterAdapter waitMatterAdapter;
    private DictionaryLogic dictionaryLogic;
    private NoticeTypeDialog noticeTypeDialog;
    /**
     * 1-based page number sent with each request; getTodoListwithCondition uses it to choose
     * between replacing and appending rows, and rolls it back when a load fails.
     */
    private int pageN0 = 1;
    /**
     * Set after each page: true when the page was full (15 rows), so onLoadMore may ask for the
     * next one.
     */
    private boolean isLoadMore = true;
    private List<TypeInfo> mHandleList = new ArrayList<>();
    /**
     * Filled by the first dictionary response, so later taps on the type filter open the dialog
     * without a new request.
     */
    private List<TypeInfo> mCheckTypeList = new ArrayList<>();
    private List<TodoListwithConditionInfo> waitlist = new ArrayList<>();
    /**
     * handleKey starts as the key of the first handling option ("0"), while typeKey stays null
     * until a type is picked, so the first request is sent with no type.
     */
    private String handleKey;
    private String typeKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_matters);
        // Registered here and unregistered in onDestroy, so onPatrolTypeEvent receives events only
        // while the activity exists.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        // The handling options must exist before setNoticeRecycler runs, because setHeadViewClick
        // shows the first one and takes its key.
        TypeInfo info = new TypeInfo();
        info.setTypeKey("0");
        info.setTypeValue(getResources().getString(R.string.text_to_do_list));
        mHandleList.add(info);

        TypeInfo info2 = new TypeInfo();
        info2.setTypeKey("1");
        info2.setTypeValue(getResources().getString(R.string.text_completed_list));
        mHandleList.add(info2);
        setTitleBar(true, getResources().getString(R.string.text_to_do_list), false);
        dictionaryLogic = registLogic(new DictionaryLogic(this, this));
        waitLogic = registLogic(new WaitLogic(this, this));
        // Order matters: setNoticeRecycler assigns pendingDate and handleKey, and waitLogic is
        // registered above, before initData reads them.
        setNoticeRecycler();
        pageN0 = 1;
        initData(pageN0);

    }

    /**
     * 待办列表展示
     */
    private void setNoticeRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        pendingRecycler.setLayoutManager(manager);
        pendingRecycler.setRefreshProgressStyle(22);
        pendingRecycler.setLoadingMoreProgressStyle(7);
        pendingRecycler.setArrowImageView(R.mipmap.ic_pulltorefresh_arrow);
        pendingRecycler.setLoadingListener(this);
        // The header is inflated against the content view only to resolve its layout parameters
        // (attachToRoot is false); XRecyclerView then adds it above the rows.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_pending_header, (ViewGroup) findViewById(android.R.id.content), false);
        pendingRecycler.addHeaderView(headerView);
        setHeadViewClick();
    }

    private void setHeadViewClick() {
        headerView.findViewById(R.id.handle_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When needRaiseClickEvent returns true the tap is dropped; the same guard sits on
                // all three header views.
                if(ClickEventUtils.needRaiseClickEvent()){
                    return;
                }
                selectCompletion();
            }
        });
        headerView.findViewById(R.id.pending_time_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ClickEventUtils.needRaiseClickEvent()){
                    return;
                }
                setTimePickView(pendingDate);
            }
        });
        headerView.findViewById(R.id.pending_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ClickEventUtils.needRaiseClickEvent()){
                    return;
                }
                selectTypeCheck();
            }
        });
        handleValue = (TextView) headerView.findViewById(R.id.handle_tv_value);
        tvPendingDetail = (TextView) headerView.findViewById(R.id.pending_tv);
        pendingDetail = (TextView) headerView.findViewById(R.id.pending_tv_value);
        pendingDate = (TextView) headerView.findViewById(R.id.pending_time_value);
        TypeInfo info = mHandleList.get(0);
        handleKey = info.getTypeKey();
        handleValue.setText(info.getTypeValue());
    }

    /**
     * 按页码加载待办列表
     */
    private void initData(int index) {
        try {
            showProgress(getString(R.string.loading_text));
            // Sends the handling key, the type key, the header's date text, the page index and a
            // fixed page size of 15, all as strings. If building the request throws, the spinner
            // is hidden here, since no response will come.
            waitLogic.todoListwithCondition(handleKey, typeKey, pendingDate.getText().toString(), String.valueOf(index), String.valueOf(15));

        } catch (Exception e) {
            hideProgress();
            e.printStackTrace();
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
            case R.id.todoListwithCondition:
                hideProgress();
                // Both the refresh and the load-more indicators are stopped, because the response
                // does not say which gesture started the request.
                pendingRecycler.refreshComplete();
                pendingRecycler.loadMoreComplete();
                getTodoListwithCondition(msg);
                break;
        }
    }

    /**
     * 待办还是已办类型的选择
     */
    private void selectCompletion() {
        // Tag "13" is matched again in onPatrolTypeEvent, where the chosen option becomes
        // handleKey.
        DictionaryTypeListDialog dictionaryTypeListDialog = new DictionaryTypeListDialog(this, "13", "处理情况", mHandleList);
        dictionaryTypeListDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
        dictionaryTypeListDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 2 / 5;
        dictionaryTypeListDialog.show();
    }


    /**
     * 待办事项类型的选择
     */
    private void selectTypeCheck() {
        try {
            // The first tap requests the dictionary list, and the dialog opens from
            // getDictionaryTypeList once the list arrives; later taps reuse the cached list.
            if (mCheckTypeList.size() > 0) {
                toDoialog(mCheckTypeList);
            } else {
                showProgress(getString(R.string.loading_text));
                dictionaryLogic.getDictionaryTypeList(8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 默认的时间选择器
     */
    public void setTimePickView(final TextView timeView) {
        // Only the first three of the six setType flags (year, month, day) are on, matching the
        // yyyy-MM-dd text written into the TextView passed in, which the header passes as
        // pendingDate.
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                // The picked date is kept only when MyUtil.compareData accepts it against now. The
                // toast says dates later than today are refused, and a refused date leaves the
                // filter and the list unchanged.
                if (MyUtil.compareData(new Date(), date)){
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    timeView.setText(simpleDateFormat.format(date));
                    pageN0 = 1;
                    initData(pageN0);
                }else {
                    showToast("选择的日期不能大于当前的日期，请重新选择！");
                }

            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentSize(16)
                .setTitleSize(18)
                .setTitleText("选择时间")
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(getResources().getColor(R.color.main_blue))
                .setCancelColor(getResources().getColor(R.color.patrol_entry_left))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setLabel("", "", "", "", "", "")
                .isDialog(true)
                .build();
        pvTime.show();
    }

    /**
     * 获取待处理列表
     *
     * @param msg
     */
    public void getTodoListwithCondition(Message msg) {
        if (checkResponse(msg)) {
            try {
                InfoResult info = (InfoResult) msg.obj;
                waitlist = (List<TodoListwithConditionInfo>) info.getData();
                // A page with fewer than 15 rows ends paging: 15 rows keeps isLoadMore true, while
                // 9 rows sets it false, so the next onLoadMore shows no-more instead of sending a
                // request.
                if (((List<TodoListwithConditionInfo>) info.getData()).size() < 15) {
                    isLoadMore = false;
                } else {
                    isLoadMore = true;
                }
                // The first successful response creates and attaches the adapter, whatever the
                // page. After that, page 1 replaces the rows and later pages are appended to the
                // adapter's data.
                if (waitMatterAdapter == null) {
                    waitMatterAdapter = new WaitMatterAdapter(this, waitlist, R.layout.item_pending);
                    waitMatterAdapter.setItemCliclkListener(this);
                    pendingRecycler.setAdapter(waitMatterAdapter);
                } else {
                    if (pageN0 == 1) {
                        waitMatterAdapter.setDataSource(waitlist);
                        waitMatterAdapter.notifyDataSetChanged();
                    } else {
                        waitMatterAdapter.getDataSource().addAll(waitlist);
                        waitMatterAdapter.notifyDataSetChanged();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (pageN0 > 1) {
            pageN0 -= 1;
        }
    }

    /**
     * 获取事项字典列表
     */
    private void getDictionaryTypeList(Message msg) {
        if (checkResponse(msg)) {
            try {
                InfoResult infoResult = (InfoResult) msg.obj;
                if (infoResult.getData() != null) {
                    mCheckTypeList = (List<TypeInfo>) infoResult.getData();
                    toDoialog(mCheckTypeList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPatrolTypeEvent(DictionaryTypeEvent event) {
        if (event.getType().equals("9")) {
            typeKey = event.getData().getTypeKey();
            pendingDetail.setText(event.getData().getTypeValue());
            pageN0 = 1;
            initData(pageN0);
        } else if (event.getType().equals("13")) {
            handleKey = event.getData().getTypeKey();
            handleValue.setText(event.getData().getTypeValue());
            // The section label follows handleKey: "0" shows the to-do text, and any other key
            // shows the completed text.
            tvPendingDetail.setText(getResources().getString("0".equals(handleKey)?R.string.text_to_do_list:R.string.text_completed_list));
            pageN0 = 1;
            initData(pageN0);
        }
    }


    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            // Only clicks whose view id is item_wait_matter open a detail page; other ids are
            // ignored.
            case R.id.item_wait_matter:
                OnItemClickJump(waitMatterAdapter.getItem(position));
                break;
        }
    }

    /**
     * 跳转到详情页面
     *
     * @param item
     */
    private void OnItemClickJump(TodoListwithConditionInfo item) {
        if (item.getTodoType().getTypeKey().equals("1")) {           //状态信息
            Intent intent = new Intent(this, StateInformDetailActivity.class);
            intent.putExtra("isFromCenter", false);
            intent.putExtra("statusId", item.getTodoCorrelationId());
            intent.putExtra("senderId", item.getTodoUser().getUserName());
            startActivityForResult(intent, 1);
        } else if (item.getTodoType().getTypeKey().equals("2")) {
            Intent intent = new Intent(this, PlanRecordDetailActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("isFromCenter", false);
            intent.putExtra("planId", item.getTodoCorrelationId());
            startActivityForResult(intent, 1);
        }else if (item.getTodoType().getTypeKey().equals("3")){
            Intent intent = new Intent(this, PlanRecordDetailActivity.class);
            intent.putExtra("type",2);
            intent.putExtra("isFromCenter", false);
            intent.putExtra("planId", item.getTodoCorrelationId());
            startActivityForResult(intent,1);
        }else if(item.getTodoType().getTypeKey().equals("12")){
            Intent intent=new Intent(this, RoadProtectDetailActivity.class);
            intent.putExtra("isFromCenter", false);
            intent.putExtra("RepairListWithConditionResult", item.getTodoCorrelationId());
            startActivityForResult(intent,1);
        }else if(item.getTodoType().getTypeKey().equals("13")){
            Intent intent = new Intent(this, RoadProtectDetailActivity.class);
            intent.putExtra("isFromCenter", false);
            intent.putExtra("RepairListWithConditionResult", item.getTodoCorrelationId());
            startActivityForResult(intent, 1);
        }else if(item.getTodoType().getTypeKey().equals("14")||item.getTodoType().getTypeKey().equals("15")
                ||item.getTodoType().getTypeKey().equals("16")||item.getTodoType().getTypeKey().equals("17")
                ||item.getTodoType().getTypeKey().equals("18")||item.getTodoType().getTypeKey().equals("19")){
            Intent intent = new Intent(this, RoadProtectDetailActivity.class);
            intent.putExtra("isFromCenter", false);
            intent.putExtra("RepairListWithConditionResult", item.getTodoCorrelationId());
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads from page 1 only when the result carries isRefresh set to true; a null
        // result does nothing.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    boolean isRequest = data.getBooleanExtra("isRefresh", false);
                    if (isRequest) {
                        pageN0 = 1;
                        initData(pageN0);
                    }
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        pageN0 = 1;
        initData(pageN0);
    }

    @Override
    public void onLoadMore() {
        // pageN0 is advanced before the request so the response is appended; after a short page
        // the footer switches to no-more and nothing is requested.
        if (isLoadMore) {
            pageN0 += 1;
            initData(pageN0);
        } else {
            pendingRecycler.setNoMore(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 待办事项类型选择弹窗
     */
    public void toDoialog(List<TypeInfo> infoList) {
        // Opens the type options under tag "9", which onPatrolTypeEvent reads as the type filter.
        DictionaryTypeListDialog dictionaryTypeListDialog = new DictionaryTypeListDialog(this, "9", "待办事项", infoList);
        dictionaryTypeListDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
        dictionaryTypeListDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 2 / 5;
        dictionaryTypeListDialog.show();
    }
}
