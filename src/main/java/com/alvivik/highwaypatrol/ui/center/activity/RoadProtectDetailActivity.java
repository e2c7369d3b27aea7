/*
 * Shows one repair record fetched by id and lets a reviewer pass it, send it on to chosen
 * approvers, or reject it with a typed or recorded reason. afterSetContentView reads the intent
 * extras and runs init only when a user is logged in; otherwise it opens the login screen and init
 * runs from onActivityResult. init prepares the views and asks CenterLogic for the detail, and
 * onResponse routes that reply through getRepairDetail into refreshView, which fills the texts,
 * lists, images and recheck section and decides whether the review controls show. Approve and
 * reject replies return RESULT_OK and close the screen. Two EventBus subscribers feed shared
 * state: chosen approver ids for sending on, and a self-check map that back navigation uses to
 * blank quality descriptions on the server.
 */
package com.alvivik.highwaypatrol.ui.center.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.framework.ui.activity.annotations.event.OnClick;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.PersonnelEvent;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.logic.center.CenterLogic;
import com.alvivik.highwaypatrol.logic.repair.RepairLogic;
import com.alvivik.highwaypatrol.logic.user.UserLogic;
import com.alvivik.highwaypatrol.model.HistoryListInfo;
import com.alvivik.highwaypatrol.model.NewRepairCommitAllInfo;
import com.alvivik.highwaypatrol.model.NewRepairSelfCommitInfo;
import com.alvivik.highwaypatrol.model.RepairInfo;
import com.alvivik.highwaypatrol.model.SubProjectInfo;
import com.alvivik.highwaypatrol.model.SubmitSubProInfo;
import com.alvivik.highwaypatrol.model.VoiceInfo;
import com.alvivik.highwaypatrol.ui.BasicAudioActivity;
import com.alvivik.highwaypatrol.ui.PersonnelSelectionActivity;
import com.alvivik.highwaypatrol.ui.center.SpacesItemDecoration;
import com.alvivik.highwaypatrol.ui.center.adapter.PlanRecordImgAdapter;
import com.alvivik.highwaypatrol.ui.center.adapter.RepairSubProjectShowAdapter;
import com.alvivik.highwaypatrol.ui.center.adapter.StatusHistoryAdapter;
import com.alvivik.highwaypatrol.ui.center.dialog.ShowInformTipDialog;
import com.alvivik.highwaypatrol.ui.patrol.PatrolFinishDiseaseActivity;
import com.alvivik.highwaypatrol.ui.repair.NewRepairDescribeActivity;
import com.alvivik.highwaypatrol.ui.repair.NewRepairShowActivity;
import com.alvivik.highwaypatrol.ui.repair.SelfCheckInfoEvent;
import com.alvivik.highwaypatrol.ui.user.LoginActivity;
import com.alvivik.highwaypatrol.ui.view.BounceScrollView;
import com.alvivik.highwaypatrol.ui.view.PicturePreviewActivity;
import com.alvivik.highwaypatrol.ui.view.dialog.DiseaseListAdapter;
import com.alvivik.highwaypatrol.util.ListUtil;
import com.alvivik.highwaypatrol.util.MediaUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click, touch and item-click listener, so onClick, onTouch and onItemClick each
 * tell their sources apart by the id of the view that fired.
 */
