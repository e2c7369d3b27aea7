/*
 * Drives a screen where a repair record is started or resumed. The screen loads any earlier
 * photos, sub-projects, reviewers, toll gate and exit time from the launching intent, then lets
 * the user change them, take, upload or delete photos and record a voice description, and it
 * reports a single location fix. afterSetContentView registers the logic objects, and initData
 * reads the intent and fires the first requests. Every server reply returns through onResponse,
 * keyed by message.what. Choices made in dialogs or other screens come back through EventBus
 * subscribers or the toll-station callback. Shared fields such as selectType, mDataType,
 * isInitSubProjects and the "head" photo marker must be set before a request so its reply lands in
 * the right slot.
 */
package com.alvivik.highwaypatrol.ui.repair;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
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
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.DictionaryTypeEvent;
import com.alvivik.highwaypatrol.api.even.PersonnelEvent;
import com.alvivik.highwaypatrol.api.even.SubProjectEvent;
import com.alvivik.highwaypatrol.logic.check.CheckLogic;
import com.alvivik.highwaypatrol.logic.dictionary.DictionaryLogic;
import com.alvivik.highwaypatrol.logic.personal.PersonalLogic;
import com.alvivik.highwaypatrol.logic.repair.RepairLogic;
import com.alvivik.highwaypatrol.logic.user.UserLogic;
import com.alvivik.highwaypatrol.model.PicInfo;
import com.alvivik.highwaypatrol.model.RepairContinueResult;
import com.alvivik.highwaypatrol.model.RepairInfo;
import com.alvivik.highwaypatrol.model.SubProjectInfo;
import com.alvivik.highwaypatrol.model.TypeInfo;
import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.model.VoiceInfo;
import com.alvivik.highwaypatrol.ui.BasicAudioActivity;
import com.alvivik.highwaypatrol.ui.PersonnelSelectionActivity;
import com.alvivik.highwaypatrol.ui.repair.adapter.RepairSubProjectListAdapter;
import com.alvivik.highwaypatrol.ui.view.BounceScrollView;
import com.alvivik.highwaypatrol.ui.view.PicturePreviewActivity;
import com.alvivik.highwaypatrol.ui.view.dialog.DictionaryTypeListDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.SelectTollStationDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.SubProjectListDialog;
import com.alvivik.highwaypatrol.util.ClickEventUtils;
import com.alvivik.highwaypatrol.util.MyUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StartRepairActivity extends BasicAudioActivity implements View.OnClickListener, SelectTollStationDialog.OnDepartmentItemClick
        , AMapLocationListener {

    @ViewInject(R.id.repair_now_img)
    private SimpleDraweeView repairNowImg;
    @ViewInject(R.id.repair_after_img)
    private SimpleDraweeView repairAfterImg;
    @ViewInject(R.id.repair_before_img)
    private SimpleDraweeView repairBeforeImg;
    @ViewInject(R.id.traffic_control_img)
    private SimpleDraweeView trafficControlImg;
    @ViewInject(R.id.child_recycler)
    private RecyclerView childRecycler;
    @ViewInject(R.id.repair_audio_text)
    private TextView audioText;
    @ViewInject(R.id.repair_audio_img)
    private ImageView audioImg;
    @ViewInject(R.id.start_repair_time_et)
    private EditText start_repair_time_et;
    /**
     * Holds the repair description text. It is filled from repairDesc in initData and is also
     * handed to initAudioRecordManager together with the audio label and icon.
     */
    @ViewInject(R.id.repair_audio_edit)
    private EditText repair_audio_text;
    @ViewInject(R.id.repair_tollGate_rl)
    private RelativeLayout repair_tollGate_rl;
    @ViewInject(R.id.repair_tollGate_line_view1)
    private View repair_tollGate_line_view1;
    @ViewInject(R.id.repair_tollGate_line_view2)
    private View repair_tollGate_line_view2;
    @ViewInject(R.id.repair_tollGate_entrance_tv)
    private TextView repair_tollGate_entrance_tv;
    @ViewInject(R.id.repair_tollGate_datetime_rl)
    private RelativeLayout repair_tollGate_datetime_rl;
    @ViewInject(R.id.repair_tollGate_datetime_tv)
    private TextView repair_tollGate_datetime_tv;
    @ViewInject(R.id.start_repair_approver_text)
    private TextView selectUser;
    @ViewInject(R.id.start_repair_approver_view)
    private RelativeLayout startRepairApproverView;
    /**
     * Taken from RepairInfo in initData and passed as the first argument of every
     * uploadUserLocation call. It stays null when no RepairInfo arrived.
     */
    private String repairId;
    private CapturePhotoHelper photoHelper;
    private DictionaryLogic dictionaryLogic;
    private RepairLogic repairLogic;
    private UserLogic userLogic;
    private PersonalLogic personalLogic;
    private CheckLogic checkLogic;
    private RepairInfo repairInfo;
    @ViewInject(R.id.myscrollview)
    private BounceScrollView mMyScrollView;
    @ViewInject(R.id.llRoot)
    private RelativeLayout mLlRoot;
    @ViewInject(R.id.delect_repairing_pic)
    private ImageView delect_repairing_pic;
    @ViewInject(R.id.delect_after_pic)
    private ImageView delect_after_pic;
    private RepairSubProjectListAdapter mSubProjectAdapter;
    /**
     * Full sub-project list from the last server reply. It is cached so that once it is non-empty,
     * selectProject reopens the dialog without another request.
     */
    private List<SubProjectInfo> mSubProjectList = new ArrayList<>();
    /**
     * The same list instance is given to the adapter in initRecyclerView, so it is changed in
     * place with clear and addAll and never reassigned, or the RecyclerView would stop reflecting
     * changes.
     */
    private List<SubProjectInfo> subProjectList = new ArrayList<>();
    /**
     * Set to 13 just before the toll gate dictionary is requested. getDictionaryTypeList and
     * onTypeEvent only act when it is 13.
     */
    private int mDataType;
    /**
     * Cached toll gate entries. An empty list makes selectTollGate fetch them again.
     */
    private List<TypeInfo> mTollGateTypeList = new ArrayList<>();
    private String rPorjectId;
    private TypeInfo currentType;
    /**
     * Key of the chosen toll gate. The visible text shows only its value, so this field is the
     * only place the key is kept.
     */
    private String tollGateEntranceKey;
    private String exitDate;
    private boolean isAudioRecord = false;
    /**
     * Both fields hold either an uploaded image URL or the "head" marker. After
     * afterSetContentView they are never null, which onClick's equals("head") checks rely on.
     */
    private String repairingImage;
    private String repairedImage;
    private String controlImage;
    private String willRepairImage;
    /**
     * True only between initData's preselect request and its reply. It tells onResponse to pass
     * that one reply to initSubProjects instead of opening the picker dialog.
     */
    private boolean isInitSubProjects;
    private List<String> subProjectIdList = new ArrayList<>();
    /**
     * Start empty and are reset to empty when a recording is discarded. The uploadVoice reply
     * fills only the URL.
     */
    private String repairVoiceURL = "";
    private String repairVoiceTime = "";
    private String repairDesc;
    private String repairTime;
    /**
     * 3 means the repairing photo slot and 4 the repaired slot. It is set on tap before picking or
     * deleting, so the later uploadimage or deleteImage reply updates the matching slot.
     */
    private int selectType;
    /**
     * Ids of the chosen reviewers. onPersonnelEvent rebuilds it from checked users, and
     * initPersonnel adds to it.
     */
    private List<String> reviewerIdList = new ArrayList<>();
    /**
     * Last personnel selection state. It is passed to PersonnelSelectionActivity so earlier picks
     * reappear there.
     */
    private PersonnelEvent userState;
    private Uri mAudioPath;
    private RepairContinueResult repairContinueResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_repair);
        // Registered here and unregistered in onDestroy, so the subscribers stay active for the
        // activity's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "开始维修", false);
        // Each logic object gets this activity twice and is registered, and their asynchronous
        // results arrive in onResponse.
        dictionaryLogic = registLogic(new DictionaryLogic(this, this));
        repairLogic = registLogic(new RepairLogic(this, this));
        userLogic = registLogic(new UserLogic(this, this));
        personalLogic = registLogic(new PersonalLogic(this, this));
        checkLogic = registLogic(new CheckLogic(this, this));
        initRecyclerView();
        //显示录音权限
        isAudioPermissions();
        initAudioRecordManager(audioText, audioImg, mLlRoot, repair_audio_text);
        setListener(mMyScrollView);
        // initData may send the sub-project and reviewer requests, so the logic objects above must
        // already exist when it runs.
        initData();
        repair_tollGate_datetime_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When needRaiseClickEvent returns true, the tap is dropped and no picker opens.
                if (ClickEventUtils.needRaiseClickEvent()) {
                    return;
                }
                setTimePickView(repair_tollGate_datetime_tv);
            }
        });
        // Called after initData, so repairId is normally set by the time the asynchronous fix
        // reaches onLocationChanged.
        setMyLocation();
        // "head" marks a picture slot without an uploaded image
        if (repairingImage == null) {
            repairingImage = "head";
        }
        if (repairedImage == null) {
            repairedImage = "head";
        }
    }

    /**
     * Binds the adapter to subProjectList and resets the voice control to its idle label and icon.
     */
    public void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        childRecycler.setLayoutManager(manager);
        mSubProjectAdapter = new RepairSubProjectListAdapter(this, subProjectList, R.layout.disease_list_item);
        childRecycler.setAdapter(mSubProjectAdapter);
        audioText.setText("按住说话");
        audioImg.setImageResource(R.mipmap.audio);
    }

    /**
     * Reads either a resumed repair or separate extras, copies each non-null value into fields and
     * views, and sends follow-up requests for sub-projects and reviewers. Any exception is caught
     * once at the end, so a failing getter leaves all later fields unset.
     */
    private void initData() {
        try {
            repairContinueResult = (RepairContinueResult) getIntent().getSerializableExtra("repairContinueResult");
            // A resumed repair with a repair object takes priority. Otherwise the RepairInfo,
            // projectId and projectType extras are used, and any of them may be null.
            if (repairContinueResult == null || repairContinueResult.getRepair() == null) {
                repairInfo = (RepairInfo) getIntent().getSerializableExtra("RepairInfo");
                rPorjectId = getIntent().getStringExtra("projectId");
                currentType = (TypeInfo) getIntent().getSerializableExtra("projectType");
            } else {
                if (repairContinueResult.getRepair() != null) {
                    repairInfo = repairContinueResult.getRepair();
                    currentType = repairContinueResult.getRepair().getRepairType();
                    rPorjectId = repairContinueResult.getRepair().getrProject().getProjectId();
                }
            }
            if (currentType != null) {
                // Must run before the user sees the form, because it decides whether the toll gate
                // rows or the approver row are shown.
                refreshTollGateView(currentType);
            }
            if (repairInfo != null) {
                repairId = repairInfo.getRepairId();
                if (repairInfo.getControlImage() != null) {
                    controlImage = repairInfo.getControlImage();
                    try {
                        Glide.with(this).load(repairInfo.getControlImage()).error(R.mipmap.icon_default).into(trafficControlImg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (repairInfo.getWillRepairImage() != null) {
                    willRepairImage = repairInfo.getWillRepairImage();
                    try {
                        Glide.with(this).load(repairInfo.getWillRepairImage()).error(R.mipmap.icon_default).into(repairBeforeImg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Sub-projects are only preselected when the repair already lists some. The flag
                // sends the reply to initSubProjects rather than the picker dialog.
                if (repairInfo.getrSubProjects() != null && repairInfo.getrSubProjects().size() > 0) {
                    isInitSubProjects = true;
                    if (rPorjectId != null) repairLogic.getSubProjectList(rPorjectId);
                }
                if (repairInfo.getRepairTime() != null) {
                    repairTime = repairInfo.getRepairTime();
                    start_repair_time_et.setText(repairTime);
                }
                if (repairInfo.getRepairingImage() != null) {
                    repairingImage = repairInfo.getRepairingImage();
                    try {
                        repairNowImg.setTag("photo");
                        // The delete icon appears only for slots that hold a real image.
                        // deleteImage's reply hides it again.
                        delect_repairing_pic.setVisibility(View.VISIBLE);
                        Glide.with(this).load(Uri.parse(repairingImage)).error(R.mipmap.icon_default).into(repairNowImg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (repairInfo.getRepairedImage() != null) {
                    repairedImage = repairInfo.getRepairedImage();
                    try {
                        repairAfterImg.setTag("photo");
                        delect_after_pic.setVisibility(View.VISIBLE);
                        Glide.with(this).load(Uri.parse(repairedImage)).error(R.mipmap.icon_default).into(repairAfterImg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (repairInfo.getRepairDesc() != null) {
                    repairDesc = repairInfo.getRepairDesc();
                    repair_audio_text.setText(repairDesc);
                }
                if (repairInfo.getReviewerList() != null) {
                    // Fetches users with condition "0". initPersonnel then ticks those already in
                    // the repair's reviewer list.
                    personalLogic.getUserListWithCondition("0");
                }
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
     * Marks each server sub-project whose id matches one already on the repair, then shows the
     * whole server list, both ticked and unticked items. For example, 5 server items with 2
     * matching ids show all 5 rows, 2 of them checked.
     */
    private void initSubProjects(Message message) {
        if (checkResponse(message)) {
            try {
                InfoResult result = (InfoResult) message.obj;
                if (result.getData() != null) {
                    // Replaces the cache too, so a later selectProject opens the dialog with these
                    // ticks kept.
                    mSubProjectList = (List) result.getData();
                    if (repairInfo.getrSubProjects() != null) {
                        for (SubProjectInfo rSubProjectInfo : repairInfo.getrSubProjects()) {
                            for (SubProjectInfo projectInfo : mSubProjectList) {
                                if (projectInfo.getrSubProjectId().equals(rSubProjectInfo.getrSubProjectId())) {
                                    projectInfo.setChecked(true);
                                }
                            }
                        }
                        // Runs only when the repair has sub-projects. If it has none, the adapter
                        // keeps its previous contents even though the cache was refreshed.
                        subProjectList.clear();
                        subProjectList.addAll(mSubProjectList);
                        mSubProjectAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the selection state from the returned users and ticks every user whose uId matches
     * one of the repair's reviewers, collecting those ids.
     */
    private void initPersonnel(Message message) {
        if (checkResponse(message)) {
            InfoResult result = (InfoResult) message.obj;
            if (result.getData() != null) {
                List<UserInfo> userList = (List<UserInfo>) result.getData();
                // Uses type "7", the same value onPersonnelEvent checks and
                // PersonnelSelectionActivity is launched with.
                userState = new PersonnelEvent("7", "0", userList, null, 0);
                if (repairInfo.getReviewerList() != null) {
                    for (UserInfo controlUserInfo : repairInfo.getReviewerList()) {
                        for (UserInfo userInfo : userList) {
                            if (userInfo.getuId().equals(controlUserInfo.getuId())) {
                                userInfo.setChecked(true);
                                // A reviewer listed twice in the repair adds the same id twice,
                                // which raises the count shown.
                                reviewerIdList.add(controlUserInfo.getuId());
                            }
                        }
                    }
                    // The label is left unchanged when no user matched.
                    if (reviewerIdList.size() > 0) {
                        selectUser.setText("已选" + reviewerIdList.size() + "人");
                    }
                }
            }
        }
    }

    @OnClick({2131297329, 2131297433, 2131297143, 2131297093, 2131297086, 2131297332, 2131297331, 2131297328,
            2131297092, 2131297194, 2131296467, 2131296464})
    @Override
    public void onClick(View view) {
        if (ClickEventUtils.needRaiseClickEvent()) {
            return;
        }
        // The view id picks the action. Photo and toll gate taps record a context field before
        // starting anything asynchronous.
        switch (view.getId()) {
            case R.id.start_repair_child_view:
                selectProject();
                break;
            case R.id.repair_tollGate_rl:
                // Set before selectTollGate so the dictionary reply is treated as the toll gate
                // list.
                mDataType = 13;
                selectTollGate();
                break;
            case R.id.repair_before_img:
                if (!TextUtils.isEmpty(willRepairImage)) {
                    // Preview positions are 0 for traffic control, 1 for before repair, 2 for
                    // repairing and 3 for repaired.
                    JumpToBigImg(1);
                }
                break;
            case R.id.repair_now_img:
                // When the slot still holds "head", the photo source dialog opens. Otherwise the
                // stored URL is previewed.
                selectType = 3;
                if (repairingImage.equals("head")) {
                    showDialog();
                } else {
                    if (!TextUtils.isEmpty(repairingImage)) {
                        JumpToBigImg(2);
                    }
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
            case R.id.traffic_control_img:
                if (!TextUtils.isEmpty(controlImage)) {
                    JumpToBigImg(0);
                }
                break;
            case R.id.repair_audio_text:
                // The tap only acts when the label reads 重新录入. It then restores the idle label,
                // colour and icon and clears both voice fields, which discards the earlier
                // recording.
                if (audioText.getText().toString().equals("重新录入")) {
                    audioText.setText("按住说话");
                    audioText.setTextColor(getResources().getColor(R.color.main_text_black));
                    audioImg.setImageResource(R.mipmap.audio);
                    repairVoiceURL = "";
                    repairVoiceTime = "";
                }
                break;
            case R.id.delect_repairing_pic:
                // selectType tells the deleteImage reply which slot to reset. The server is asked
                // to delete the URL currently stored there.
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
                // The chosen reviewers come back as a PersonnelEvent on EventBus, not as an
                // activity result.
                Intent intent2 = new Intent(this, PersonnelSelectionActivity.class);
                intent2.putExtra("type", "7");
                intent2.putExtra("userState", userState);
                intent2.putExtra("isPersonnelMultiple", true);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Collects the non-empty image URLs in fixed order and lowers the tapped position once for
     * each empty slot before it. For example, with no control image and position 3, index is 3 − 1
     * = 2, which is the third entry in the three-item list.
     */
    public void JumpToBigImg(int position) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(controlImage)) {
            list.add(controlImage);
        }
        if (!TextUtils.isEmpty(willRepairImage)) {
            list.add(willRepairImage);
        }
        if (!TextUtils.isEmpty(repairingImage)) {
            list.add(repairingImage);
        }
        if (!TextUtils.isEmpty(repairedImage)) {
            list.add(repairedImage);
        }
        int index = position;
        // Each check skips only earlier slots. An empty later slot does not shift the index.
        if (TextUtils.isEmpty(controlImage) && position > 0) index--;
        if (TextUtils.isEmpty(willRepairImage) && position > 1) index--;
        if (TextUtils.isEmpty(repairingImage) && position > 2) index--;
        PicturePreviewActivity.actionStart(this, list, index);
    }

    @Override
    public void onResponse(Message message) {
        // Every branch hides the progress indicator before handling its reply, including replies
        // that fail checkResponse.
        super.onResponse(message);
        switch (message.what) {
            case R.id.getSubProjectList:
                hideProgress();
                // The flag is cleared on the first reply, so later user-initiated fetches open the
                // picker dialog.
                if (isInitSubProjects) {
                    isInitSubProjects = false;
                    initSubProjects(message);
                } else {
                    getSubProjectList(message);
                }
                break;
            case R.id.getDictionaryTypeList:
                hideProgress();
                getDictionaryTypeList(message);
                break;
            case R.id.uploadVoice:
                hideProgress();
                if (checkResponse(message)) {
                    InfoResult<VoiceInfo> result = (InfoResult<VoiceInfo>) message.obj;
                    // Only the URL is taken from the reply. repairVoiceTime is not changed here.
                    repairVoiceURL = result.getData().getVoiceURL();

                }
                break;
            case R.id.getUserListWithCondition:
                hideProgress();
                initPersonnel(message);
                break;
            case R.id.uploadimage:
                hideProgress();
                if (checkResponse(message)) {
                    InfoResult<PicInfo> result = (InfoResult<PicInfo>) message.obj;
                    // Only the first returned URL is used, and it goes into the slot chosen by
                    // selectType.
                    if (result.getData() != null && result.getData().getImageURL().size() > 0) {
                        if (selectType == 3) {
                            repairingImage = result.getData().getImageURL().get(0);
                            delect_repairing_pic.setVisibility(View.VISIBLE);
                            Glide.with(this).load(Uri.parse(repairingImage)).into(repairNowImg);
                        } else if (selectType == 4) {
                            repairedImage = result.getData().getImageURL().get(0);
                            delect_after_pic.setVisibility(View.VISIBLE);
                            Glide.with(this).load(Uri.parse(repairedImage)).into(repairAfterImg);
                        }
                    }
                }
                break;
            case R.id.finishRepair:
                hideProgress();
                if (checkResponse(message)) {
                    // On success the screen closes. A failed reply leaves it open so the user can
                    // retry.
                    finish();
                }
                break;
            case R.id.pauseRepair:
                hideProgress();
                if (checkResponse(message)) {
                    finish();
                }
                break;
            case R.id.deleteImage:
                hideProgress();
                if (checkResponse(message)) {
                    // Resetting to "head" makes the next tap on the slot open the photo source
                    // dialog again.
                    if (selectType == 3) {
                        repairingImage = "head";
                        delect_repairing_pic.setVisibility(View.GONE);
                        repairNowImg.setImageResource(R.mipmap.re_upload_img);
                    } else if (selectType == 4) {
                        repairedImage = "head";
                        delect_after_pic.setVisibility(View.GONE);
                        repairAfterImg.setImageResource(R.mipmap.re_upload_img);
                    }
                }
                break;
        }
    }

    /**
     * Caches the returned entries as toll gates and opens the toll station dialog, but only while
     * mDataType is 13.
     */
    private void getDictionaryTypeList(Message message) {
        if (checkResponse(message)) {
            try {
                InfoResult result = (InfoResult) message.obj;
                if (result.getData() != null) {
                    List<TypeInfo> typeInfoList = (List) result.getData();
                    if (mDataType == 13) {//收费站
                        mTollGateTypeList = typeInfoList;
                        toTollStationDialog(mTollGateTypeList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles user-initiated sub-project fetches by caching the list and opening the picker dialog
     * with type "2".
     */
    private void getSubProjectList(Message message) {
        if (checkResponse(message)) {
            try {
                InfoResult result = (InfoResult) message.obj;

                if (result.getData() != null) {
                    mSubProjectList = (List) result.getData();
                    showProjectListDialog("2", mSubProjectList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    /**
     * Takes the compressed path of the first image only and uploads it. The reply comes back as
     * uploadimage and is routed by selectType. An empty image list makes get(0) throw.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        ArrayList<TImage> images = result.getImages();
        List<String> photoList = new ArrayList<>();
        photoList.add(images.get(0).getCompressPath());
        showProgress(getString(R.string.loading_text));
        userLogic.upLoadImage(photoList);
    }


    /**
     * Shows a centred dialog at 90% of the screen width with two sources. Either button dismisses
     * it and starts CapturePhotoHelper, whose result arrives in takeSuccess.
     */
    public void showDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.select_pic_dialog_view, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();// 创建对话框
        dialog.show();
        dialog.getWindow().setContentView(layout);
        Window window = dialog.getWindow();

        // 获取手机屏幕的分辨率
        int width = getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // For example, a 1080-pixel-wide display gives a dialog 972 pixels wide.
        lp.width = (int) (width * 0.9);
        window.setAttributes(lp);

        Button dialog_pai_zhao = (Button) dialog.findViewById(R.id.dialog_pai_zhao);
        Button dialog_xiangce = (Button) dialog.findViewById(R.id.dialog_xiangce);

        dialog_pai_zhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                photoHelper = new CapturePhotoHelper();
                // The two buttons differ only in the third argument passed to onClick, 1 here and
                // 0 for dialog_xiangce.
                photoHelper.onClick(getTakePhoto(), true, 1, 1, false);
            }
        });
        dialog_xiangce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                photoHelper = new CapturePhotoHelper();
                photoHelper.onClick(getTakePhoto(), true, 0, 1, false);
            }
        });
    }

    /**
     * Callback from SelectTollStationDialog. It keeps the key for later use and shows only the
     * value.
     */
    @Override
    public void onDepartmentItemClick(TypeInfo typeInfo) {
        tollGateEntranceKey = typeInfo.getTypeKey();
        repair_tollGate_entrance_tv.setText(typeInfo.getTypeValue());
    }

    /**
     * Type key "11" shows the toll gate and exit time rows and hides the approver row. Every other
     * key does the reverse. A null type key would throw here.
     */
    private void refreshTollGateView(TypeInfo typeInfo) {
        //类型为11时显示收费站及时间，隐藏审核人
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

    /**
     * 选择项目
     */
    private void selectProject() {
        try {
            // A cached list is reused. Otherwise the list is fetched and getSubProjectList opens
            // the dialog on reply. With no project id, nothing happens.
            if (mSubProjectList.size() > 0) {
                showProjectListDialog("2", mSubProjectList);
            } else {
                if (rPorjectId != null) {
                    showProgress(getString(R.string.loading_text));
                    repairLogic.getSubProjectList(rPorjectId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择收费站
     */
    private void selectTollGate() {
        try {
            // Reuses cached toll gates, or requests dictionary type 13 and lets
            // getDictionaryTypeList open the dialog.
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

    /**
     * Opens a year-to-minute picker and writes the chosen time into timeView only when
     * MyUtil.compareData(now, date) returns true. Otherwise it shows a toast saying the date may
     * not be later than now, and the view keeps its old text.
     */
    public void setTimePickView(final TextView timeView) {
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                if (MyUtil.compareData(new Date(), date)) {
                    // The format stops at minutes, matching the picker columns, which hide
                    // seconds.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    timeView.setText(format.format(date));
                } else {
                    showToast("选择的日期不能大于当前的日期，请重新选择！");
                }
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})// 显示年月日时分
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentSize(16)//滚轮文字大小
                .setTitleSize(18)//标题文字大小
                .setTitleText("选择时间")//标题文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(getResources().getColor(R.color.main_blue))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.patrol_entry_left))//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setLabel("", "", "", "", "", "")//设置空字符串以隐藏单位提示
                .isDialog(true)//是否显示为对话框样式
                .build();
        pvTime.show();
    }

    /**
     * Sizes the window to the screen width minus 100 pixels and three fifths of the screen height
     * before show. For example, a 1920-pixel-tall screen gives a 1152-pixel-tall dialog.
     */
    public void showProjectListDialog(String type, List<SubProjectInfo> dataSource1) {
        SubProjectListDialog dg = new SubProjectListDialog(StartRepairActivity.this, type, dataSource1);
        android.view.WindowManager.LayoutParams p = dg.getWindow().getAttributes();
        p.width = MyUtil.getScreenWidth(this) - 100;
        p.height = MyUtil.getScreenHeight(this) * 3 / 5;
        dg.show();
    }

    /**
     * Same sizing as the project dialog but two fifths of the height. For example, 1920 pixels
     * gives 768.
     */
    public void toDoialog(List<TypeInfo> dataSource1, String type) {
        DictionaryTypeListDialog dg = new DictionaryTypeListDialog(this, "1", type, dataSource1);
        android.view.WindowManager.LayoutParams p = dg.getWindow().getAttributes();
        p.width = MyUtil.getScreenWidth(this) - 100;
        p.height = MyUtil.getScreenHeight(this) * 2 / 5;
        dg.show();
    }

    /**
     * Registers this activity as the item-click listener, so a pick reaches onDepartmentItemClick.
     */
    public void toTollStationDialog(List<TypeInfo> dataSource1) {
        SelectTollStationDialog dg = new SelectTollStationDialog(this, dataSource1);
        android.view.WindowManager.LayoutParams p = dg.getWindow().getAttributes();
        p.width = MyUtil.getScreenWidth(this) - 100;
        p.height = MyUtil.getScreenHeight(this) * 2 / 5;
        dg.setOnDepartmentItemClick(this);
        dg.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubProjectTypeEvent(SubProjectEvent event) {
        if (event.getData().size() > 0) {
            subProjectList.clear();
        }
        for (int i = 0; i < event.getData().size(); i++) {
            if (event.getData().get(i).isChecked()) {
                subProjectList.add(event.getData().get(i));
            }
        }
        mSubProjectAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonnelEvent(PersonnelEvent event) {
        if (event.getData() != null) {
            userState = event;
            if (event.getType().equals("7")) {
                reviewerIdList.clear();
                for (int i = 0; i < event.getData().size(); i++) {
                    if (event.getData().get(i).isChecked()) {
                        String Id = event.getData().get(i).getuId();
                        reviewerIdList.add(Id);
                    }
                }
                selectUser.setText("已选" + reviewerIdList.size() + "人");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTypeEvent(DictionaryTypeEvent event) {
        if (mDataType == 13) {//退场收费站
            tollGateEntranceKey = event.getData().getTypeKey();
            repair_tollGate_entrance_tv.setText(event.getData().getTypeValue());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus first, then destroys the location client created in
        // setMyLocation.
        EventBus.getDefault().unregister(this);
        //关闭定位
        mapLocationClient.onDestroy();
    }

    //获得自己的位置
    public AMapLocationClient mapLocationClient = null;
    /**
     * Location options are kept in a field and applied to the client in setMyLocation.
     */
    public AMapLocationClientOption mapLocationClientOption = null;
    /**
     * Compared with AMapUtils.calculateLineDistance, which returns metres, so a new upload needs a
     * move of more than 5 m.
     */
    private int intervalAera = 5; //两次上传位置的最小距离间隔

    /**
     * Requests one high-accuracy fix with address lookup, no mock locations and no cached result.
     * Results arrive in onLocationChanged. A failure here is swallowed.
     */
    private void setMyLocation() {
        try {
            // 初始化定位
            mapLocationClient = new AMapLocationClient(this);
            // 设置定位回调监听
            mapLocationClient.setLocationListener(this);
            //初始化AMapLocationClientOption对象
            mapLocationClientOption = new AMapLocationClientOption();
            // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否返回地址信息
            mapLocationClientOption.setNeedAddress(true);
            //设置是否只定位一次
            mapLocationClientOption.setOnceLocation(true);
            mapLocationClientOption.setOnceLocationLatest(true);
            //设置是否强制刷新WIFI
            mapLocationClientOption.setWifiActiveScan(true);
            //是否允许模拟位置
            mapLocationClientOption.setMockEnable(false);
            //关闭缓存机制
            mapLocationClientOption.setLocationCacheEnable(false);
            //给定位客户端对象设置定位参数
            mapLocationClient.setLocationOption(mapLocationClientOption);
            //启动定位
            mapLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                try {
                    amapLocation.getLocationType();//获取当前定位结果来源
                    double gd_lat = amapLocation.getLatitude();
                    double lt_lang = amapLocation.getLongitude();
                    // A zero latitude or longitude is treated as no usable fix and leaves all
                    // state unchanged.
                    if (lt_lang == 0.0 || gd_lat == 0.0) {
                        return;
                    }
                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String time = sdf.format(date);
                    if (latLngs.size() == 0) {
                        // Only positive coordinates are stored, so a fix with a negative
                        // coordinate never sets startLatlng.
                        if (lt_lang > 0 && gd_lat > 0) {
                            startLatlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                            latLngs.add(startLatlng);
                            checkLogic.uploadUserLocation(repairId, String.valueOf(lt_lang), String.valueOf(gd_lat),
                                    MyUtil.getSystemsTime("yyyy-MM-dd HH:mm:ss"), null, "2");
                        }
                    } else {
                        // Later fixes measure from the last point in latLngs.
                        int point = latLngs.size() - 1;
                        startLatlng = latLngs.get(point);
                    }

                    if (startLatlng != null) {
                        LatLng endLatlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                        // On the first fix the start and end points are the same, so the distance
                        // is 0 and no second upload is sent.
                        float space = AMapUtils.calculateLineDistance(startLatlng, endLatlng);
                        //两点的距离
                        if (space > intervalAera) {
                            if (lt_lang > 0 && gd_lat > 0) {
                                // startLatlng moves to the new point, but latLngs keeps only the
                                // first fix, so the next callback measures from that first point
                                // again.
                                startLatlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                                checkLogic.uploadUserLocation(repairId, String.valueOf(lt_lang), String.valueOf(gd_lat),
                                        MyUtil.getSystemsTime("yyyy-MM-dd HH:mm:ss"), null, "2");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());

            }
        }
    }

    /**
     * Only the first-fix branch adds to it, so it holds at most one point.
     */
    private List<LatLng> latLngs = new ArrayList<>();
    /**
     * Point that the next distance check measures from. It stays null until a fix with positive
     * coordinates arrives.
     */
    private LatLng startLatlng;
}
