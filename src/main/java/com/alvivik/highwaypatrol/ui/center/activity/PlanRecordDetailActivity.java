/*
 * Shows one plan (type 1) or notice (type 2), loaded by the id passed in the intent, and lets the
 * user receive, return, approve, reject or issue it with a typed or recorded remark.
 * afterSetContentView reads the extras and calls init, or first sends the user to login (request
 * 110) and runs init from onActivityResult. init requests the detail; onResponse stores it in
 * mList and currentContract, and initData fills the views and picks the button bar from the review
 * type. Recipients chosen in PersonnelSelectionActivity come back as PersonnelEvent of type "4"
 * through EventBus, registered in onCreate and unregistered in onDestroy. Each action's success
 * response ends the screen through exit.
 */
package com.alvivik.highwaypatrol.ui.center.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.framework.ui.activity.annotations.event.OnClick;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.PersonnelEvent;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.logic.center.CenterLogic;
import com.alvivik.highwaypatrol.logic.user.UserLogic;
import com.alvivik.highwaypatrol.model.ContractInfo;
import com.alvivik.highwaypatrol.model.DiseaseInfo;
import com.alvivik.highwaypatrol.model.PlanDetailInfo;
import com.alvivik.highwaypatrol.model.ReviewListInfo;
import com.alvivik.highwaypatrol.model.VoiceInfo;
import com.alvivik.highwaypatrol.ui.BasicAudioActivity;
import com.alvivik.highwaypatrol.ui.PersonnelSelectionActivity;
import com.alvivik.highwaypatrol.ui.center.SpacesItemDecoration;
import com.alvivik.highwaypatrol.ui.center.adapter.DiseaseShowAdapter;
import com.alvivik.highwaypatrol.ui.center.adapter.DownHistoryAdapter;
import com.alvivik.highwaypatrol.ui.center.adapter.PlanRecordImgAdapter;
import com.alvivik.highwaypatrol.ui.center.dialog.ShowInformTipDialog;
import com.alvivik.highwaypatrol.ui.patrol.PatrolFinishDiseaseActivity;
import com.alvivik.highwaypatrol.ui.user.LoginActivity;
import com.alvivik.highwaypatrol.ui.view.BounceScrollView;
import com.alvivik.highwaypatrol.ui.view.PicturePreviewActivity;
import com.alvivik.highwaypatrol.util.ListUtil;
import com.alvivik.highwaypatrol.util.MediaUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下发通知，巡查计划，审核列表
 */