public class RoadProtectDetailActivity extends BasicAudioActivity implements View.OnClickListener, StatusHistoryAdapter.OnRecyclerViewItemClickListener,View.OnTouchListener,OnItemClickListener {
    private View mAudioView;
    @ViewInject(R.id.scoroll_repair)
    private BounceScrollView scoroll;
    /**
     * Playback controls and description text for the repair's own voice note, found by id in
     * initView rather than injected.
     */
    private TextView mTvAudio;
    private ImageView mIvAudio;
    private TextView mAudioContent;
    private View mRootView;
    @ViewInject(R.id.rv_history)
    private RecyclerView mHistoryRecyclerView;
    private StatusHistoryAdapter mHistoryAdapter;
    @ViewInject(R.id.rv_disease)
    private RecyclerView rvDisease;//病害列表
    @ViewInject(R.id.subproject)
    private RecyclerView subproject;
    private RepairSubProjectShowAdapter mSubProjectAdapter;
    private DiseaseListAdapter mDiseaseAdapter;//病害列表
    /**
     * Comes from the record_type extra, where 0 means not given; refreshView then takes it from
     * the record's repair type, and setTitleBar maps 11 to 14 to their titles.
     */
    private int mRecordType;
    /**
     * Set only when a detail reply succeeds, so it stays null until then; every image tap in
     * onClick checks for null before using it.
     */
    private RepairInfo mRepairInfo;
    private CenterLogic centerLogic;
    private Uri mAudioPath;
    /**
     * The repair's own voice note from the detail reply, played by the audio_img button.
     */
    private VoiceInfo mVoiceInfo;
    /**
     * The recheck voice note, set only when a recheck section with a voice is present, and played
     * by audio_img2.
     */
    private VoiceInfo mVoiceInfo2;
    private RepairLogic repairLogic;
    private UserLogic userLogic;
    @ViewInject(R.id.traffic_control_img)
    private ImageView controlImg;
    @ViewInject(R.id.repair_before_img)
    private ImageView beforeImg;
    @ViewInject(R.id.repair_after_img)
    private ImageView afterImg;
    @ViewInject(R.id.repair_now_img)
    private ImageView repairingImg;
    /**
     * Recording controls handed to initAudioRecordManager; mAudioContent1 holds the reviewer's
     * typed reason, which pass, send-on and reject all submit.
     */
    private TextView mTvAudio1;
    private ImageView mIvAudio1;
    private EditText mAudioContent1;
    /**
     * Read from the RepairListWithConditionResult extra; it is the key for the detail request and
     * for every submit and self-check update.
     */
    private String repairId;
    @ViewInject(R.id.plan_approver_text)
    private TextView selectUser;
    /**
     * The last approver selection event of type 5, passed back to PersonnelSelectionActivity the
     * next time the picker is opened.
     */
    private PersonnelEvent userState;
    boolean isAudioRecord = false;
    @ViewInject(R.id.audio_text2)
    private TextView mTvAudio2;
    @ViewInject(R.id.plan_content2)
    private EditText mAudioContent2;
    @ViewInject(R.id.audio_img2)
    private ImageView mIvAudio2;
    /**
     * Starts empty, so a reason is required until a voice upload reply replaces it; tapping the
     * re-record label swaps it for a new empty instance again.
     */
    private VoiceInfo currentVoiceInfo = new VoiceInfo();

    @ViewInject(R.id.tv_repairer_name)
    private TextView repairNameTv;
    @ViewInject(R.id.tv_repairer_project)
    private TextView repairerProject;
    @ViewInject(R.id.repair_details_acceptance_view)
    private RelativeLayout repairDetailsAcceptanceView;
    @ViewInject(R.id.repair_details_check_person_tv)
    private TextView repairDetailsCheckPersonTv;
    @ViewInject(R.id.repair_details_check_person_view)
    private RelativeLayout repairDetailsCheckPersonView;
    @ViewInject(R.id.repair_details_safety_officer_tv)
    private TextView repair_details_safety_officer_tv;
    @ViewInject(R.id.repair_details_maintenance_quality_tv)
    private TextView repair_details_maintenance_quality_tv;
    @ViewInject(R.id.activity_is_repaired_ll)
    private LinearLayout activity_is_repaired_ll;
    @ViewInject(R.id.et_device_and_material)
    private EditText etDeviceAndMaterial;
    @ViewInject(R.id.bottom_layout_repair_view)
    private LinearLayout bottomView;
    @ViewInject(R.id.history_v)
    private LinearLayout history_v;
    @ViewInject(R.id.audio_v)
    private LinearLayout audio_v;
    @ViewInject(R.id.plan_approver_view)
    private RelativeLayout planApproverView;
    @ViewInject(R.id.tv_protect_unit)
    private TextView repairDetailsMaintenanceUnitTv;
    @ViewInject(R.id.tv_manage_unit)
    private TextView repairDetailsManagerUnitTv;
    @ViewInject(R.id.tv_num)
    private TextView repairDetailsRepairNoTv;
    @ViewInject(R.id.tv_time)
    private TextView repairDetailsTimeTv;
    @ViewInject(R.id.tv_road)
    private TextView repairDetailsRoadTv;
    @ViewInject(R.id.tv_location)
    private TextView repairDetailsLocationTv;
    @ViewInject(R.id.tv_orientation)
    private TextView repairDetailsDirectionTv;
    @ViewInject(R.id.tv_pile_num)
    private TextView repairDetailsPileTv;
    @ViewInject(R.id.tv_disease)
    private TextView repairDetailsDdiseaseTv;
    @ViewInject(R.id.tv_weather)
    private TextView tvWeather;
    @ViewInject(R.id.tv_other_position)
    private TextView tvOtherPos;
    @ViewInject(R.id.tv_repair_details_maintenance_timeliness)
    private TextView tvRepairDetailTimeliness;

    @ViewInject(R.id.tv_check_result)
    private TextView tvCheckResult;
    @ViewInject(R.id.tv_compact_num)
    private TextView tvCompactNum;
    @ViewInject(R.id.tv_compact)
    private TextView repairDtailsContractTv;
    /**
     * Only forwarded to the login screen when no user is logged in.
     */
    private boolean isJPush = false;
    /**
     * When true, the bottom review bar is hidden at once, and refreshView forces read-only mode
     * whatever the review type.
     */
    private boolean isFromCenter = false;
    @ViewInject(R.id.line_v)
    private  View line_v;
    /**
     * Set in refreshView before setRecyclerViewData, which hands it to the sub-project adapter; it
     * also decides which self-check screen rl_repair_self opens.
     */
    private boolean isOnlyView = false;

