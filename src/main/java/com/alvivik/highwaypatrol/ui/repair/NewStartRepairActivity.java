/*
 * Runs the screen for continuing a road repair and either pausing it or closing it out. initData
 * fills the screen from the repair passed in the intent: photo slots, description, saved
 * sub-projects, reviewers and toll-gate fields. The user can then upload or delete the in-progress
 * and after photos, record voice, and pick sub-projects, reviewers or a toll gate through dialogs,
 * with picks coming back as EventBus events. Pause and finish requests, and every other server
 * call, go through the registered logic objects, and all replies come back through onResponse,
 * keyed by message id. Shared flags (selectType, isInitSubProjects, isChatVoice, mDataType) tell
 * onResponse which slot or dialog a reply belongs to. A one-shot location fix is also uploaded
 * with the repair id, and the bottom buttons are hidden while the soft keyboard shrinks the root
 * view.
 */
package com.alvivik.highwaypatrol.ui.repair;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.logic.photo.CapturePhotoHelper;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.framework.ui.activity.annotations.event.OnClick;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.DictionaryTypeEvent;
import com.alvivik.highwaypatrol.api.even.NewRepairSelfSucceedEvent;
import com.alvivik.highwaypatrol.api.even.PersonnelEvent;
import com.alvivik.highwaypatrol.api.even.SubProjectEvent;
import com.alvivik.highwaypatrol.logic.check.CheckLogic;
import com.alvivik.highwaypatrol.logic.dictionary.DictionaryLogic;
import com.alvivik.highwaypatrol.logic.message.MessageLogic;
import com.alvivik.highwaypatrol.logic.personal.PersonalLogic;
import com.alvivik.highwaypatrol.logic.repair.RepairLogic;
import com.alvivik.highwaypatrol.logic.user.UserLogic;
import com.alvivik.highwaypatrol.model.ContractInfo;
import com.alvivik.highwaypatrol.model.MessageChatInfo;
import com.alvivik.highwaypatrol.model.PicInfo;
import com.alvivik.highwaypatrol.model.RepairContinueResult;
import com.alvivik.highwaypatrol.model.RepairInfo;
import com.alvivik.highwaypatrol.model.SubProjectInfo;
import com.alvivik.highwaypatrol.model.TypeInfo;
import com.alvivik.highwaypatrol.model.UploadSubProjectListInfo;
import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.model.VoiceInfo;
import com.alvivik.highwaypatrol.ui.BasicAudioActivity;
import com.alvivik.highwaypatrol.ui.PersonnelSelectionActivity;
import com.alvivik.highwaypatrol.ui.message.dialog.ChatMessageItemDialog;
import com.alvivik.highwaypatrol.ui.repair.adapter.NewRepairSubProjectListAdapter;
import com.alvivik.highwaypatrol.ui.view.BounceScrollView;
import com.alvivik.highwaypatrol.ui.view.PicturePreviewActivity;
import com.alvivik.highwaypatrol.ui.view.dialog.DictionaryTypeListDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.SelectTollStationDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.SubProjectListDialog;
import com.alvivik.highwaypatrol.util.AlertDialogUtils;
import com.alvivik.highwaypatrol.util.ClickEventUtils;
import com.alvivik.highwaypatrol.util.MyUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewStartRepairActivity extends BasicAudioActivity implements View.OnClickListener, SelectTollStationDialog.OnDepartmentItemClick,AMapLocationListener {

    /**
     * Extra keys for the type key, contract id and repair id handed to NewRepairSelfActivity when
     * the user asks for a self-check before finishing.
     */
    public static final String TYP_KEY = "typeKey";
    public static final String CONTRACT_ID = "contractId";
    public static final String REPAIR_ID = "repairId";

    @ViewInject(R.id.traffic_control_img)
    private SimpleDraweeView trafficControlImg;
    @ViewInject(R.id.repair_before_img)
    private SimpleDraweeView repairBeforeImg;
    @ViewInject(R.id.repair_after_img)
    private SimpleDraweeView repairAfterImg;
    @ViewInject(R.id.repair_now_img)
    private SimpleDraweeView repairNowImg;
    @ViewInject(R.id.child_recycler)
    private RecyclerView childRecycler;
    @ViewInject(R.id.repair_audio_img)
    private ImageView audioImg;
    @ViewInject(R.id.repair_audio_text)
    private TextView audioText;
    @ViewInject(R.id.repair_audio_edit)
    private EditText repair_audio_text;
    @ViewInject(R.id.llRoot)
    private View mLlRoot;
    // 红点
    @ViewInject(R.id.new_message)
    private View redPoint;


    /**
     * Full sub-project list from the server, with the saved picks marked checked; it is kept so a
     * later tap on the sub-project row reopens the dialog without a new request.
     */
    private List<SubProjectInfo> mSubProjectList = new ArrayList<SubProjectInfo>();
    /**
     * Rows shown in the recycler and sent with pause and finish; it is the adapter's data source
     * and holds only checked sub-projects.
     */
    private List<SubProjectInfo> subProjectList = new ArrayList<>();
    /**
     * Cached toll-gate dictionary entries; while empty, selectTollGate requests them before
     * opening the dialog.
     */
    private List<TypeInfo> mTollGateTypeList = new ArrayList<TypeInfo>();

    private DictionaryLogic dictionaryLogic;
    @ViewInject(R.id.repair_tollGate_rl)
    private RelativeLayout repair_tollGate_rl;
    @ViewInject(R.id.repair_tollGate_line_view1)
    private View repair_tollGate_line_view1;
    @ViewInject(R.id.repair_tollGate_line_view2)
    private View repair_tollGate_line_view2;
    @ViewInject(R.id.repair_tollGate_datetime_rl)
    private RelativeLayout repair_tollGate_datetime_rl;
    @ViewInject(R.id.repair_tollGate_datetime_tv)
    private TextView repair_tollGate_datetime_tv;
    @ViewInject(R.id.repair_tollGate_entrance_tv)
    private TextView repair_tollGate_entrance_tv;
    @ViewInject(R.id.start_repair_time_et)
    private EditText start_repair_time_et;
    @ViewInject(R.id.pause_and_end_view)
    private View bottomView;
    @ViewInject(R.id.start_repair_all_time_view)
    private RelativeLayout startRepairAllTimeView;
    @ViewInject(R.id.delect_after_pic)
    private ImageView delect_after_pic;
    @ViewInject(R.id.delect_repairing_pic)
    private ImageView delect_repairing_pic;
    @ViewInject(R.id.start_repair_approver_view)
    private RelativeLayout startRepairApproverView;
    @ViewInject(R.id.myscrollview)
    private BounceScrollView mMyScrollView;

    private RepairLogic repairLogic;
    private PersonalLogic personalLogic;
    private UserLogic userLogic;
    private CheckLogic checkLogic;

    private RepairInfo repairInfo;
    private RepairContinueResult repairContinueResult;
    private TypeInfo currentType;

    private CapturePhotoHelper photoHelper;
    // 图片类型
    private int selectType;
    /**
     * Holds an image URL, or the marker "head" when the slot is empty; validation refuses to
     * finish while either in-progress or after photo is still "head".
     */
    private String repairingImage;
    private String repairedImage;
    /**
     * Set only from the loaded repair record; these two slots can be previewed but never uploaded
     * or deleted here.
     */
    private String willRepairImage;
    private String controlImage;

    /**
     * Set to 13 when the toll-gate row is tapped; the dictionary reply and DictionaryTypeEvent are
     * acted on only while it is 13.
     */
    private int mDataType;

    private NewRepairSubProjectListAdapter mSubProjectAdapter;

    // 录音
    private boolean isAudioRecord = false;
    private Uri mAudioPath;

    // 子项目
    private List<UploadSubProjectListInfo> subProjectListJson = new ArrayList<>();
    /**
     * Project ids used to request the sub-project list; when both are null no request is sent.
     */
    private String rPorjectId;
    private String rSecondPorjectId;

    // 语音地址和时长
    private String repairVoiceURL = "";
    private String repairVoiceTime = "";
    private boolean isHaveSecondProject;
    private String repairId;
    private String contractId;
    private String typeKey;
    private String repairTime;
    private String repairDesc;
    /**
     * Key of the chosen toll gate, restored from the record or set by onDepartmentItemClick or
     * onTypeEvent; required by validation for type key "11".
     */
    private String tollGateEntranceKey;
    /**
     * Re-read from the date text view by validation and pauseRepair, so the picker's text, not the
     * loaded value, is what gets sent.
     */
    private String exitDate;
    // 审批人
    private List<String> reviewerIdList = new ArrayList<>();
    /**
     * Last full personnel list with check marks, passed to PersonnelSelectionActivity so it
     * reopens with the current choices ticked.
     */
    private PersonnelEvent userState;
    @ViewInject(R.id.start_repair_approver_text)
    private TextView selectUser;
    /**
     * True while the sub-project request sent by initData is pending, so onResponse merges that
     * reply with the saved picks instead of opening the picker dialog.
     */
    private boolean isInitSubProjects;
    /**
     * Created on first use and then reused, with only its content swapped on later opens.
     */
    private ChatMessageItemDialog chatMessageItemDialog;
    private MessageLogic messageLogic;
    // 聊天语音
    private boolean isChatVoice;
    private String chatVoiceURL = "";
    private String chatVoiceTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration here is paired with the unregister in onDestroy; events posted
        // while the activity is alive reach the @Subscribe methods below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_repair);
        EventBus.getDefault().register(this);
    }


    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        // Both editable slots start as empty markers; initData overwrites them when the record
        // already has images, so this must happen before initData runs.
        repairingImage = "head";
        repairedImage = "head";
        setTitleBar(true, "开始维修", false);

        // The logic objects must exist before initData, which may already send requests through
        // repairLogic and personalLogic.
        dictionaryLogic = registLogic(new DictionaryLogic(this, this));
        repairLogic = registLogic(new RepairLogic(this, this));
        userLogic = registLogic(new UserLogic(this, this));
        personalLogic = registLogic(new PersonalLogic(this, this));
        checkLogic = registLogic(new CheckLogic(this, this));
        messageLogic = registLogic(new MessageLogic(this, this));
        // The adapter must be in place before initData, because the sub-project reply writes into
        // it.
        initRecyclerView();
        isAudioPermissions();
        initAudioRecordManager(audioText, audioImg,mLlRoot,repair_audio_text);
        setListener(mMyScrollView);
        // The total-time row is never shown on this screen.
        startRepairAllTimeView.setVisibility(View.GONE);
        initData();
        // 时间选择器
        repair_tollGate_datetime_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same repeated-tap guard used in onClick; when it reports the click should be
                // dropped, no picker opens.
                if (ClickEventUtils.needRaiseClickEvent()) {
                    return;
                }
                setTimePickView(repair_tollGate_datetime_tv);
            }
        });

        // Location starts after initData so the first uploaded fix already carries the loaded
        // repairId.
        setMyLocation();
        // Watches layout changes of the root to hide the bottom buttons while the keyboard is up;
        // see mOnGlobalLayoutListener.
        mLlRoot.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);

    }
    public void initRecyclerView() {
        // Vertical scrolling is turned off so the list does not scroll inside the outer
        // BounceScrollView, which scrolls the whole form instead.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        childRecycler.setLayoutManager(linearLayoutManager);

        // The adapter is bound to subProjectList, the same list that the event and init handlers
        // fill before calling setDataSource and notifyDataSetChanged.
        mSubProjectAdapter = new NewRepairSubProjectListAdapter(this,
                subProjectList, R.layout.item_subproject_layout, isHaveSecondProject);
        childRecycler.setAdapter(mSubProjectAdapter);

        // Puts the voice button in its idle hold-to-talk state with the microphone icon.
        audioText.setText("按住说话");
        audioImg.setImageResource(R.mipmap.audio);
    }


    /**
     * Reads the repair either from a RepairContinueResult extra or from separate extras
     * (RepairInfo, projectId, secondProjectId, projectType, projectCurrent), then fills every
     * field and view from the record. The whole body sits in one try block, so any exception stops
     * the rest of the setup and is only printed, which leaves the screen partly filled.
     */
    private void initData() {

        try {
            repairContinueResult = (RepairContinueResult) getIntent().getSerializableExtra("repairContinueResult");
            if (repairContinueResult != null && repairContinueResult.getRepair() != null) {
                if (repairContinueResult.getRepair() != null) {
                    repairInfo = repairContinueResult.getRepair();
                    currentType = repairContinueResult.getRepair().getRepairType();
                    typeKey = currentType.getTypeKey();
                    contractId = repairInfo.getContractId();

                    if (repairContinueResult.getRepair().getrProject() != null) {
                        rPorjectId = repairContinueResult.getRepair().getrProject().getProjectId();
                    }
                    if (repairContinueResult.getRepair().getrSecondProject() != null) {
                        rSecondPorjectId = repairContinueResult.getRepair().getrSecondProject().getProjectId();
                    }

                    if (!TextUtils.isEmpty(rSecondPorjectId)) {
                        isHaveSecondProject = true;
                    }
                }


            } else {
                repairInfo = (RepairInfo) getIntent().getSerializableExtra("RepairInfo");
                rPorjectId = getIntent().getStringExtra("projectId");
                rSecondPorjectId = getIntent().getStringExtra("secondProjectId");
                if (TextUtils.isEmpty(rSecondPorjectId)) {
                    isHaveSecondProject = true;
                }
                currentType = (TypeInfo) getIntent().getSerializableExtra("projectType");
                contractId = getIntent().getStringExtra("projectCurrent");
                typeKey = currentType.getTypeKey();
            }
            // Chooses between the toll-gate rows and the reviewer row before the record values are
            // written into them.
            if (currentType != null) {
                refreshTollGateView(currentType);
            }

            if (repairInfo != null) {
                // repairId keys pause, finish, image-free validation and every location upload;
                // without it validation fails silently.
                repairId = repairInfo.getRepairId();

                // The control and before photos only get a picture; delete icons are shown just
                // for the in-progress and after photos, which this screen can replace.
                if (!TextUtils.isEmpty(repairInfo.getControlImage())) {
                    controlImage = repairInfo.getControlImage();
                    try {
                        Glide.with(this).load(controlImage).error(R.mipmap.icon_default).into(trafficControlImg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!TextUtils.isEmpty(repairInfo.getWillRepairImage())) {
                    willRepairImage = repairInfo.getWillRepairImage();
                    try {
                        Glide.with(this).load(repairInfo.getWillRepairImage()).error(R.mipmap.icon_default).into(repairBeforeImg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(repairInfo.getRepairingImage())) {
                    repairingImage = repairInfo.getRepairingImage();
                    try {
                        delect_repairing_pic.setVisibility(View.VISIBLE);
                        Glide.with(this).load(repairingImage).error(R.mipmap.icon_default).into(repairNowImg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(repairInfo.getRepairedImage())) {
                    repairedImage = repairInfo.getRepairedImage();
                    try {
                        delect_after_pic.setVisibility(View.VISIBLE);
                        Glide.with(this).load(repairedImage).error(R.mipmap.icon_default).into(repairAfterImg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // When the record already holds sub-projects, the full list is fetched so the
                // saved picks can be matched to it; isInitSubProjects routes that reply to
                // initSubProjects instead of the picker dialog.
                if (repairInfo.getrSubProjects() != null && repairInfo.getrSubProjects().size() > 0) {
                    isInitSubProjects = true;
                    if (rPorjectId != null || rSecondPorjectId != null) {
                        repairLogic.getRepairSubProList(rPorjectId, rSecondPorjectId, repairInfo.getContractId(), typeKey);
                    }
                }

                if (repairInfo.getRepairTime() != null) {
                    repairTime = repairInfo.getRepairTime();
                    start_repair_time_et.setText(repairTime);
                }

                if (repairInfo.getRepairDesc() != null) {
                    repairDesc = repairInfo.getRepairDesc();
                    repair_audio_text.setText(repairDesc);
                }

                // Saved reviewers are only ids and users, so the full user list (condition "0") is
                // fetched; initPersonnel then marks the saved ones and fills reviewerIdList.
                if (repairInfo.getReviewerList() != null) {
                    personalLogic.getUserListWithCondition("0");
                }

                // The saved toll-gate key and its label are restored so validation passes without
                // picking the toll gate again.
                if (repairInfo.getTollGateExit() != null) {
                    tollGateEntranceKey = repairInfo.getTollGateExit().getTypeKey();
                    repair_tollGate_entrance_tv.setText(repairInfo.getTollGateExit().getTypeValue());
                }

                if (repairInfo.getExitDate() != null) {
                    exitDate = repairInfo.getExitDate();
                    repair_tollGate_datetime_tv.setText(repairInfo.getExitDate());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Merges the server's sub-project list with the record's saved picks. Each saved item is
     * compared by rSubProjectId with every server item; on a match both are marked checked, the
     * saved measurements are copied onto the server item, and the saved item is added to the
     * displayed list. Example: saved [A, B] and server [A, C] give a displayed list of [A], and a
     * cached list where A is checked with the saved sizes; B, not on the server, is not shown.
     */
    private void initSubProjects(Message msg) {
        if (checkResponse(msg)) {
            try {
                InfoResult<List<SubProjectInfo>> temp = (InfoResult<List<SubProjectInfo>>) msg.obj;
                if (temp.getData()!=null) {
                    // The server list replaces the cache, so a later tap on the sub-project row
                    // reopens the dialog with these check marks without a new request.
                    mSubProjectList = temp.getData();
                    if (repairInfo.getrSubProjects() != null) {
                        for (SubProjectInfo checkedData : repairInfo.getrSubProjects()) {
                            for (SubProjectInfo subProjectData : mSubProjectList) {
                                if (subProjectData.getrSubProjectId().equals(checkedData.getrSubProjectId())) {
                                    subProjectData.setChecked(true);
                                    checkedData.setChecked(true);
                                    subProjectData.setrLength(checkedData.getrLength());
                                    subProjectData.setrWidth(checkedData.getrWidth());
                                    subProjectData.setrHeight(checkedData.getrHeight());
                                    subProjectData.setrTotal(checkedData.getrTotal());
                                    subProjectData.setrUnitName(checkedData.getrUnitName());
                                    // 添加到订单list
                                    subProjectList.add(checkedData);
                                }
                            }
                        }
                        // The adapter is refreshed only when the record has saved sub-projects;
                        // otherwise the list stays as initRecyclerView left it.
                        mSubProjectAdapter.setDataSource(subProjectList);
                        mSubProjectAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matches the server user list against the record's saved reviewers by uId, ticking each match
     * and collecting its id. Example: saved [u1, u2] with only u1 on the server gives
     * reviewerIdList [u1] and the label "已选1人". The label changes only when at least one reviewer
     * matched, and the list is added to, not cleared, since this runs once after initData's
     * request.
     */
    private void initPersonnel(Message msg) {
        // 获取审批人
        if (checkResponse(msg)) {
            InfoResult<List<UserInfo>> temp = (InfoResult<List<UserInfo>>) msg.obj;
            if (temp.getData() != null) {
                List<UserInfo> lossList = temp.getData();
                // 给userState赋值
                userState = new PersonnelEvent("7", "0", lossList, null, 0);
                if (repairInfo.getReviewerList() != null) {
                    for (UserInfo clickedUser : repairInfo.getReviewerList()) {
                        for (UserInfo serverUser : lossList) {
                            if (serverUser.getuId().equals(clickedUser.getuId())) {
                                serverUser.setChecked(true);
                                reviewerIdList.add(clickedUser.getuId());
                            }
                        }
                    }

                    if (reviewerIdList.size() > 0) {
                        selectUser.setText("已选" + reviewerIdList.size() + "人");
                    }
                }
            }
        }
    }

    @Override
    @OnClick({R.id.start_repair_child_view, R.id.repair_tollGate_rl, R.id.start_repair_pause,
            R.id.start_repair_end, R.id.repair_audio_text, R.id.repair_now_img, R.id.repair_after_img, R.id.repair_before_img, R.id.traffic_control_img,
            R.id.float_message_layout, R.id.delect_repairing_pic, R.id.delect_after_pic, R.id.start_repair_approver_view})
    public void onClick(View v) {
        // Taps that ClickEventUtils reports as repeats are dropped before any branch runs, so fast
        // double taps send at most one request or open one dialog.
        if (ClickEventUtils.needRaiseClickEvent()) {
            return;
        }
        switch (v.getId()) {
            case R.id.start_repair_child_view:
                // 子项目  选择列表
                selectProject();
                break;
            case R.id.repair_tollGate_rl:
                // 维修口站
                mDataType = 13;
                selectTollGate();
                break;
            case R.id.start_repair_end:
                //维修结束
                if (validation()) {
                    AlertDialogUtils.show(this, "温馨提示", "是否需要进行维修自检 ？选择不需要即可结束维修。", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 否
                            finishRepair();
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 是
                            Intent intent = new Intent(NewStartRepairActivity.this, NewRepairSelfActivity.class);
                            intent.putExtra(TYP_KEY, typeKey);
                            intent.putExtra(CONTRACT_ID, contractId);
                            intent.putExtra(REPAIR_ID, repairId);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                }
                break;
            case R.id.start_repair_pause:
                //维修暂停
                pauseRepair();
                break;
            case R.id.repair_audio_text:
                // Only when the label shows the re-record text does a tap reset the button to
                // hold-to-talk and drop the uploaded voice, so pause and finish no longer send it.
                if (audioText.getText().toString().equals("重新录入")) {
                    audioText.setText("按住说话");
                    audioText.setTextColor(getResources().getColor(R.color.main_text_black));
                    audioImg.setImageResource(R.mipmap.audio);
                    repairVoiceURL = "";
                    repairVoiceTime = "";
                }
                break;
            //  截图类型
            case R.id.repair_now_img:
                // selectType is set before the picker so the upload reply fills this slot. An
                // empty slot opens the camera or album choice, and a filled one opens the preview
                // at index 2; the indexes 0 to 3 follow the order control, before, in-progress,
                // after used by JumpToBigImg.
                selectType = 3;
                if (repairingImage.equals("head")) {
                    showDialog();
                } else {
                    if (!TextUtils.isEmpty(repairingImage))
                        JumpToBigImg(2);
                }

                break;
            case R.id.repair_after_img:
                selectType = 4;
                if (repairedImage.equals("head")) {
                    showDialog();
                } else {
                    if (!TextUtils.isEmpty(repairedImage)) {
                        JumpToBigImg(3);
                    }
                }
                break;
            case R.id.repair_before_img:
                if (!TextUtils.isEmpty(willRepairImage))
                    JumpToBigImg(1);
                break;
            case R.id.traffic_control_img:
                if (!TextUtils.isEmpty(controlImage))
                    JumpToBigImg(0);
                break;
            case R.id.float_message_layout:
                // The new-message flag and red dot are cleared before the message list is fetched;
                // the reply is handled by initChatData, which opens the chat dialog.
                showProgress(getString(R.string.loading_text));
                MyDroid.getsInstance().getUserInfo().setNewMessage(false);
                redPoint.setVisibility(View.GONE);
                messageLogic.messageList("1");
                break;
            case R.id.delect_repairing_pic:
                // selectType tells the delete reply which slot to reset; the slot's current URL is
                // what gets deleted.
                selectType = 3;
                showProgress(getString(R.string.loading_text));
                userLogic.deleteImage(repairingImage);
                break;
            case R.id.delect_after_pic:
                selectType = 4;
                showProgress(getString(R.string.loading_text));
                userLogic.deleteImage(repairedImage);
                break;
            case R.id.start_repair_approver_view:
                // 审批人
                Intent personIntent = new Intent(this, PersonnelSelectionActivity.class);
                personIntent.putExtra("type", "7");
                personIntent.putExtra("userState", userState);
                personIntent.putExtra("isPersonnelMultiple", true);
                startActivity(personIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Previews the images in a fixed order: control, before, during, after. Empty entries and
     * "head" markers are skipped.
     */
    public void JumpToBigImg(int position) {
        PicturePreviewActivity.actionStartAtSlot(this, position, controlImage, willRepairImage, repairingImage, repairedImage);
    }

    @Override
    public void onResponse(Message msg) {
        // Each reply from the registered logic objects arrives here keyed by msg.what; most
        // branches hide the progress shown when the request was sent.
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.getDictionaryTypeList:
                //返回所有查询类型
                hideProgress();
                getDictionaryTypeList(msg);
                break;
            case R.id.getRepairSubProList:
                hideProgress();
                // The flag is cleared before the reply is handled, so every later sub-project
                // reply, such as one requested by selectProject, opens the picker dialog.
                if (isInitSubProjects) {
                    isInitSubProjects = false;
                    initSubProjects(msg);
                } else {
                    getSubProjectList(msg);
                }
                break;
            case R.id.pauseRepair:
                hideProgress();
                // The screen closes only when the server accepts the pause or finish; on failure
                // the user stays with all fields intact.
                if (checkResponse(msg)) {
                    finish();
                }
                break;
            case R.id.finishRepair:
                hideProgress();
                if (checkResponse(msg)) {
                    finish();
                }
                break;
            // A voice clip uploaded from the chat dialog is kept for the chat reply only. Other
            // clips land in the fields that pause and finish send.
            case R.id.uploadVoice:
                hideProgress();
                // The flag is copied and cleared before the response check, so even a failed
                // upload does not leave it set for the next recording.
                boolean chatVoice = isChatVoice;
                isChatVoice = false;
                if (checkResponse(msg)) {
                    InfoResult<VoiceInfo> voiceData = (InfoResult<VoiceInfo>) msg.obj;
                    if (chatVoice) {
                        chatVoiceURL = voiceData.getData().getVoiceURL();
                        chatVoiceTime = voiceData.getData().getVoiceTime();
                    } else {
                        repairVoiceURL = voiceData.getData().getVoiceURL();
                        repairVoiceTime = voiceData.getData().getVoiceTime();
                    }
                }
                break;
            case R.id.getUserListWithCondition:
                hideProgress();
                initPersonnel(msg);
                break;
            case R.id.deleteImage:
                //删除图片
                hideProgress();
                if (checkResponse(msg)) {
                    // Only the slot named by selectType is reset to the empty marker; each slot
                    // that is then empty gets its delete icon hidden and the upload placeholder
                    // image.
                    if (selectType == 3) {
                        repairingImage = "head";
                    } else if (selectType == 4) {
                        repairedImage = "head";
                    }
                    if (repairedImage.equals("head")) {
                        delect_after_pic.setVisibility(View.GONE);
                        repairAfterImg.setImageResource(R.mipmap.re_upload_img);
                    }

                    if (repairingImage.equals("head")) {
                        delect_repairing_pic.setVisibility(View.GONE);
                        repairNowImg.setImageResource(R.mipmap.re_upload_img);
                    }
                }

                break;
            case R.id.messageList:
                hideProgress();
                initChatData(msg);
                break;
            case R.id.uploadimage:
                //上传图片
                hideProgress();
                if (checkResponse(msg)) {
                    // Only the first returned URL is used. It goes into the slot named by
                    // selectType, and any value other than 3 or 4 leaves both slots unchanged.
                    InfoResult<PicInfo> tempData = (InfoResult<PicInfo>) msg.obj;
                    if (tempData.getData() != null &&
                            tempData.getData().getImageURL().size() > 0) {
                        if (selectType == 3) {
                            repairingImage = tempData.getData().getImageURL().get(0);
                            delect_repairing_pic.setVisibility(View.VISIBLE);
                            Glide.with(NewStartRepairActivity.this).load(repairingImage).error(R.mipmap.icon_default).into(repairNowImg);

                        } else if (selectType == 4) {
                            repairedImage = tempData.getData().getImageURL().get(0);
                            delect_after_pic.setVisibility(View.VISIBLE);
                            Glide.with(NewStartRepairActivity.this).load(repairedImage).error(R.mipmap.icon_default).into(repairAfterImg);

                        }
                    }
                }
                break;
        }
    }

    /**
     * Picks the first message whose sender id is 9999 and whose contract matches this repair's
     * contract. If there is none, an empty MessageChatInfo is used. In both cases the sender is
     * then set to 9999 and the contract set to the repair's before the dialog opens.
     */
    private void initChatData(Message msg) {
        if (checkResponse(msg)) {
            try {
                InfoResult<List<MessageChatInfo>> messages = (InfoResult<List<MessageChatInfo>>) msg.obj;
                // With no data in the reply, no dialog opens.
                if (messages.getData() != null) {
                    List<MessageChatInfo> messageList = messages.getData();
                    MessageChatInfo chatInfo = new MessageChatInfo();
                    for (int j = 0; j < messageList.size(); j++) {
                        MessageChatInfo temp = messageList.get(j);
                        ContractInfo contract = temp.getContract();
                        // 查找本合同下的系统消息
                        if (temp.getmSender() != null && temp.getmSender().getuId().equals(String.valueOf(9999))
                                && contract != null && contract.getContractId() != null
                                && contract.getContractId().equals(contractId)) {
                            chatInfo = temp;
                            break;
                        }
                    }
                    UserInfo userInfo = new UserInfo();
                    userInfo.setuId(String.valueOf(9999));
                    chatInfo.setmSender(userInfo);
                    chatInfo.setContract(repairInfo.getContract());
                    openMessageDialog(chatInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog is built once, sized to screen width minus 100 px and three fifths of screen
     * height (for example 980 by 1152 on a 1080 by 1920 screen), and later opens only swap its
     * content. The listener is set again on every open, and its callbacks route voice uploads and
     * replies through this activity.
     */
    private void openMessageDialog(MessageChatInfo chatInfo) {
        if (chatMessageItemDialog == null) {
            chatMessageItemDialog = new ChatMessageItemDialog(this, chatInfo);
            chatMessageItemDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
            chatMessageItemDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 3 / 5;
            chatMessageItemDialog.setCanceledOnTouchOutside(false);
        } else {
            chatMessageItemDialog.setMessageChatInfo(chatInfo);
        }
        chatMessageItemDialog.setOnChatMsgDialogListener(new ChatMessageItemDialog.OnChatMsgDialogListener() {
            @Override
            public void showToast(String msg) {
                NewStartRepairActivity.this.showToast(msg);
            }

            @Override
            public void uploadVoice(String url, String time) {
                isChatVoice = true;
                // isChatVoice is set before the upload so onResponse stores the returned URL in
                // chatVoiceURL rather than in the repair's voice fields.
                userLogic.uploadVoice(url, time);
            }

            @Override
            public void replyMsg(String contractId, String receiverId, String messageId, String messageDesc) {
                List<String> receiverList = new ArrayList<String>();
                receiverList.add(String.valueOf(9999));
                // A reply needs either text or an uploaded chat voice clip, and it is always
                // addressed to the single receiver id 9999.
                if (TextUtils.isEmpty(messageDesc) && TextUtils.isEmpty(chatVoiceURL)) {
                    showToast("请输入文字或语音");
                    return;
                }
                messageLogic.sendMessage(receiverList, contractId, messageDesc, chatVoiceURL, chatVoiceTime);
            }

            @Override
            public void dialogClose() {

            }
        });
        chatMessageItemDialog.show();
    }

    // 返回所有查询类型
    private void getDictionaryTypeList(Message msg) {
        // Caches the dictionary reply and opens the station dialog only when the request came from
        // the toll-gate row (mDataType 13); other replies are ignored.
        if (checkResponse(msg)) {
            try {
                InfoResult<List<TypeInfo>> temp = (InfoResult<List<TypeInfo>>) msg.obj;
                if (temp.getData() != null) {
                    List<TypeInfo> listdata = temp.getData();
                    if (mDataType == 13) {
                        mTollGateTypeList = listdata;
                        toTollStationDialog(mTollGateTypeList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 获取子项目列表
    private void getSubProjectList(Message msg) {
        // Replaces the cached list and opens the picker with data type "3", the same type that
        // onSubProjectTypeEvent accepts when the dialog posts its picks.
        if (checkResponse(msg)) {
            try {
                InfoResult<List<SubProjectInfo>> temp = (InfoResult<List<SubProjectInfo>>) msg.obj;
                if (temp.getData() != null) {
                    mSubProjectList = temp.getData();
                    showProjectListDialog("3", mSubProjectList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 暂停提交
    private void pauseRepair() {
        // The "head" marker is swapped for an empty string so the request carries no image. The
        // fields keep the "head" marker.
        String pauseRepairingImage = repairingImage;
        String pauseRepairedImage = repairedImage;
        if ("head".equals(pauseRepairingImage)) {
            pauseRepairingImage = "";
        }
        if ("head".equals(pauseRepairedImage)) {
            pauseRepairedImage = "";
        }
        repairDesc = repair_audio_text.getText().toString().trim();
        if (currentType != null) {
            // The exit date is taken from the picker text only for type key "11"; other types send
            // whatever exitDate already holds.
            if (currentType.getTypeKey().equals("11")) {
                exitDate = repair_tollGate_datetime_tv.getText().toString().trim();
            }
        }
        // The payload is rebuilt from the displayed rows, keeping only checked ones; when there
        // are no rows, subProjectListJson is sent as it stands.
        if (subProjectList.size() > 0) {
            subProjectListJson.clear();
            for (SubProjectInfo subProject : subProjectList) {
                if (subProject.isChecked()) {
                    subProject.setChecked(true);
                    UploadSubProjectListInfo subProjectSend = new UploadSubProjectListInfo();
                    subProjectSend.setSubProjectId(subProject.getrSubProjectId());
                    subProjectSend.setTotal(subProject.getrTotal());
                    subProjectSend.setLength(subProject.getrLength());
                    subProjectSend.setWidth(subProject.getrWidth());
                    subProjectSend.setHeight(subProject.getrHeight());
                    subProjectSend.setUnit(subProject.getrUnitName());
                    subProjectListJson.add(subProjectSend);
                }
            }
        }

        showProgress(getString(R.string.loading_text));

        repairLogic.pauseRepair(repairId, pauseRepairingImage, pauseRepairedImage, repairDesc,
                repairVoiceURL, repairVoiceTime, repairTime, tollGateEntranceKey, exitDate, subProjectListJson, reviewerIdList);
    }

    // 结束维修
    private void finishRepair() {
        // Validation runs again because this is also reached from the self-check event; it also
        // refreshes repairDesc, exitDate and subProjectListJson, which the request below sends.
        if (validation()) {
            showProgress(getString(R.string.loading_text));
            // The control and before images come straight from the record. The two editable slots
            // are sent as they are, since validation has already rejected the empty marker.
            repairLogic.finishRepair(repairId, repairInfo.getControlImage(), repairInfo.getWillRepairImage(),
                    repairingImage, repairedImage, repairDesc,
                    repairVoiceURL, repairVoiceTime, repairTime, tollGateEntranceKey, exitDate, subProjectListJson, reviewerIdList);
        }
    }

    // 控制字段
    public boolean validation() {
        try {
            if (TextUtils.isEmpty(repairId)) {
                return false;
            }
            if (repairingImage.equals("head")) {
                showToast("请上传维修中的图片");
                return false;
            }
            if (repairedImage.equals("head")) {
                showToast("请上传维修后的图片");
                return false;
            }

            if (currentType == null) {
                showToast("维修类型不能为空");
                return false;
            }
            repairDesc = repair_audio_text.getText().toString().trim();
            if (TextUtils.isEmpty(repairDesc) && TextUtils.isEmpty(repairVoiceURL)) {
                showToast("请填写维修描述或语音");
                return false;
            }
            if (currentType != null) {
                // 收费站
                if (currentType.getTypeKey().equals("11")) {
                    if (TextUtils.isEmpty(tollGateEntranceKey)) {
                        showToast("请选择维修进站口");
                        return false;
                    }

                    exitDate = repair_tollGate_datetime_tv.getText().toString().trim();
                    if (TextUtils.isEmpty(exitDate)) {
                        showToast("请选择维修进站口时间");
                        return false;
                    }
                } else {
                    if (currentType != null && !currentType.getTypeKey().equals("11")) {
                        if (currentType != null && !currentType.getTypeKey().equals("11")) {
                            if (reviewerIdList.size() < 1) {
                                showToast("请选择人员");
                                return false;
                            }
                        }
                    }

                }
            }

            // The adapter's current data source replaces subProjectList so the payload follows
            // exactly what the list shows.
            if (mSubProjectAdapter != null) {
                subProjectList = mSubProjectAdapter.getDataSource();
            }

            // 子项目
            if (subProjectList.size() > 0) {
                // 清除订单
                subProjectListJson.clear();
                for (SubProjectInfo subProject : subProjectList) {
                    if (subProject.isChecked()) {
                        subProject.setChecked(true);
                        UploadSubProjectListInfo subProjectSend = new UploadSubProjectListInfo();
                        subProjectSend.setSubProjectId(subProject.getrSubProjectId());
                        subProjectSend.setTotal(subProject.getrTotal());
                        subProjectSend.setLength(subProject.getrLength());
                        subProjectSend.setWidth(subProject.getrWidth());
                        subProjectSend.setHeight(subProject.getrHeight());
                        subProjectSend.setUnit(subProject.getrUnitName());
                        subProjectListJson.add(subProjectSend);
                    }
                }
            }

            // At least one checked sub-project is required, whatever the repair type.
            if (subProjectListJson.size() < 1) {
                showToast("请选择子项目");
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 图片选择
    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Only the first picked image's compressed path is uploaded; the reply is handled in the
        // uploadimage branch using the selectType set when the slot was tapped.
        List<TImage> images = result.getImages();
        List<String> list = new ArrayList<String>();
        list.add(images.get(0).getCompressPath());
        showProgress(getString(R.string.loading_text));
        userLogic.upLoadImage(list);
    }

    // 照片选择记载dialog
    public void showDialog() {
        // The content view is set on the window after show(), since the AlertDialog installs its
        // own layout when shown. The width is then set to 90% of the display width, for example
        // 972 px on a 1080 px display.
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout dialogView = (LinearLayout) inflater.inflate(R.layout.select_pic_dialog_view, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(dialogView);
        Window window = dialog.getWindow();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams p = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        double a = 0.9;
        p.width = (int) (width * a);
        window.setAttributes(p);
        Button dialog_pai_zhao = (Button) dialog.findViewById(R.id.dialog_pai_zhao);
        Button dialog_xiangce = (Button) dialog.findViewById(R.id.dialog_xiangce);

        //拍照
        dialog_pai_zhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                photoHelper = new CapturePhotoHelper();
                // The camera and album buttons differ only in the third argument (1 and 0); the
                // picked image comes back through takeSuccess.
                photoHelper.onClick(getTakePhoto(), true, 1, 1, false);
            }
        });

        //从相册中选择
        dialog_xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                photoHelper = new CapturePhotoHelper();
                photoHelper.onClick(getTakePhoto(), true, 0, 1, false);
            }
        });
    }

    // 口站选择
    @Override
    public void onDepartmentItemClick(TypeInfo tollGate) {
        // Called by SelectTollStationDialog with the picked entry; its key is what validation and
        // the requests use, and its label is what the row shows.
        tollGateEntranceKey = tollGate.getTypeKey();
        repair_tollGate_entrance_tv.setText(tollGate.getTypeValue());
    }

    // 是否是收费站维修
    private void refreshTollGateView(TypeInfo typeInfo) {
        // Type key "11" shows the toll-gate and date rows and hides the approver row; any other
        // type does the reverse, matching what validation then demands.
        if (typeInfo.getTypeKey().equals("11")) {
            repair_tollGate_rl.setVisibility(View.VISIBLE);
            repair_tollGate_line_view1.setVisibility(View.VISIBLE);
            repair_tollGate_line_view2.setVisibility(View.VISIBLE);
            repair_tollGate_datetime_rl.setVisibility(View.VISIBLE);
            startRepairApproverView.setVisibility(View.GONE);
        } else {
            startRepairApproverView.setVisibility(View.VISIBLE);
            repair_tollGate_rl.setVisibility(View.GONE);
            repair_tollGate_line_view1.setVisibility(View.GONE);
            repair_tollGate_line_view2.setVisibility(View.GONE);
            repair_tollGate_datetime_rl.setVisibility(View.GONE);
        }
    }

    // 加载子项目
    private void selectProject() {
        try {
            // A cached list reopens the dialog directly. Otherwise a request is sent if either
            // project id is known, and its reply opens the dialog unless initData's first request
            // is still pending.
            if (mSubProjectList.size() > 0) {
                showProjectListDialog("3", mSubProjectList);
            } else {
                if (!(rPorjectId == null && rSecondPorjectId == null)) {
                    showProgress(getString(R.string.loading_text));
                    repairLogic.getRepairSubProList(rPorjectId, rSecondPorjectId, repairInfo.getContractId(), typeKey);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 加载口站
    private void selectTollGate() {
        try {
            // Uses the cached list when present; otherwise requests dictionary type 13, which
            // getDictionaryTypeList turns into the station dialog.
            if (mTollGateTypeList.size() > 0) {
                toTollStationDialog(mTollGateTypeList);
            } else {
                showProgress(getString(R.string.loading_text));
                dictionaryLogic.getDictionaryTypeList(13);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 修复时间
    public void setTimePickView(final TextView timeView) {
        // Shows year to minute (seconds hidden) and writes the choice as "yyyy-MM-dd HH:mm" into
        // the given view only when MyUtil.compareData accepts it against the current time;
        // otherwise the text is left unchanged and a toast says the date may not be later than
        // today.
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (MyUtil.compareData(new Date(), date)) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String times = format.format(date);
                    timeView.setText(times);
                }else{
                    showToast("选择的日期不能大于当前的日期，请重新选择！");
                }
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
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


    // 子项目列表
    public void showProjectListDialog(String dataType, List<SubProjectInfo> subProjectList) {
        // A new dialog is built on each call with the same sizing as the chat dialog; its picks
        // come back through onSubProjectTypeEvent.
        SubProjectListDialog subProjectListDialog = new SubProjectListDialog(this, dataType, subProjectList);
        subProjectListDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
        subProjectListDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 3 / 5;
        subProjectListDialog.show();
    }

    public void toDoialog(List<TypeInfo> list, String tollGateEntranceKey) {
        DictionaryTypeListDialog dialog = new DictionaryTypeListDialog(this, "1", tollGateEntranceKey, list);
        dialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
        // Sized to screen width minus 100 px and two fifths of screen height, like the
        // toll-station dialog.
        dialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 2 / 5;
        dialog.show();
    }

    public void toTollStationDialog(List<TypeInfo> mData) {
        SelectTollStationDialog dialog = new SelectTollStationDialog(this, mData);
        dialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
        dialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 2 / 5;
        // The activity is the item callback, so a pick lands in onDepartmentItemClick.
        dialog.setOnDepartmentItemClick(this);
        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubProjectTypeEvent(SubProjectEvent subProjectEvent) {
        if (null != subProjectEvent) {
            // Only type "3" events, which the picker opened here uses, are applied. The displayed
            // list is cleared only when the event carries items, and then only the checked ones
            // are added. Example: [A checked, B not, C checked] gives [A, C]; an empty event
            // leaves the list as it was.
            if (subProjectEvent.getType().equals("3")) {
                if (subProjectEvent.getData().size() > 0)
                    subProjectList.clear();
                for (int i = 0; i < subProjectEvent.getData().size(); i++) {
                    if (subProjectEvent.getData().get(i).isChecked()) {
                        subProjectList.add(subProjectEvent.getData().get(i));
                    }
                }
                mSubProjectAdapter.setDataSource(subProjectList);
                mSubProjectAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonnelEvent(PersonnelEvent event) {

        // Any event with data becomes the new selection state, but only type "7" rebuilds the
        // reviewer ids. The label is always updated, so clearing every choice shows "已选0人".
        if (event.getData() != null) {
            userState = event;
            if (event.getType().equals("7")) {
                reviewerIdList.clear();
                for (int i = 0; i < event.getData().size(); i++) {
                    if (event.getData().get(i).isChecked()) {
                        String id = event.getData().get(i).getuId();
                        reviewerIdList.add(id);
                    }
                }
                selectUser.setText("已选" + reviewerIdList.size() + "人");
            }
        }
    }

    //typeKey 列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTypeEvent(DictionaryTypeEvent typeEvent) {
        // The pick is applied only while the toll-gate row was the last dictionary request
        // (mDataType 13).
        if (mDataType == 13) {
            tollGateEntranceKey = typeEvent.getData().getTypeKey();
            repair_tollGate_entrance_tv.setText(typeEvent.getData().getTypeValue());
        }
    }

    //维修自检结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewRepairSelfSucceedEvent(NewRepairSelfSucceedEvent event) {
        // finishRepair validates again and sends nothing if a field is missing, yet the success
        // toast is shown in either case.
        finishRepair();
        showToast("维修自检提交成功");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus delivery to this destroyed activity; the location client is
        // released as well.
        EventBus.getDefault().unregister(this);
        mapLocationClient.onDestroy();
    }

    /**
     * 跟踪轨迹
     */

    public  AMapLocationClient mapLocationClient = null;
    /**
     * Created in setMyLocation and released in onDestroy.
     */
    public  AMapLocationClientOption mapLocationClientOption = null;

    /**
     * Asks for one high-accuracy fix with address, the latest and most accurate one, without cache
     * or mock locations; the result arrives in onLocationChanged. Any setup exception is only
     * printed, and then no fix is requested.
     */
    private void setMyLocation() {
        try {
            //初始化定位
            mapLocationClient = new AMapLocationClient(this);
            //设置定位回调监听
            mapLocationClient.setLocationListener(this);
            //初始化AMapLocationClientOption对象
            mapLocationClientOption = new AMapLocationClientOption();
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mapLocationClientOption.setLocationMode(
                    AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //返回地址信息
            mapLocationClientOption.setNeedAddress(true);
            //获取一次定位结果
            mapLocationClientOption.setOnceLocation(true);
            //获取最近精度最高的一次定位结果
            mapLocationClientOption.setOnceLocationLatest(true);
            //设置是否主动刷新Wi-Fi列表
            mapLocationClientOption.setWifiActiveScan(true);
            //设置是否允许模拟位置
            mapLocationClientOption.setMockEnable(false);
            //不使用定位缓存
            mapLocationClientOption.setLocationCacheEnable(false);
            //给定位客户端对象设置定位参数
            mapLocationClient.setLocationOption(mapLocationClientOption);
            //启动定位
            mapLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Distance in metres that a new fix must exceed from the last stored point before it is
     * uploaded again.
     */
    private int intervalAera = 5;
    private LatLng startLatlng;
    /**
     * Integer.MIN_VALUE means the root's bottom edge has not been measured yet; the first layout
     * pass stores the baseline.
     */
    private int rootBottom = Integer.MIN_VALUE;
    /**
     * Starts empty; only the first accepted fix is added, and later fixes are measured against it.
     */
    private List<LatLng> latLngs = new ArrayList<>();
    //倾听器之位置变化
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode()==0) {
                try {
                    aMapLocation.getLocationType();//可在其回调中获取定位信息
                    double latitude = aMapLocation.getLatitude();
                    double longitude = aMapLocation.getLongitude();
                    if (longitude == 0 || latitude == 0){
                        return;
                    }
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定位时间
                    String date = df.format(new Date());
                    if (latLngs.size() == 0) {
                        if (longitude > 0 && latitude > 0) {
                            startLatlng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                            latLngs.add(startLatlng);
                            checkLogic.uploadUserLocation(repairId, String.valueOf(longitude), String.valueOf(latitude), MyUtil.getSystemsTime("yyyy-MM-dd HH:mm:ss"), null,"2");
                        }
                    } else {
                        // With points already stored, the reference is the last one in the list.
                        int size = latLngs.size()-1;
                        startLatlng= latLngs.get(size);
                    }
                    if (startLatlng != null) {
                        LatLng endLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        float distance = AMapUtils.calculateLineDistance(startLatlng, endLatLng);
                        if (distance > intervalAera) {
                            if (longitude > 0 && latitude > 0) {
                                startLatlng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                                checkLogic.uploadUserLocation(repairId, String.valueOf(longitude), String.valueOf(latitude), MyUtil.getSystemsTime("yyyy-MM-dd HH:mm:ss"), null,"2");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                //定位失败
                Log.e("AmapError","location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }





    // 键盘监听

    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            // 获取root在窗体的可视区域
            mLlRoot.getGlobalVisibleRect(rect);
            if (rootBottom == Integer.MIN_VALUE) {
                rootBottom = rect.bottom;
                return;
            } else {
                if (rect.bottom < rootBottom) {
                    //软键盘显示
                    bottomView.setVisibility(View.GONE);
                } else {
                    // 软键盘隐藏
                    bottomView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

}