public class PlanRecordDetailActivity extends BasicAudioActivity implements OnItemClickListener, View.OnClickListener,
        View.OnTouchListener {

    private final String TAG = PlanRecordDetailActivity.class.getName();
    /**
     * Chooses the title and the detail request: 1 requests planDetail, 2 requests
     * planNotifyDetail; any other value, including the default 0, sets no title and requests
     * nothing.
     */
    private int type;

    /**
     * Read from the intent; sent with the detail request and with every receive, return, approve,
     * reject and issue call.
     */
    private String planId;
    /**
     * Holds an empty PlanDetailInfo until a detail response replaces it, so mList itself is not
     * null when a click comes before the data.
     */
    private PlanDetailInfo mList = new PlanDetailInfo();
    /**
     * Taken from mList.getContract() on each detail response; when null, initData leaves the
     * contract and road fields untouched.
     */
    private ContractInfo currentContract;

    /**
     * 图片路径·
     */
    @ViewInject(R.id.plan_attachment_img_list)
    private RecyclerView mAttachmentRecyclerView;
    @ViewInject(R.id.plan_attachment_img_list)
    private RecyclerView imgList;
    @ViewInject(R.id.rv_plan_record_history)
    private RecyclerView approveHistory;
    /**
     * Attachment image adapter, created on the first initData and reused afterwards with only its
     * data source swapped.
     */
    private PlanRecordImgAdapter adapter;
    @ViewInject(R.id.bottom_layout_plan_view)
    private LinearLayout planButtonView;
    @ViewInject(R.id.bottom_layout_notice_view)
    private LinearLayout noticeButtonView;
    @ViewInject(R.id.plan_approver_view)
    private RelativeLayout planApproverView;
    @ViewInject(R.id.plan_approver_text)
    private TextView planApproverText;
    @ViewInject(R.id.plan_details_number)
    private TextView planDetailsNumber;
    @ViewInject(R.id.plan_details_type_tv)
    private TextView planTypeTv;
    @ViewInject(R.id.plan_details_scrollview)
    private BounceScrollView mScrollview;
    @ViewInject(R.id.plan_details_contract_tv)
    private TextView contractIDTv;
    @ViewInject(R.id.plan_details_maintain_unit_tv)
    private TextView maintainUnitTv;
    @ViewInject(R.id.plan_details_manage_unit_tv)
    private TextView managerUnitTv;
    @ViewInject(R.id.plan_details_contract_no_tv)
    private TextView contractNoTv;
    @ViewInject(R.id.luduan)
    private TextView luduan;
    @ViewInject(R.id.plan_details_time_limit)
    private TextView timeLimit;
    @ViewInject(R.id.plan_details_notice_time)
    private TextView noticeTime;
    @ViewInject(R.id.plan_details_approve_state)
    private TextView approveState;
    @ViewInject(R.id.disease_rv)
    private XRecyclerView diseaseRecyclerView;
    /**
     * Built over diseaseInfoList itself, so initData refills that list in place rather than
     * replacing it.
     */
    private DiseaseShowAdapter diseaseShowAdapter;
    @ViewInject(R.id.history_view)
    private LinearLayout historyView;
    @ViewInject(R.id.rv_plan_record_history)
    private RecyclerView mHistoryRecyclerView;
    /**
     * Review history adapter, created only when a non-empty review list first arrives.
     */
    private DownHistoryAdapter mAdapter;
    @ViewInject(R.id.audio_text)
    private TextView mTvAudio;
    @ViewInject(R.id.rl_root_view)
    private View mRootView;
    /**
     * Read-only description of the plan; it scrolls inside itself, with onTouch keeping the outer
     * scroll view from taking its drags.
     */
    @ViewInject(R.id.plan_content_tv)
    private TextView mEtPlanContent;
    /**
     * The user's remark; its text is read as content on every button click and is also the field
     * given to the voice recorder in init.
     */
    @ViewInject(R.id.plan_content1)
    private EditText mEtPlanContent1;

    //语音组件
    @ViewInject(R.id.audio_img)
    private ImageView mIvAudio;
    @ViewInject(R.id.audio_img1)
    private ImageView mIvAudio1;
    @ViewInject(R.id.plan_approver_text)
    private TextView selectUser;
    @ViewInject(R.id.line_v)
    private View line_v;
    @ViewInject(R.id.audio_v)
    private LinearLayout audio_v;
    @ViewInject(R.id.audio_text1)
    private TextView mTvAudio1;

    /**
     * Same list object as mList's review list, sorted in place; onItemClick indexes it by adapter
     * position.
     */
    private List<ReviewListInfo> infos;
    private List<DiseaseInfo> diseaseInfoList = new ArrayList<>();

    /**
     * Shared by both selection modes: user ids when the event flag is 0, role ids when it is 1;
     * each accepted event clears it first.
     */
    private List<String> uIdList = new ArrayList<>();
    /**
     * Gson JSON arrays built from uIdList; both stay "" until a selection arrives, and each keeps
     * its last value when the other mode is chosen later.
     */
    private String uIdListJson = "";
    private String uRoleListJson = "";

    private Uri mAudioPath;
    boolean isAudioRecord = false;

    private CenterLogic centerLogic;
    private UserLogic userLogic;
    private boolean isExpand = false;

    private Gson gson = new Gson();

    /**
     * Set by the uploadVoice response and reset to "" by the re-record click; null before any
     * upload, which TextUtils.isEmpty treats like "".
     */
    private String audioUrl;
    private String audioTime;

    /**
     * Only forwarded to LoginActivity when no user is logged in.
     */
    private boolean isJPush = false;
    /**
     * When true, both button bars are hidden at start and again in initData, whatever the review
     * type.
     */
    private boolean isFromCenter = false;
    /**
     * Last accepted PersonnelEvent of type "4"; sent back as the userState extra each time the
     * selection screen is opened.
     */
    private PersonnelEvent userState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_record_detail);
        // Registration here pairs with the unregister in onDestroy; without it getPersonEvent
        // would never receive selections.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();

        // Extras are read before init because init and initData branch on type, planId and
        // isFromCenter.
        this.type = getIntent().getIntExtra("type", 0);
        this.planId = getIntent().getStringExtra("planId");
        this.isJPush = getIntent().getBooleanExtra("isJPush", false);
        this.isFromCenter = getIntent().getBooleanExtra("isFromCenter", false);

        // Hides the bars before any data arrives; initData repeats this for isFromCenter so a
        // later response cannot show them.
        if (isFromCenter) {
            this.planButtonView.setVisibility(View.GONE);
            this.noticeButtonView.setVisibility(View.GONE);
        }
        // Without a logged-in user nothing is requested; init runs from onActivityResult when
        // request 110 returns and a user then exists.
        if (MyDroid.getsInstance().getUserInfo() != null) {
            init();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isJPush", isJPush);
            startActivityForResult(intent, 110);
        }

    }

    private void init() {
        if (type == 1) {
            setTitleBar(true, R.string.plan_book_content, false);
        } else if (type == 2) {
            setTitleBar(true, R.string.info_book_content, false);

        }
        isAudioPermissions();

        // Both logics must exist before the detail request below; centerLogic is also what every
        // button action calls.
        centerLogic = registLogic(new CenterLogic(this, this));
        userLogic = registLogic(new UserLogic(this, this));
        // The detail result arrives in onResponse as planDetail or planNotifyDetail, which then
        // calls initData.
        if (type == 1) {
            centerLogic.planDetail(planId);
        } else if (type == 2) {
            centerLogic.planNotifyDetail(planId);
        }
        isAudioPermissions();
        initView();
        // The recorder is bound to the remark row's text, icon, root view and remark field;
        // uploaded recordings come back as uploadVoice in onResponse.
        initAudioRecordManager(mTvAudio1, mIvAudio1, mRootView, mEtPlanContent1);
        setListener(mScrollview);

    }

    /**
     * 初始化病害列表
     */
    private void initDiseaseRecyclerView() {
        // Returning false from canScrollVertically stops this list from scrolling vertically by
        // itself; it lays out all of its rows instead.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        diseaseRecyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh and load-more are off, so the list holds only the diseases from the
        // detail response.
        diseaseRecyclerView.setPullRefreshEnabled(false);
        diseaseRecyclerView.setLoadingMoreEnabled(false);
        diseaseShowAdapter = new DiseaseShowAdapter(this, diseaseInfoList, R.layout.expand_disease_child_item);
        diseaseRecyclerView.setAdapter(diseaseShowAdapter);
        // Row clicks reach onItemClick with id layout_child_view, which opens the disease by its
        // id.
        diseaseShowAdapter.setOnItemClickListener(this);

    }

    /**
     * Sets listeners and layout managers only; the adapters are attached later by initData once
     * data exists.
     */
    private void initView() {
        mTvAudio1.setOnClickListener(this);
        mEtPlanContent1.setOnTouchListener(this);
        // The scrolling movement method lets the description TextView scroll its own text; onTouch
        // handles the drag conflict this creates with the outer scroll view.
        mEtPlanContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mEtPlanContent.setOnTouchListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // History items run horizontally in one row.
        mHistoryRecyclerView.setLayoutManager(manager);
        mHistoryRecyclerView.addItemDecoration(new SpacesItemDecoration(-(int) getResources().getDimension(R.dimen.login_register_10)));

        // Attachments are shown four per row.
        GridLayoutManager manager1 = new GridLayoutManager(this, 4);
        mAttachmentRecyclerView.setLayoutManager(manager1);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.plan_content_tv) {
            //解决主scrollView和editTextView滑动冲突问题
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mScrollview.requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                mScrollview.requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mScrollview.requestDisallowInterceptTouchEvent(false);
            }
        } else if (v.getId() == R.id.plan_content1) {
            // The remark field blocks its parent only when its text can scroll; short text lets
            // drags pass to the page.
            if (canVerticalScroll(mEtPlanContent1)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    /**
     * Range is the text layout height minus the visible content height. Example: layout 300, view
     * 200, paddings 10 and 10 give 300 - 180 = 120, and scrollY 0 passes 0 < 119. Text shorter
     * than the view gives a negative range and returns false.
     */
    private boolean canVerticalScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (scrollRange == 0) return false;
        return scrollY > 0 || scrollY < scrollRange - 1;
    }

    /**
     * Fills every view from mList and currentContract. All steps sit in one try block, so an
     * exception at any step skips the steps after it and is only printed.
     */
    private void initData() {
        try {
            mIvAudio.setImageResource(R.mipmap.play_audio);
            mTvAudio.setText("点击播放");

            if (currentContract != null) {
                contractIDTv.setText(currentContract.getContractName());
                maintainUnitTv.setText(currentContract.getContractMUnit());
                managerUnitTv.setText(currentContract.getManagement());
                contractNoTv.setText(currentContract.getContractNO());
                // The road name is filled only inside the contract block, so it stays untouched
                // when the response has no contract.
                luduan.setText(mList.getPlanRoad().getRoadName());
            }

            planDetailsNumber.setText(mList.getPlanNO());
            // A null plan type shows blank text rather than calling getTypeValue.
            if (mList.getPlanType() == null) {
                planTypeTv.setText("");
            } else {
                planTypeTv.setText(mList.getPlanType().getTypeValue());
            }

            mEtPlanContent.setText(mList.getPlanDesc());
            // The time limit is shown with a fixed day suffix appended.
            timeLimit.setText(mList.getpTimeLimit() + "天");
            noticeTime.setText(mList.getPlanDate());

            // Status codes "1" to "4" map to four fixed labels; empty, null or any other code
            // shows blank.
            if (TextUtils.isEmpty(mList.getPlanStatus())) {
                approveState.setText("");
            } else if (mList.getPlanStatus().equals("1")) {
                approveState.setText("待审核");
            } else if (mList.getPlanStatus().equals("2")) {
                approveState.setText("已审核");
            } else if (mList.getPlanStatus().equals("3")) {
                approveState.setText("待下发");
            } else if (mList.getPlanStatus().equals("4")) {
                approveState.setText("已下发");
            } else {
                approveState.setText("");
            }

            if (mList.getReviewList() != null && mList.getReviewList().size() != 0) {
                infos = mList.getReviewList();
                // Collections.sort uses ReviewListInfo's own ordering and reorders mList's review
                // list in place, so positions in infos match the adapter rows.
                Collections.sort(infos);
                if (mAdapter == null) {
                    mAdapter = new DownHistoryAdapter(this, infos, R.layout.down_history_item);
                    mAdapter.setItemCliclkListener(this);
                    mHistoryRecyclerView.setAdapter(mAdapter);
                }
                mAdapter.setDataSource(infos);
                mAdapter.notifyDataSetChanged();
                historyView.setVisibility(View.VISIBLE);
            } else {
                historyView.setVisibility(View.GONE);
            }

            // Review type "0", or arriving from the center screen, hides both bars, the recipient
            // picker and the voice row, and shows the divider.
            if ("0".equals(mList.getReviewType()) || isFromCenter) {
                //不显示按钮
                planButtonView.setVisibility(View.GONE);
                noticeButtonView.setVisibility(View.GONE);
                planApproverView.setVisibility(View.GONE);
                audio_v.setVisibility(View.GONE);
                line_v.setVisibility(View.VISIBLE);

            } else {

                // Type "1" shows the notice bar and "2" the plan bar; any other value leaves the
                // bars as they were, and neither branch changes the picker or voice row.
                if ("1".equals(mList.getReviewType())) {
                    //显示下发按钮
                    planButtonView.setVisibility(View.GONE);
                    noticeButtonView.setVisibility(View.VISIBLE);
                    line_v.setVisibility(View.GONE);
                } else if ("2".equals(mList.getReviewType())) {
                    //审核按钮
                    planButtonView.setVisibility(View.VISIBLE);
                    noticeButtonView.setVisibility(View.GONE);
                    line_v.setVisibility(View.GONE);
                }
            }
            // Image adapter setup mirrors the history adapter: built once, then only given the new
            // list and refreshed.
            if (adapter == null) {
                adapter = new PlanRecordImgAdapter(this, mList.getPlanImageList(),
                        R.layout.credentials_pic_item);
                adapter.setOnItemClickListener(this);
                mAttachmentRecyclerView.setAdapter(adapter);
            }
            adapter.setDataSource(mList.getPlanImageList());
            adapter.notifyDataSetChanged();
            // The list is refilled in place because the disease adapter holds this same list
            // object.
            diseaseInfoList.clear();
            diseaseInfoList.addAll(mList.getDiseaseList());
            // Runs on every detail response, giving the disease list a fresh layout manager and
            // adapter over the refilled list.
            initDiseaseRecyclerView();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.approvalPlan: {
                hideProgress();
                if (checkResponse(msg)) {
                    showProgress(((InfoResult) msg.obj).getDesc());
                    exit();
                }
                break;
            }
            case R.id.approvalPlanNotify: {
                hideProgress();
                if (checkResponse(msg)) {

                    showProgress(((InfoResult) msg.obj).getDesc());
                    exit();
                }
                break;
            }
            // Both detail responses are handled the same way: store the data and contract, then
            // rebuild the views with initData.
            case R.id.planDetail: {
                hideProgress();
                if (checkResponse(msg)) {
                    this.mList = (PlanDetailInfo) ((InfoResult) msg.obj).getData();
                    this.currentContract = mList.getContract();
                    initData();
                }
                break;
            }
            case R.id.planNotifyDetail: {
                hideProgress();
                if (checkResponse(msg)) {
                    this.mList = (PlanDetailInfo) ((InfoResult) msg.obj).getData();
                    this.currentContract = mList.getContract();
                    initData();
                }
                break;
            }
            case R.id.receivePlan: {
                hideProgress();
                if (checkResponse(msg)) {

                    showProgress(((InfoResult) msg.obj).getDesc());
                    exit();
                }
                break;
            }
            case R.id.rejectPlan: {
                hideProgress();
                if (checkResponse(msg)) {
                    showProgress(((InfoResult) msg.obj).getDesc());
                    exit();
                }
                break;
            }
            case R.id.rejectPlanNotify: {
                hideProgress();
                if (checkResponse(msg)) {

                    showProgress(((InfoResult) msg.obj).getDesc());
                    exit();
                }
                break;
            }
            // The recording's progress is hidden. The stored URL and time are what the submit
            // buttons send, and they also satisfy the "text or voice" check.
            case R.id.uploadVoice: {
                hideProgress();
                if (checkResponse(msg)) {

                    InfoResult info = (InfoResult) msg.obj;
                    audioUrl = ((VoiceInfo) info.getData()).getVoiceURL();
                    audioTime = ((VoiceInfo) info.getData()).getVoiceTime();
                    ListUtil.getInstance().setResetVoiceInfo((VoiceInfo) info.getData());
                }
                break;
            }
        }

    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.iv_point:
                // The null check is on mList's review list, while the read is from infos, which
                // initData set from that same list when it was non-empty.
                if (mList.getReviewList() != null) {
                    ShowInformTipDialog dialog = ShowInformTipDialog.newInstance(infos.get(position).getReviewVoice()
                            , infos.get(position).getReviewDesc());
                    dialog.show(getSupportFragmentManager(), "showInformTipDialog");
                }
                break;
            case R.id.select_pic:

                // Opens the full-screen preview at the tapped index of the plan's image list.
                PicturePreviewActivity.actionStart(this, mList.getPlanImageList(), position);
                // 不需要回传参数
                break;
            case R.id.layout_child_view:
                Intent intent = new Intent(this, PatrolFinishDiseaseActivity.class);
                // Position indexes diseaseInfoList, the list the disease adapter shows.
                intent.putExtra("diseaseId", diseaseInfoList.get(position).getDiseaseId());
                startActivity(intent);
                break;
        }
    }

    /**
     * 选择发送负责人
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPersonEvent(PersonnelEvent userState) {
        if (userState.getType().equals("4")) {
            // The event is kept before the empty-data check, so even an empty selection is what
            // the picker receives next time.
            this.userState = userState;
            if (userState.getFlag() == 0) {

                // An empty data list returns before uIdList is cleared, so the previous selection
                // and its JSON stay in place.
                if (userState.getData().size() <= 0) {
                    return;
                }
                uIdList.clear();
                for (int i = 0; i < userState.getData().size(); i++) {
                    if (userState.getData().get(i).isChecked()) {
                        uIdList.add(userState.getData().get(i).getuId());
                    }
                }
                uIdListJson = gson.toJson(uIdList);
                if (uIdList.size() > 0) {
                    selectUser.setText("已选：" + uIdList.size() + "人");
                }
            } else if (userState.getFlag() == 1) {
                if (userState.getRoles().size() <= 0) {
                    return;
                }
                uIdList.clear();
                for (int i = 0; i < userState.getRoles().size(); i++) {
                    if (userState.getRoles().get(i).isSelected()) {
                        uIdList.add(userState.getRoles().get(i).getRoleId());
                    }
                }
                uRoleListJson = gson.toJson(uIdList);
                if (uIdList.size() > 0) {
                    selectUser.setText("已选：" + uIdList.size() + "个角色");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    @OnClick(value = {R.id.notice_receive, R.id.notice_return, R.id.notice_issue, R.id.plan_approver_view,
            R.id.plan_pass, R.id.plan_refuse, R.id.audio_text1, R.id.audio_img, R.id.plan_issue})
    public void onClick(View v) {
        String content = mEtPlanContent1.getText().toString();

        switch (v.getId()) {

            case R.id.notice_receive:
                if (TextUtils.isEmpty(content) && TextUtils.isEmpty(audioUrl)) {
                    showToast(getResources().getString(R.string.desc_null));
                    return;
                }
                showProgress(getString(R.string.loading_text));
                centerLogic.receivePlan(planId, content, audioUrl, audioTime);

                break;
            case R.id.notice_return:

                if (TextUtils.isEmpty(content) && TextUtils.isEmpty(audioUrl)) {
                    showToast(getResources().getString(R.string.desc_null));
                    return;
                }
                showProgress(getString(R.string.loading_text));
                centerLogic.rejectPlanNotify(planId, content, audioUrl, audioTime);


                break;
            case R.id.notice_issue:

                // Issuing a notice needs at least one selected user or role, then the same
                // text-or-voice check as the other actions.
                if (uIdList.size() == 0 && uIdList.size() == 0) {
                    showToast(getString(R.string.choose_personal_null));
                    return;
                }
                if (TextUtils.isEmpty(content) && TextUtils.isEmpty(audioUrl)) {
                    showToast(getResources().getString(R.string.desc_null));
                    return;
                }
                showProgress(getString(R.string.loading_text));
                // Both recipient JSON strings are sent; one of them may still be "" if only one
                // mode was ever chosen.
                centerLogic.approvalPlanNotify(planId, content, audioUrl, audioTime, uIdListJson, uRoleListJson);


                break;
            case R.id.plan_approver_view:
                Intent intent = new Intent(this, PersonnelSelectionActivity.class);
                // Type "4" matches the filter in getPersonEvent, so the selection made there comes
                // back to this screen.
                intent.putExtra("type", "4");
                intent.putExtra("userState", userState);
                startActivity(intent);

                break;
            case R.id.plan_pass:

                if (TextUtils.isEmpty(content) && TextUtils.isEmpty(audioUrl)) {
                    showToast(getResources().getString(R.string.desc_null));
                    return;
                }
                showProgress(getString(R.string.loading_text));
                // Passing a plan sends empty recipient strings; only plan_issue sends the chosen
                // users and roles.
                centerLogic.approvalPlan(planId, content, audioUrl, audioTime, "", "");


                break;
            case R.id.plan_refuse:
                if (TextUtils.isEmpty(content) && TextUtils.isEmpty(audioUrl)) {
                    showToast(getResources().getString(R.string.desc_null));
                    return;
                }
                showProgress(getString(R.string.loading_text));
                centerLogic.rejectPlan(planId, content, audioUrl, audioTime);


                break;
            case R.id.plan_issue:

                if (uIdList.size() == 0 && uIdList.size() == 0) {
                    showToast(getString(R.string.choose_personal_null));
                    return;
                }
                if (TextUtils.isEmpty(content) && TextUtils.isEmpty(audioUrl)) {
                    showToast(getResources().getString(R.string.desc_null));
                    return;
                }
                showProgress(getString(R.string.loading_text));
                // Same approvalPlan call as plan_pass, but with the recipients from
                // getPersonEvent.
                centerLogic.approvalPlan(planId, content, audioUrl, audioTime, uIdListJson, uRoleListJson);


                break;
            case R.id.audio_text1:
                // Resets only when the label shows the re-record text; clearing audioUrl and
                // audioTime means the text-or-voice check no longer counts the old recording.
                if (mTvAudio1.getText().toString().equals("重新录入")) {
                    mTvAudio1.setText("按住说话");
                    mTvAudio1.setTextColor(getResources().getColor(R.color.main_text_black));
                    mIvAudio1.setImageResource(R.mipmap.audio);
                    audioTime = "";
                    audioUrl = "";
                }
                break;
            case R.id.audio_img:
                // Toggles playback of the plan's own voice: a second tap while playing stops it,
                // restores the static icon and cancels the timer.
                if (MediaUtil.getInstance(this).getPlayer().isPlaying()) {
                    MediaUtil.getInstance(this).stop();
                    mIvAudio.setImageResource(R.mipmap.play_audio);
                    cancelTimer();
                } else {
                    // Plays only when the plan has a voice with a non-empty URL; otherwise a toast
                    // reports that there is no voice.
                    if (mList.getPlanVoice() != null && !TextUtils.isEmpty(mList.getPlanVoice().getVoiceURL())) {
                        final VoiceInfo voiceInfo = mList.getPlanVoice();
                        if (voiceInfo != null) {

                            mIvAudio.setImageResource(R.drawable.aduio_animation_play_list);
                            ListUtil.getInstance().setVoiceInfo(voiceInfo);
                            setIvAudio(mIvAudio, true);
                            MediaUtil.getInstance(this).play(voiceInfo.getVoiceURL(), mIvAudio);
                        }
                    } else {
                        showToast(getString(R.string.voice_null));
                    }
                }
                break;
        }
    }

    /**
     * A positive answer opens the selection screen without the type or userState extras; a
     * negative answer calls approvalPlan directly, with no progress dialog and no text-or-voice
     * check.
     */
    private void showSureDialog(final String content) {

        new MaterialDialog.Builder(this).
                content(getResources().getString(R.string.pass_content)).
                contentColor(getResources().getColor(R.color.patrol_entry_right)).
                positiveText(getResources().getString(R.string.choose_person_message)).
                canceledOnTouchOutside(true).
                positiveColor(getResources().getColorStateList(R.color.patrol_entry_left)).
                onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        startActivity(new Intent(PlanRecordDetailActivity.this, PersonnelSelectionActivity.class));
                        dialog.dismiss();
                    }
                }).
                negativeText(getResources().getString(R.string.pass_message)).
                negativeColor(getResources().getColor(R.color.patrol_entry_left)).
                onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        centerLogic.
                                approvalPlan(planId, content, audioUrl, audioTime, uIdListJson, uRoleListJson);
                        dialog.dismiss();
                    }
                }).
                build().show();
    }

    /**
     * Returns RESULT_OK with isRefresh set to true to the activity that started this one, then
     * finishes.
     */
    public void exit() {
        Intent intent = new Intent();
        intent.putExtra("isRefresh", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // init runs on return from login whatever the result code is, once a user is logged in
        // (backing out of the login leaves none).
        if (requestCode == 110 && MyDroid.getsInstance().getUserInfo() != null) {
            init();
        }

    }
}