    /**
     * Reused by clearSelfCheckData to build the updateQualified request.
     */
    private NewRepairCommitAllInfo commitAllInfo = new NewRepairCommitAllInfo();
    private List<NewRepairSelfCommitInfo> data = new ArrayList<>();

    /**
     * Replaced whole by each SelfCheckInfoEvent; while it is null, clearSelfCheckData sends
     * nothing.
     */
    private Map<String,NewRepairSelfCommitInfo> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_protect_detail_layout);
        // Registered in onCreate and unregistered in onDestroy, so events posted while the picker
        // or self-check screens are in front still arrive here.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        // Each logic gets this activity as its callback, which is how its replies reach onResponse
        // with the request id in msg.what.
        centerLogic = registLogic(new CenterLogic(this, this));
        repairLogic = registLogic(new RepairLogic(this, this));
        userLogic = registLogic(new UserLogic(this, this));
        repairId = getIntent().getStringExtra("RepairListWithConditionResult");
        mRecordType = getIntent().getIntExtra("record_type", 0);
        isJPush = getIntent().getBooleanExtra("isJPush", false);
        isFromCenter = getIntent().getBooleanExtra("isFromCenter", false);
        if(isFromCenter){
            bottomView.setVisibility(View.GONE);
        }
        // Without a user the detail request is skipped; request code 110 brings control back
        // through onActivityResult.
        if (MyDroid.getsInstance().getUserInfo() != null) {
            init();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isJPush", isJPush);
            startActivityForResult(intent, 110);
        }
    }

    /**
     * The order matters: setTitleBar needs mRecordType from the extras, initView must find the
     * recording views before initAudioRecordManager gets them, and initData comes last so the
     * reply finds the layout managers already set.
     */
    private void init() {
        setTitleBar();
        initView();
        initRecyclerView();
        initAudioRecordManager(mTvAudio1, mIvAudio1, mRootView, mAudioContent1);
        isAudioPermissions();
        setListener(scoroll);
        initData();
    }

    /**
     * Binds the views that are not injected by annotation; the injected ones such as
     * mAudioContent2, mTvAudio2 and mIvAudio2 are already set here.
     */
    private void initView() {
        mRootView = findViewById(R.id.ll_root_view);
        mAudioView = findViewById(R.id.audio_view);
        mTvAudio = (TextView) findViewById(R.id.audio_text);
        mIvAudio = (ImageView) findViewById(R.id.audio_img);
        mAudioContent = (TextView) findViewById(R.id.plan_content_tv);
        // Lets the read-only description scroll inside its own box; onTouch keeps the outer scroll
        // view from taking the drag.
        mAudioContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTvAudio.setText("点击播放");
        mIvAudio.setImageResource(R.mipmap.play_audio);
        mTvAudio1 = (TextView) findViewById(R.id.audio_text1);
        mIvAudio1 = (ImageView) findViewById(R.id.audio_img1);
        mAudioContent1 = (EditText) findViewById(R.id.plan_content1);
        mAudioContent2.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTvAudio2.setText("点击播放");
        mIvAudio2.setImageResource(R.mipmap.play_audio);
        // audio_img and audio_text1 are also in the @OnClick list on onClick, so both routes lead
        // to the same handler.
        mIvAudio.setOnClickListener(this);
        mTvAudio1.setOnClickListener(this);
        mAudioContent1.setOnTouchListener(this);
        mAudioContent.setOnTouchListener(this);
        findViewById(R.id.rl_disease).setOnClickListener(this);

    }
    /**
     * Returns false every time, so the touched view still handles the event itself. For the
     * description text the parent may not intercept from down to up; for the reason box this
     * happens only while canVerticalScroll reports scrollable content.
     */
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.plan_content_tv://设置描述的edittext
                if (event.getAction() == MotionEvent.ACTION_DOWN) {//拦截上级view的事件
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {//拦截上级view的事件
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {//放开上级view的事件
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case R.id.plan_content1:
                if (canVerticalScroll(mAudioContent1)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Compares the text layout height with the visible height inside the compound padding.
     * Example: layout 300, view 120, paddings 10 and 10 give an extent of 100 and a difference of
     * 200; at scrollY 0 the result is true because 0 < 199.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;
        // Content that fits the box exactly can't scroll at all.
        if (scrollDifference == 0) {
            return false;
        }
        // True whenever the box is scrolled at all, or when it sits above the last pixel. With a
        // difference of 1, or a negative one for short content, scrollY 0 gives false.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * Sets layout managers for four lists: diseases and sub-projects vertical, status history
     * horizontal, recheck images in a grid.
     */
    public void initRecyclerView() {//设置recyclerview的横向、分割线
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvDisease.setLayoutManager(manager);

        //子项目
        LinearLayoutManager subprojectLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        subproject.setLayoutManager(subprojectLayoutManager);



        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHistoryRecyclerView.setLayoutManager(manager1);
        // Passes the negated login_register_10 dimension as the spacing between history items.
        mHistoryRecyclerView.addItemDecoration(new SpacesItemDecoration(-(int) getResources().getDimension(R.dimen.login_register_10)));
        // Recheck photos are shown four per row.
        GridLayoutManager manager2 = new GridLayoutManager(this, 4);
        imgRecyclerView.setLayoutManager(manager2);
    }

    /**
     * Values other than 11 to 14, including 0 before the detail arrives, get the generic detail
     * title; refreshView calls this again once the type is known.
     */
    private void setTitleBar() {
        switch (mRecordType) {
            case 11:
                setTitleBar(true, getResources().getString(R.string.special_detail), false);
                break;
            case 12:
                setTitleBar(true, getResources().getString(R.string.road_protect_detail), false);
                break;
            case 13:
                setTitleBar(true, getResources().getString(R.string.safety_protect_detail), false);
                break;
            case 14:
                setTitleBar(true, getResources().getString(R.string.green_record_detail), false);
                break;
            default:
                setTitleBar(true, getResources().getString(R.string.protect_detail), false);
                break;
        }
        super.setOnLeftClicklistener(new BasicActivity.OnLeftClickListener() {
            @Override
            public void onClickListener(View v) {
                // The title bar back button clears self-check descriptions just as the system back
                // key does in onBackPressed.
                clearSelfCheckData();

            }

        });
    }

    /**
     * Blanks every non-empty quality description in the map and collects every entry into data.
     * Only when at least one entry was blanked does it send updateQualified with repairId.
     * Example: two entries, one describing a defect, lead to one request carrying both, the first
     * now blank.
     */
    private void clearSelfCheckData(){
        boolean isChange = true;
        if(map!= null){
            for (Map.Entry<String, NewRepairSelfCommitInfo> entry : map.entrySet()) {
                NewRepairSelfCommitInfo bean = entry.getValue();
                if(!TextUtils.isEmpty(bean .getQuaDescribe())){
                    isChange = false;
                    bean .setQuaDescribe("");
                }
                data.add(bean );
            }
            if (!isChange){
                commitAllInfo.setRepairId(repairId);
                commitAllInfo.setNewRepairSelfCommitInfo(data);
                repairLogic.updateQualified(commitAllInfo);
            }
        }
    }


    @Override
    public void onBackPressed(){
        // Runs before super so the update request is sent while the activity is still alive.
        clearSelfCheckData();

        super.onBackPressed();

    }



    /**
     * Delivered on the main thread; a null event leaves the earlier map in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSelfCheckInfo(SelfCheckInfoEvent selfCheckInfoEvent){
        if(selfCheckInfoEvent!=null)
            map = selfCheckInfoEvent.getMap();
    }

    /**
     * The progress dialog shown here is hidden in onResponse under repairDetail, whether or not
     * the reply succeeds.
     */
    public void initData() {
        showProgress(getString(R.string.loading_text));
        centerLogic.repairDetail(repairId);
    }

    /**
     * Wrapped in a single try: any exception, such as a null nested object or a non-numeric type
     * key, stops the remaining steps and is only printed, so views set before it keep their new
     * values.
     */
    public void refreshView(RepairInfo repairInfo) {//对页面显示的病害的各种历史状况等等
        try {
            if(mRecordType == 0){
                // The title is rebuilt only when the caller gave no record type.
                mRecordType =  Integer.valueOf(repairInfo.getRepairType().getTypeKey());
                setTitleBar();
            }
            mVoiceInfo = repairInfo.getRepairVoice();
            repairDtailsContractTv.setText(repairInfo.getContract().getContractName());//合约段
            tvCompactNum.setText(repairInfo.getContract().getContractNO());//合同编号
            repairDetailsMaintenanceUnitTv.setText(repairInfo.getContract().getContractMUnit());
            repairDetailsManagerUnitTv.setText(repairInfo.getContract().getManagement());
            repairDetailsRepairNoTv.setText(repairInfo.getRepairNO());
            repairDetailsTimeTv.setText(repairInfo.getRepairStartDate());
            repairDetailsRoadTv.setText(repairInfo.getRepairRoad().getRoadName());
            repairDetailsLocationTv.setText(repairInfo.getRoadway().getTypeValue());
            repairDetailsDirectionTv.setText(repairInfo.getRepairDirection().getTypeValue());
            repairDetailsPileTv.setText(repairInfo.getPileNO().getPileNOName());
            tvOtherPos.setText(repairInfo.getRamp());
            //维修类型
            if(repairInfo.getrProject() != null){
                if(!TextUtils.isEmpty(repairInfo.getrProject().getProjectId())){
                    repairerProject.setText("设施更换类");
                    if(repairInfo.getrProject().getProjectId().equals("200")){
                        repairerProject.setText("保养类");
                    }else if(repairInfo.getrProject().getProjectId().equals("300")){
                        repairerProject.setText("维修类");
                    }else if(repairInfo.getrProject().getProjectId().equals("BY")){
                        repairerProject.setText("一般保养类");
                    }else if(repairInfo.getrProject().getProjectId().equals("GH")) {
                        repairerProject.setText("设施更换类");
                    }
                }
            }
            //病害历史(审核结果)
            if(!TextUtils.isEmpty(repairInfo.getRepairStatus())){
                if(repairInfo.getRepairStatus().equals("1")){
                    tvCheckResult.setText("待审核");
                }else if(repairInfo.getRepairStatus().equals("2")){
                    tvCheckResult.setText("待复验");
                }else if(repairInfo.getRepairStatus().equals("3")){
                    tvCheckResult.setText("已复验");
                }else if(repairInfo.getRepairStatus().equals("4")||repairInfo.getRepairStatus().equals("5")){
                    tvCheckResult.setText("返工重修");
                }
            }

            //维修人员
            StringBuffer repairNameStr = new StringBuffer();
            for(int i = 0;i < repairInfo.getrUserList().size();i++){
                if (i == 0 ) {
                    repairNameStr.append(repairInfo.getrUserList().get(i).getUserName());
                } else {
                    repairNameStr.append(",").append(repairInfo.getrUserList().get(i).getUserName());
                }
            }
            repairNameTv.setText(repairNameStr.toString());
            //维修工具
            StringBuffer repairToolStr = new StringBuffer();
            for(int i = 0;i < repairInfo.getrDeviceList().size();i++){
                if (i == 0 ) {
                    repairToolStr.append(repairInfo.getrDeviceList().get(i));
                } else {
                    repairToolStr.append(",").append(repairInfo.getrDeviceList().get(i));
                }
            }

            tvWeather.setText(TextUtils.isEmpty(repairInfo.getWeather()) ? "" : repairInfo.getWeather());
            //设备和材料
            etDeviceAndMaterial.setEnabled(false);
            etDeviceAndMaterial.setText( repairInfo.getEquipmentMaterial());

            // The history adapter is built only the first time; later refreshes only notify it.
            // bean keeps the sorted list that onItemClick indexes.
            if(repairInfo.getHistoryList() != null  && repairInfo.getHistoryList().size() != 0){
                bean = repairInfo.getHistoryList();
                // Sorts in HistoryListInfo's natural order, which is the order of both the row
                // display and the position lookup.
                Collections.sort(bean);
                if(mHistoryAdapter == null){
                    mHistoryAdapter = new StatusHistoryAdapter(this, bean);
                    mHistoryAdapter.setOnRecyclerViewItemClickListener(this);
                    mHistoryRecyclerView.setAdapter(mHistoryAdapter);
                }
                mHistoryAdapter.notifyDataSetChanged();
                history_v.setVisibility(View.VISIBLE);
            }else {
                history_v.setVisibility(View.GONE);
            }

            //是否展示全部
            if(repairInfo.getReviewType().equals("2")&& !isFromCenter){
                isOnlyView = false;
                bottomView.setVisibility(View.VISIBLE);
                line_v.setVisibility(View.GONE);
            }else {
                isOnlyView = true;
                planApproverView.setVisibility(View.GONE);
                audio_v.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
                line_v.setVisibility(View.VISIBLE);
            }
            mAudioContent.setText(repairInfo.getRepairDesc());

            //病害及路检工程展示内容
            setRecyclerViewData(repairInfo);


            // Each photo loads only when its URL is non-empty; a failed load shows icon_default,
            // and an empty URL leaves the layout's image.
            if(!TextUtils.isEmpty(repairInfo.getControlImage())){
                Glide.with(this).load(repairInfo.getControlImage()).error(R.mipmap.icon_default).into(controlImg);
            }
            if(!TextUtils.isEmpty(repairInfo.getWillRepairImage())){
                Glide.with(this).load(repairInfo.getWillRepairImage()).error(R.mipmap.icon_default).into(beforeImg);
            }
            if(!TextUtils.isEmpty(repairInfo.getRepairingImage())){
                Glide.with(this).load(repairInfo.getRepairingImage()).error(R.mipmap.icon_default).into(repairingImg);
            }
            if(!TextUtils.isEmpty(repairInfo.getRepairedImage())){
                Glide.with(this).load(repairInfo.getRepairedImage()).error(R.mipmap.icon_default).into(afterImg);
            }
            //复验详情
            if ((repairInfo.getRepairStatus().equals("3")||repairInfo.getRepairStatus().equals("4"))&&repairInfo.getRecheck()!= null){
                activity_is_repaired_ll.setVisibility(View.VISIBLE);//设置已复验可见
                if (repairInfo.getRecheck().getIsUpToStandard() != null)
                    repair_details_safety_officer_tv.setText(repairInfo.getRecheck().getIsUpToStandard().getTypeValue());//是否符合安全标准细则
                repair_details_maintenance_quality_tv.setText(repairInfo.getRecheck().getRepairQuality().getTypeValue());
                // Only the exact string 0 counts as no; null or any other value shows yes.
                tvRepairDetailTimeliness.setText("0".equals(repairInfo.getTimeliness()) ? "否" : "是");
                // The comma is chosen by index, not by how many names were written, so a null
                // first name followed by B gives ,B.
                if (repairInfo.getRecheck().getRecheckerList().size() > 0) {
                    StringBuffer result = new StringBuffer();
                    for (int i = 0; i < repairInfo.getRecheck().getRecheckerList().size(); i++) {
                        String recheckerName = repairInfo.getRecheck().getRecheckerList().get(i).getUserName();
                        if(recheckerName!=null){
                            if (i == 0) {
                                result.append(recheckerName);
                            } else {
                                result.append("," + recheckerName);
                            }
                        }
                    }
                    repairDetailsCheckPersonTv.setText(result);//复查人员
                }

                //复验图片
                if (repairInfo.getRecheck().getrImageList()!= null && repairInfo.getRecheck().getrImageList().size() > 0){
                    if(adapter == null){
                        imageList = repairInfo.getRecheck().getrImageList();
                        adapter = new PlanRecordImgAdapter(this, imageList, R.layout.credentials_pic_item);
                        adapter.setOnItemClickListener(this);
                        imgRecyclerView.setAdapter(adapter);
                    }
                    adapter.setDataSource(imageList);
                    adapter.notifyDataSetChanged();
                }
                // A recheck without a voice keeps any earlier mVoiceInfo2.
                if(repairInfo.getRecheck().getRecheckVoice() != null){
                    mVoiceInfo2 = repairInfo.getRecheck().getRecheckVoice();
                }
                // This recheck text is shown in mAudioContent2, the read-only box under the
                // recheck voice.
                mAudioContent2.setText(repairInfo.getRecheck().getRecheckDesc());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.uploadVoice:
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult infoResult = (InfoResult) msg.obj;
                    // The uploaded voice becomes what reject and approve submit, replacing the
                    // empty placeholder.
                    currentVoiceInfo = (VoiceInfo) infoResult.getData();
                    ListUtil.getInstance().setResetVoiceInfo((VoiceInfo) infoResult.getData());
                }
                break;
            case R.id.rejectRepair:
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult infoResult = (InfoResult) msg.obj;
                    showToast(infoResult.getDesc());
                    Intent intent = new Intent();
                    intent.putExtra("isRefresh", true);
                    // The isRefresh flag tells the caller to reload after a reject; the approve
                    // case below does the same.
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.approvalRepair:
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult infoResult = (InfoResult) msg.obj;
                    showToast(infoResult.getDesc());
                    Intent intent = new Intent();
                    intent.putExtra("isRefresh", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.repairDetail:
                hideProgress();
                getRepairDetail(msg);
                break;
        }

    }

    /**
     * mRepairInfo is stored before refreshView, so the image taps work even if refreshView stops
     * early.
     */
    public void getRepairDetail(Message msg) {
        if (checkResponse(msg)) {
            InfoResult infoResult = (InfoResult) msg.obj;
            mRepairInfo = (RepairInfo) infoResult.getData();
            refreshView((RepairInfo) infoResult.getData());

        }
    }
    /**
     * A new adapter is built on every call, but only for a non-empty list, so an empty list leaves
     * the last adapter in place. mDiseaseAdapter must exist before onItemClick can open a disease.
     */
    public void setRecyclerViewData(RepairInfo repairInfo){
        if(repairInfo.getDiseaseList().size()>0){
            mDiseaseAdapter = new DiseaseListAdapter(this, repairInfo.getDiseaseList(), R.layout.disease_list_item);
            mDiseaseAdapter.setItemCliclkListener(this);
            rvDisease.setAdapter(mDiseaseAdapter);
        }

        if(repairInfo.getrSubProjects().size()>0){
            // The adapter gets the read-only flag, which decides whether check values can be
            // edited and later gathered by requestApprovalRepair.
            mSubProjectAdapter = new RepairSubProjectShowAdapter(this,repairInfo.getrSubProjects(),R.layout.item_self_check_subproject,isOnlyView);
            subproject.setAdapter(mSubProjectAdapter);
        }

    }

    @OnClick({R.id.plan_pass, R.id.plan_issue, R.id.plan_refuse, R.id.audio_img,
        R.id.repair_before_img,R.id.repair_after_img,R.id.repair_now_img,R.id.audio_text1, R.id.plan_approver_view,
        R.id.rl_repair_self,R.id.traffic_control_img,R.id.audio_img2})
    @Override
    public void onClick(View v) {
        // Guards against a null view before reading its id.
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            // Each photo tap opens the preview at its own slot, 0 to 3, matching the argument
            // order in JumpToBigImg, and only when that photo's URL exists.
            case R.id.traffic_control_img:
                if(mRepairInfo != null && !TextUtils.isEmpty(mRepairInfo.getControlImage())){
                    JumpToBigImg(0);
                }
                break;
            case R.id.repair_before_img:
                if(mRepairInfo != null && !TextUtils.isEmpty(mRepairInfo.getWillRepairImage())){
                    JumpToBigImg(1);
                }
                break;
            case R.id.repair_now_img:
                if(mRepairInfo != null && !TextUtils.isEmpty(mRepairInfo.getRepairingImage())){
                    JumpToBigImg(2);
                }
                break;
            case R.id.repair_after_img:
                if(mRepairInfo != null && !TextUtils.isEmpty(mRepairInfo.getRepairedImage())){//已修
                    JumpToBigImg(3);
                }
                break;
            case R.id.audio_img:
                // One shared player serves both voice buttons, so a tap while anything is playing
                // stops it rather than starting this note.
                if (MediaUtil.getInstance(this).getPlayer().isPlaying()) {
                    MediaUtil.getInstance(this).stop();
                    mIvAudio.setImageResource(R.mipmap.play_audio);
                    cancelTimer();
                } else {
                    if (mVoiceInfo != null && !TextUtils.isEmpty(mVoiceInfo.getVoiceURL())) {
                        ListUtil.getInstance().setVoiceInfo(mVoiceInfo);
                        mIvAudio.setImageResource(R.drawable.aduio_animation_play_list);
                        setIvAudio(mIvAudio, true);
                        MediaUtil.getInstance(this).play(mVoiceInfo.getVoiceURL(), mIvAudio);
                    } else {
                        showToast(getString(R.string.voice_null));
                    }
                }
                break;
                //点击播放复验音频
            case R.id.audio_img2:
                if (MediaUtil.getInstance(this).getPlayer().isPlaying()) {
                    MediaUtil.getInstance(this).stop();
                    mIvAudio2.setImageResource(R.mipmap.play_audio);
                    cancelTimer();
                } else {
                    if (mVoiceInfo2 != null && !TextUtils.isEmpty(mVoiceInfo2.getVoiceURL())) {
                        ListUtil.getInstance().setVoiceInfo(mVoiceInfo2);
                        mIvAudio2.setImageResource(R.drawable.aduio_animation_play_list);
                        setIvAudio(mIvAudio2, true);
                        MediaUtil.getInstance(this).play(mVoiceInfo2.getVoiceURL(), mIvAudio2);
                    } else {
                        showToast(getString(R.string.voice_null));
                    }
                }
                break;
            // Only the re-record label reacts: it restores the hold-to-talk label and icon and
            // drops the uploaded voice. The hold gesture itself is handled by the record manager
            // set up in init.
            case R.id.audio_text1:
                if (mTvAudio1.getText().toString().equals("重新录入")) {
                    mTvAudio1.setTextColor(getResources().getColor(R.color.main_text_black));
                    mTvAudio1.setText("按住说话");
                    mIvAudio1.setImageResource(R.mipmap.audio);
                    currentVoiceInfo = new VoiceInfo();
                }
                break;
            case R.id.plan_approver_view:
                // Type 5 matches the filter in onPersonnelEvent, and the multiple flag allows
                // several approvers; the choice comes back by EventBus, not as an activity result.
                Intent intent = new Intent(this, PersonnelSelectionActivity.class);
                intent.putExtra("type", "5");
                intent.putExtra("userState", userState);
                intent.putExtra("isPersonnelMultiple",true);
                startActivity(intent);
                break;
            case R.id.plan_pass:
                requestApprovalRepair(true);
                break;
            case R.id.plan_issue:
                requestApprovalRepair(false);
                break;
            case R.id.plan_refuse:
                // Rejecting needs typed text or an uploaded voice URL, like the approval paths.
                String text = mAudioContent1.getText().toString();
                if (TextUtils.isEmpty(text) && TextUtils.isEmpty(currentVoiceInfo.getVoiceURL())) {
                    showToast(getString(R.string.desc_null));
                } else {
                    showProgress(getString(R.string.loading_text));
                    repairLogic.rejectRepair(repairId, text, currentVoiceInfo.getVoiceURL(), currentVoiceInfo.getVoiceTime());
                }
                break;
            case R.id.rl_repair_self:
                // Read-only records open the self-check viewer; reviewable ones open the
                // self-check editor, which posts the map used by clearSelfCheckData.
                if (isOnlyView){
                    Intent intent1 = new Intent(this,NewRepairShowActivity.class);
                    intent1.putExtra("",repairId);
                    startActivity(intent1);
                }else {
                    Intent intent1 = new Intent(this,NewRepairDescribeActivity.class);
                    intent1.putExtra("",repairId);
                    startActivity(intent1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Previews the images in the fixed order: control, before repair, during repair, after repair,
     * opened at the tapped one.
     */
    public void JumpToBigImg(int index){
        // Needs mRepairInfo to be set; every caller in onClick checks it first.
        PicturePreviewActivity.actionStartAtSlot(this, index, mRepairInfo.getControlImage(), mRepairInfo.getWillRepairImage(),
                mRepairInfo.getRepairingImage(), mRepairInfo.getRepairedImage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonnelEvent(PersonnelEvent userState) {
        if(userState.getType().equals("5")) {
            this.userState = userState;
            if (userState.getFlag() == 0) {
                if(userState.getData().size() <= 0){
                    return;
                }
                uIdList.clear();
                for (int i = 0; i < userState.getData().size(); i++) {
                    if (userState.getData().get(i).isChecked()) {
                        uIdList.add(userState.getData().get(i).getuId());
                    }
                }
                if (uIdList.size() > 0) {
                    selectUser.setText("已选：" + uIdList.size() + "人");
                }
            }
        }
    }

    /**
     * Sent by requestApprovalRepair only when sending on; a pass submits an empty approver string
     * instead.
     */
    private List<String> uIdList = new ArrayList<>();

    /**
     * Both actions need either typed text or an uploaded voice URL. A pass (isPass true) sends the
     * filled-in sub-project check values and an empty approver list. Sending on (isPass false) needs
     * at least one chosen approver; it sends their ids as a JSON array and an empty sub-project
     * string.
     */
    public void requestApprovalRepair(boolean isPass) {
        String text = mAudioContent1.getText().toString();
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(currentVoiceInfo.getVoiceURL())) {
            showToast(getString(R.string.desc_null));
        } else {
            if(isPass){
                showProgress(getString(R.string.loading_text));
                //传自检子项目
                SubmitSubProInfo subProInfo = new SubmitSubProInfo();
                List<SubmitSubProInfo.SubmitSubProData> subProDataList = new ArrayList<>();
                subProInfo.setData(subProDataList);
                SubmitSubProInfo.SubmitSubProData subProData;
                // Without sub-projects the adapter is null and an empty data list is sent; rows
                // with no check value are left out.
                if (mSubProjectAdapter != null) {
                    for(SubProjectInfo info: mSubProjectAdapter.getDataSource()){
                        if(!TextUtils.isEmpty(info.getCheckValue())){
                            subProData = new SubmitSubProInfo.SubmitSubProData();
                            subProData.setId(info.getSubId());
                            subProData.setRepairContrastValue(info.getCheckValue());
                            subProDataList.add(subProData);
                        }
                    }
                }
                repairLogic.approvalRepair(repairId, text, currentVoiceInfo.getVoiceURL(), currentVoiceInfo.getVoiceTime(), "", gson.toJson(subProInfo));
            }else {
                if (uIdList.size() < 1) {
                    showToast(getString(R.string.approval_repair_null));
                    return;
                }
                showProgress(getString(R.string.loading_text));
                // Ids a and b are sent as ["a","b"].
                repairLogic.approvalRepair(repairId, text, currentVoiceInfo.getVoiceURL(), currentVoiceInfo.getVoiceTime(), gson.toJson(uIdList),"");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events reach a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    private PlanRecordImgAdapter adapter;
    @ViewInject(R.id.plan_attachment_img_list2)
    private RecyclerView imgRecyclerView;
    private Gson gson = new Gson();

    private List<String> imageList = new ArrayList<>();

    /**
     * Shared by the history, disease and recheck image adapters; the clicked view's id picks the
     * branch. The history branch indexes bean and the disease branch reads mDiseaseAdapter, which
     * refreshView and setRecyclerViewData set up.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_history://状态历史item点击事件
                ShowInformTipDialog.newInstance(bean.get(position).getReviewVoice(),bean.get(position).getReviewDesc()).show(getSupportFragmentManager(),"showInformTipDialog");
                break;
            //进入病害对应的巡检病害详情
            case R.id.disease_list_item_view:
                Intent intent1 = new Intent(this, PatrolFinishDiseaseActivity.class);
                intent1.putExtra("diseaseId",mDiseaseAdapter.getItem(position).getDiseaseId());
                startActivity(intent1);
                break;
            case R.id.select_pic:
                // Previews the recheck photo list from the tapped position.
                PicturePreviewActivity.actionStart(RoadProtectDetailActivity.this,imageList,position);
                break;


        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Code 110 is the login started in afterSetContentView. init runs here instead, on any
            // result code, once a user is logged in (backing out of the login leaves none).
            case 110:
                //从登录页返回后重新加载
                if (MyDroid.getsInstance().getUserInfo() != null) {
                    init();
                }
                break;
        }
    }

    /**
     * Set from the detail reply and sorted there; the history adapter and the history row taps
     * both read it.
     */
    private List<HistoryListInfo> bean;//状态历史item的数据源
}
