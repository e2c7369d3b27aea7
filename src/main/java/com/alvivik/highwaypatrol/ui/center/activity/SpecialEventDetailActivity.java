/*
 * Shows one repair record fetched by id and lets the reviewer approve it, forward it to chosen
 * people, or reject it, each with a typed or recorded note. afterSetContentView reads the id,
 * registers the logic objects and calls initData, which asks CenterLogic for the detail. Replies
 * come back through onResponse keyed by message id; the detail reply goes through getRepairDetail
 * into RefreshView, which fills the views and stores mRepairInfo for the later click handlers. A
 * recorded note reply sets currentVoiceInfo, which is sent with the text on approval or rejection.
 * People picked in PersonnelSelectionActivity return as an EventBus PersonnelEvent and fill
 * uIdList for the forward action, so the activity is registered on the bus from onCreate until
 * onDestroy.
 */
package com.alvivik.highwaypatrol.ui.center.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.framework.ui.activity.annotations.event.OnClick;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.PersonnelEvent;
import com.alvivik.highwaypatrol.logic.center.CenterLogic;
import com.alvivik.highwaypatrol.logic.dictionary.DictionaryLogic;
import com.alvivik.highwaypatrol.logic.patrol.PatrolLogic;
import com.alvivik.highwaypatrol.logic.repair.RepairLogic;
import com.alvivik.highwaypatrol.logic.user.UserLogic;
import com.alvivik.highwaypatrol.model.RepairInfo;
import com.alvivik.highwaypatrol.model.VoiceInfo;
import com.alvivik.highwaypatrol.ui.BasicAudioActivity;
import com.alvivik.highwaypatrol.ui.PersonnelSelectionActivity;
import com.alvivik.highwaypatrol.ui.center.adapter.RepairSubProjectShowAdapter;
import com.alvivik.highwaypatrol.ui.repair.NewRepairShowActivity;
import com.alvivik.highwaypatrol.ui.view.BounceScrollView;
import com.alvivik.highwaypatrol.ui.view.PicturePreviewActivity;
import com.alvivik.highwaypatrol.util.ListUtil;
import com.alvivik.highwaypatrol.util.MediaUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpecialEventDetailActivity extends BasicAudioActivity implements View.OnClickListener, View.OnTouchListener {

    @ViewInject(R.id.repair_time_view)
    private View tv_repair_time_view;
    @ViewInject(R.id.root_view)
    private RelativeLayout mRootView;
    @ViewInject(R.id.bottom_layout_repair_view)
    private LinearLayout bottomView;
    @ViewInject(R.id.plan_approver_view)
    private RelativeLayout planApproverView;
    @ViewInject(R.id.scoroll_repair)
    private BounceScrollView scoroll;
    @ViewInject(R.id.rl_repair_self)
    private RelativeLayout rlRepairSelf;//专项

    /**
     * The three unsuffixed views show the stored description and play its voice; the three
     * suffixed 1 are the reviewer's own note input and recorder, handed to initAudioRecordManager.
     */
    private TextView mAudioContent;
    private TextView mTvAudio;
    private ImageView mIvAudio;
    private EditText mAudioContent1;
    private TextView mTvAudio1;
    private ImageView mIvAudio1;

    /**
     * Serializes uIdList into a JSON array string for the forward request.
     */
    private Gson gson = new Gson();
    private DictionaryLogic dictionaryLogic;
    private UserLogic userLogic;
    private PatrolLogic patrolLogic;
    /**
     * Ids of the users checked in the last accepted PersonnelEvent; rebuilt on each event and
     * required to be non-empty before forwarding.
     */
    private List<String> uIdList = new ArrayList<>();

    //选中的专项计划人员
    private PersonnelEvent userState;
    /**
     * Sends the approve, forward and reject requests, whose replies arrive as approvalRepair and
     * rejectRepair messages.
     */
    private RepairLogic repairLogic;

    private CenterLogic centerLogic;

    /**
     * Read from the intent extra "RepairListWithConditionResult" and passed unchanged to the
     * detail, approve and reject requests.
     */
    private String repairId;
    /**
     * Set only after a successful detail reply, so click handlers that read it check for null
     * first, since a tap can come before the reply.
     */
    private RepairInfo mRepairInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_detail_layout);
        // Pairs with the unregister in onDestroy; without it onPersonnelEvent never receives the
        // selection.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        repairId = getIntent().getStringExtra("RepairListWithConditionResult");
        setTitleBar(true, getResources().getString(R.string.special_detail), false);
        // registLogic binds each logic object to this activity so its replies are delivered to
        // onResponse.
        centerLogic = registLogic(new CenterLogic(this, this));
        repairLogic = registLogic(new RepairLogic(this, this));
        userLogic = registLogic(new UserLogic(this, this));
        patrolLogic = registLogic(new PatrolLogic(this, this));
        dictionaryLogic = registLogic(new DictionaryLogic(this, this));
        // The handled reply cases each call hideProgress to dismiss this dialog.
        showProgress(getString(R.string.loading_text));

        patrolLogic.getContractList("1");

        initView();
        isAudioPermissions();
        // Needs the views found in initView, so initView has to run before this line.
        initAudioRecordManager(mTvAudio1, mIvAudio1, mRootView, mAudioContent1);
        setListener(scoroll);
        // Starts the detail request; RefreshView fills the screen only when its reply arrives.
        initData();


        tv_repair_time_view.setVisibility(View.GONE);
        // This manager refuses vertical scrolling, so the sub-project list lays out at full height
        // and scrolls with the outer BounceScrollView instead of by itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        subproject.setLayoutManager(layoutManager);
    }

    /**
     * Looks up the audio views by id rather than by injection and sets the play label and icon
     * shown before anything plays.
     */
    private void initView() {
        mTvAudio = findViewById(R.id.audio_text);
        mIvAudio = findViewById(R.id.audio_img);
        mAudioContent = findViewById(R.id.plan_content_tv);
        mTvAudio.setText("点击播放");
        mIvAudio.setImageResource(R.mipmap.play_audio);
        mTvAudio1 = findViewById(R.id.audio_text1);
        mIvAudio1 = findViewById(R.id.audio_img1);
        mAudioContent1 = findViewById(R.id.plan_content1);

        // Of these views only the play icon and the re-record label get click listeners here; the
        // other clickable ids rely on @OnClick.
        mIvAudio.setOnClickListener(this);
        mTvAudio1.setOnClickListener(this);

        mAudioContent.setOnTouchListener(this);
        mAudioContent1.setOnTouchListener(this);
    }

    /**
     * For the description text the parent is barred from taking the gesture from down through move
     * and released on up, so a drag scrolls the text rather than the page. For the note input the
     * bar is set only while canVerticalScroll reports room. Returning false lets the view handle
     * the event as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.plan_content_tv) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        } else {
            if (v.getId() == R.id.plan_content1) {

                if (canVerticalScroll(mAudioContent1)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Compares the laid-out text height with the visible height minus compound padding. Example:
     * 600 content and 400 visible give a difference of 200, so scrollY 0 returns true (0 < 199);
     * 300 content gives -100, and scrollY 0 returns false. It reads getLayout, so the text must
     * already be laid out.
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

        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);

    }

    /**
     * Shows progress and asks CenterLogic for the detail of repairId; the reply arrives as
     * repairDetail.
     */
    public void initData() {
        showProgress(getString(R.string.loading_text));
        centerLogic.repairDetail(repairId);

    }

    /**
     * super runs first so the base class can handle its own messages; each case then checks the
     * reply with checkResponse before using msg.obj.
     */
    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);

        switch (msg.what) {
            case R.id.uploadVoice:
                hideProgress();
                if (this.checkResponse(msg)) {

                    InfoResult result = (InfoResult) msg.obj;
                    // The uploaded voice replaces currentVoiceInfo, whose URL and duration the
                    // approve and reject requests send; a copy goes to ListUtil too.
                    currentVoiceInfo = (VoiceInfo) result.getData();
                    ListUtil.getInstance().setResetVoiceInfo((VoiceInfo) result.getData());

                }
                break;

            case R.id.repairDetail://查询巡查下某些计划的详情

                hideProgress();
                getRepairDetail(msg);

                break;

            case R.id.approvalRepair:
                hideProgress();
                if (this.checkResponse(msg)) {
                    showToast(((InfoResult) msg.obj).getDesc());
                    // A successful approval or forward closes the screen and returns to the
                    // previous one.
                    finish();
                }
                break;

            case R.id.rejectRepair:
                hideProgress();
                if (this.checkResponse(msg)) {
                    showToast(((InfoResult) msg.obj).getDesc());
                    finish();
                }
                break;

        }
    }

    /**
     * 获取维修详情
     *
     * @param msg
     */
    public void getRepairDetail(Message msg) {

        // On a failed reply nothing is stored and the screen keeps its earlier contents.
        if (this.checkResponse(msg)) {

            InfoResult result = (InfoResult) msg.obj;
            // Kept so the image, preview and detail-navigation clicks can read the record later.
            mRepairInfo = (RepairInfo) result.getData();

            RefreshView((RepairInfo) result.getData());
        }
    }

    @ViewInject(R.id.tv_patrol_type)
    private TextView patrolType;
    @ViewInject(R.id.tv_protect_unit)
    private TextView protectUnit;
    @ViewInject(R.id.tv_manage_unit)
    private TextView manageUnit;
    @ViewInject(R.id.tv_compact_num)
    private TextView compactNum;
    @ViewInject(R.id.tv_pile_num)
    private TextView pileNum;
    @ViewInject(R.id.contract_id)
    private TextView contractNo;
    @ViewInject(R.id.contract_name)
    private TextView contractName;
    @ViewInject(R.id.tv_time)
    private TextView tvTime;
    @ViewInject(R.id.tv_road)
    private TextView tvRoad;
    @ViewInject(R.id.tv_location)
    private TextView tvLocation;
    @ViewInject(R.id.tv_orientation)
    private TextView tvDirection;
    @ViewInject(R.id.tv_other_position)
    private TextView tvOtherPos;
    @ViewInject(R.id.tv_repair_time)
    private TextView repairTime;
    @ViewInject(R.id.tv_repair_complete)
    private TextView repairComplete;
    @ViewInject(R.id.tv_toll_in)
    private TextView tollIn;
    @ViewInject(R.id.tv_in_time)
    private TextView inTime;
    @ViewInject(R.id.tv_toll_out)
    private TextView tollOut;
    @ViewInject(R.id.tv_out_time)
    private TextView outTime;
    @ViewInject(R.id.tv_repair_project)
    private TextView repairProject;

    @ViewInject(R.id.traffic_control_img)
    private SimpleDraweeView controlImg;
    @ViewInject(R.id.repair_before_img)
    private SimpleDraweeView beforeImg;
    @ViewInject(R.id.repair_now_img)
    private SimpleDraweeView repairingImg;
    @ViewInject(R.id.repair_after_img)
    private SimpleDraweeView afterImg;

    @ViewInject(R.id.tv_repair_user)
    private TextView repairUser;


    @ViewInject(R.id.subproject)
    private RecyclerView subproject;

    private RepairSubProjectShowAdapter mSubProjectAdapter;

    /**
     * The whole fill sits in one try block: if any getter in the chain throws, for example on a
     * null nested object, the views set before that point keep their new text, the rest stay
     * unchanged, and the stack trace is only printed.
     */
    public void RefreshView(RepairInfo repairInfo) {
        //展示详情信息

        try {
            // Kept for the play button, which plays its URL.
            mVoiceInfo = repairInfo.getRepairVoice();

            patrolType.setText(repairInfo.getRepairType().getTypeValue());
            protectUnit.setText(repairInfo.getContract().getContractMUnit());
            manageUnit.setText(repairInfo.getContract().getManagement());
            compactNum.setText(repairInfo.getContract().getContractNO());
            contractNo.setText(repairInfo.getContract().getContractNO());
            contractName.setText(repairInfo.getContract().getContractName());
            tollIn.setText(repairInfo.getTollGateEntrance().getTypeValue());
            inTime.setText(repairInfo.getEntranceDate());
            tollOut.setText(repairInfo.getTollGateExit().getTypeValue());
            outTime.setText(repairInfo.getExitDate());
            tvTime.setText(repairInfo.getRepairStartDate());
            tvRoad.setText(repairInfo.getRepairRoad().getRoadName());
            tvLocation.setText(repairInfo.getRoadway().getTypeValue());
            tvDirection.setText(repairInfo.getRepairDirection().getTypeValue());
            pileNum.setText(repairInfo.getPileNO().getPileNOName());
            tvOtherPos.setText(repairInfo.getRamp());

            // Only the project ids "200", "300", "BY" and "GH" are given a label; any other id
            // leaves the text unchanged.
            if (repairInfo.getrProject() != null && !TextUtils.isEmpty(repairInfo.getrProject().getProjectId())) {
                if (repairInfo.getrProject().getProjectId().equals("200")) {
                    repairProject.setText("保养类");
                } else if (repairInfo.getrProject().getProjectId().equals("300")) {
                    repairProject.setText("维修类");
                } else if (repairInfo.getrProject().getProjectId().equals("BY")) {
                    repairProject.setText("一般保养类");
                } else if (repairInfo.getrProject().getProjectId().equals("GH")) {
                    repairProject.setText("设施更换类");
                }
            }

            // An adapter is set only when there are sub-projects, so an empty list leaves the
            // RecyclerView without one.
            if (repairInfo.getrSubProjects().size() > 0) {
                //子项目
                mSubProjectAdapter = new RepairSubProjectShowAdapter(this, repairInfo.getrSubProjects(), R.layout.item_self_check_subproject, true);
                subproject.setAdapter(mSubProjectAdapter);
            }

            //状态 1待审核；2待复验；3已复验；4、5返工重修
            if (!TextUtils.isEmpty(repairInfo.getRepairStatus())) {
                // Statuses outside 1 to 5 leave the text unchanged; 4 and 5 share one label.
                if (repairInfo.getRepairStatus().equals("1")) {
                    repairComplete.setText("待审核");
                } else if (repairInfo.getRepairStatus().equals("2")) {
                    repairComplete.setText("待复验");
                } else if (repairInfo.getRepairStatus().equals("3")) {
                    repairComplete.setText("已复验");
                } else if (repairInfo.getRepairStatus().equals("4") || repairInfo.getRepairStatus().equals("5")) {
                    repairComplete.setText("返工重修");
                }
            }


            // Joins user names with commas and no trailing separator, so three users give "A,B,C".
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < repairInfo.getrUserList().size(); i++) {
                if (i == 0) {
                    buffer.append(repairInfo.getrUserList().get(i).getUserName());
                } else {
                    buffer.append(",");
                    buffer.append(repairInfo.getrUserList().get(i).getUserName());
                }
            }
            repairUser.setText(buffer.toString());

            StringBuffer buffer1 = new StringBuffer();
            for (int i = 0; i < repairInfo.getrDeviceList().size(); i++) {
                if (i == 0) {
                    buffer1.append(repairInfo.getrDeviceList().get(i));
                } else {
                    buffer1.append(",");
                    buffer1.append(repairInfo.getrDeviceList().get(i));


                }
            }

            //底部布局不显示
            bottomView.setVisibility(View.GONE);
            // The reviewer panel and approver picker are hidden once the detail loads.
            planApproverView.setVisibility(View.GONE);

            mAudioContent.setText(repairInfo.getRepairDesc());
            // The day count gets the day suffix and a space, so 3 is shown as "3天 ".
            repairTime.setText(repairInfo.getRepairTime() + "天 ");


            // Each of the four images loads only when its URL is non-empty, and shows icon_default
            // if loading fails.
            if (!TextUtils.isEmpty(repairInfo.getControlImage())) {
                Glide.with(this).load(repairInfo.getControlImage()).error(R.mipmap.icon_default).into(controlImg);
            }

            if (!TextUtils.isEmpty(repairInfo.getWillRepairImage())) {

                Glide.with(this).load(repairInfo.getWillRepairImage()).error(R.mipmap.icon_default).into(beforeImg);
            }

            if (!TextUtils.isEmpty(repairInfo.getRepairingImage())) {
                Glide.with(this).load(repairInfo.getRepairingImage()).error(R.mipmap.icon_default).into(repairingImg);
            }

            if (!TextUtils.isEmpty(repairInfo.getRepairedImage())) {
                Glide.with(this).load(repairInfo.getRepairedImage()).error(R.mipmap.icon_default).into(afterImg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Uri mAudioPath;
    /**
     * mVoiceInfo is the stored voice played back; currentVoiceInfo is the reviewer's note sent on
     * approval or rejection, replaced on upload and reset on re-record.
     */
    private VoiceInfo mVoiceInfo;//回显
    private VoiceInfo currentVoiceInfo = new VoiceInfo();//提交
    boolean isAudioRecord = false;

    @OnClick({R.id.rl_repair_self, R.id.special_pass, R.id.special_refuse, R.id.special_issue, R.id.audio_img, R.id.audio_text1, R.id.repair_before_img, R.id.repair_now_img, R.id.repair_after_img, R.id.plan_approver_view, R.id.traffic_control_img})
    @Override
    public void onClick(View v) {
        if (null == v) {
            return;
        }

        switch (v.getId()) {
            // Opens the detail screen only after the record has loaded.
            case R.id.rl_repair_self:
                if (mRepairInfo == null) {
                    break;
                }
                Intent intent = new Intent(SpecialEventDetailActivity.this, NewRepairShowActivity.class);
                intent.putExtra("", mRepairInfo.getRepairId());
                startActivity(intent);
                break;
            case R.id.traffic_control_img:
                if (mRepairInfo != null && !TextUtils.isEmpty(mRepairInfo.getControlImage())) {
                    // Indices 0 to 3 match the order in which JumpToBigImg passes the four URLs,
                    // so the preview opens at the tapped image.
                    JumpToBigImg(0);
                }
                break;
            case R.id.repair_before_img:
                if (mRepairInfo != null && !TextUtils.isEmpty(mRepairInfo.getWillRepairImage())) {
                    JumpToBigImg(1);
                }
                break;
            case R.id.repair_now_img:
                if (mRepairInfo != null && !TextUtils.isEmpty(mRepairInfo.getRepairingImage())) {
                    JumpToBigImg(2);
                }
                break;
            case R.id.repair_after_img:
                if (mRepairInfo != null && !TextUtils.isEmpty(mRepairInfo.getRepairedImage())) {
                    JumpToBigImg(3);
                }
                break;
            case R.id.plan_approver_view:
                // Opens the multi-select picker with type "6" and the previous selection, which
                // comes back through onPersonnelEvent.
                Intent intent1 = new Intent(SpecialEventDetailActivity.this, PersonnelSelectionActivity.class);
                intent1.putExtra("type", "6");
                intent1.putExtra("userState", userState);
                intent1.putExtra("isPersonnelMultiple", true);
                startActivity(intent1);
                break;
            case R.id.audio_img:
                // Acts as a toggle: if something is playing, stop and reset the icon; otherwise
                // play the stored voice, or show a toast when it has no URL.
                if (MediaUtil.getInstance(this).getPlayer().isPlaying()) {
                    MediaUtil.getInstance(this).stop();
                    mIvAudio.setImageResource(R.mipmap.play_audio);
                    cancelTimer();
                } else {
                    if (mVoiceInfo != null && !TextUtils.isEmpty(mVoiceInfo.getVoiceURL())) {
                        mIvAudio.setImageResource(R.drawable.aduio_animation_play_list);
                        ListUtil.getInstance().setVoiceInfo(mVoiceInfo);
                        setIvAudio(mIvAudio, true);
                        MediaUtil.getInstance(this).play(mVoiceInfo.getVoiceURL(), mIvAudio);
                    } else {
                        showToast(getString(R.string.voice_null));
                    }
                }
                break;
            case R.id.special_pass:
                requestApprovalRepair(true);
                break;
            case R.id.special_refuse:

                String desc = mAudioContent1.getText().toString();
                // A rejection needs typed text or a recorded voice; with neither, a toast is shown
                // and no request goes out.
                if (TextUtils.isEmpty(desc) && TextUtils.isEmpty(currentVoiceInfo.getVoiceURL())) {
                    showToast(getString(R.string.desc_null));
                    return;
                }

                showProgress(getString(R.string.loading_text));

                repairLogic.rejectRepair(repairId, desc, currentVoiceInfo.getVoiceURL(), currentVoiceInfo.getVoiceTime());

                break;
            case R.id.special_issue:
                requestApprovalRepair(false);
                break;
            case R.id.audio_text1:
                // Only when the label shows the re-record text does a tap restore the hold-to-talk
                // state and drop the recorded note by replacing currentVoiceInfo.
                if (mTvAudio1.getText().toString().equals("重新录入")) {
                    mTvAudio1.setTextColor(getResources().getColor(R.color.main_text_black));
                    mTvAudio1.setText("按住说话");
                    mIvAudio1.setImageResource(R.mipmap.audio);
                    currentVoiceInfo = new VoiceInfo();
                }
                break;
        }
    }

    /**
     * Previews the images in the order control, before, during, after, opened at the tapped one.
     */
    public void JumpToBigImg(int index) {
        // All four URLs are passed even when some are empty; the click handlers only call this for
        // a slot whose own URL is non-empty.
        PicturePreviewActivity.actionStartAtSlot(this, index, mRepairInfo.getControlImage(), mRepairInfo.getWillRepairImage(),
                mRepairInfo.getRepairingImage(), mRepairInfo.getRepairedImage());
    }

    /**
     * Runs on the main thread, so it can update selectUser directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonnelEvent(PersonnelEvent event) {
        // Only events of type "6", the type this screen's picker was opened with, are stored;
        // other types are ignored.
        if (event.getType().equals("6")) {
            userState = event;
            if (event.getFlag() == 0) {
                // An event with flag 0 but no data returns early and keeps the previous uIdList
                // and label.
                if (event.getData().size() <= 0) {
                    return;
                }
                uIdList.clear();
                for (int i = 0; i < event.getData().size(); i++) {
                    if (event.getData().get(i).isChecked()) {
                        uIdList.add(event.getData().get(i).getuId());
                    }
                }
                // The label shows the count of checked users, so three checked give "已选：3人".
                selectUser.setText("已选：" + uIdList.size() + "人");
            }
        }
    }

    @ViewInject(R.id.plan_approver_text)
    private TextView selectUser;

    /**
     * 专项审批
     *
     * @param isPass true为审批通过，false为审批转发
     */
    public void requestApprovalRepair(boolean isPass) {
        // Approving and forwarding both need typed text or a recorded voice. Approving sends two
        // empty strings in the last arguments; forwarding also needs at least one selected user
        // and sends the ids as JSON, for example ["u1","u2"].
        String desc = mAudioContent1.getText().toString();
        if (TextUtils.isEmpty(desc) && TextUtils.isEmpty(currentVoiceInfo.getVoiceURL())) {
            showToast(getString(R.string.desc_null));
            return;
        }
        if (isPass) {
            showProgress(getString(R.string.loading_text));
            repairLogic.approvalRepair(repairId, desc, currentVoiceInfo.getVoiceURL(), currentVoiceInfo.getVoiceTime(), "", "");
        } else {
            if (uIdList.size() < 1) {
                showToast(getString(R.string.approval_repair_null));
                return;
            }
            showProgress(getString(R.string.loading_text));
            repairLogic.approvalRepair(repairId, desc, currentVoiceInfo.getVoiceURL(), currentVoiceInfo.getVoiceTime(), gson.toJson(uIdList), "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate so the bus stops delivering events to the finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

}
