/*
 * Shows a repair order for acceptance recheck and sends the inspector's verdict back to the
 * server. The order summary arrives as a RecheckListResult intent extra and fills the header at
 * once. A repairDetail request then fills in images, subprojects, voice and the repair text when
 * its reply reaches onResponse. Dictionary dialogs and the scanner screen return their choices
 * through EventBus, and mType decides which field a dialog choice fills. New photos are uploaded
 * as soon as they are picked, and their URLs build up in mPicUrl. submitRecheckList checks every
 * required choice before it sends the form.
 */
package com.alvivik.highwaypatrol.ui.repair;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.logic.photo.CapturePhotoHelper;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.framework.ui.activity.annotations.event.OnClick;
import com.bumptech.glide.Glide;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.DictionaryTypeEvent;
import com.alvivik.highwaypatrol.api.even.ZxingEvent;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.logic.center.CenterLogic;
import com.alvivik.highwaypatrol.logic.dictionary.DictionaryLogic;
import com.alvivik.highwaypatrol.logic.repair.RepairLogic;
import com.alvivik.highwaypatrol.logic.user.UserLogic;
import com.alvivik.highwaypatrol.model.DiseaseInfo;
import com.alvivik.highwaypatrol.model.PicInfo;
import com.alvivik.highwaypatrol.model.RecheckListResult;
import com.alvivik.highwaypatrol.model.RepairInfo;
import com.alvivik.highwaypatrol.model.TypeInfo;
import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.model.VoiceInfo;
import com.alvivik.highwaypatrol.server.ServerIP;
import com.alvivik.highwaypatrol.ui.BasicAudioActivity;
import com.alvivik.highwaypatrol.ui.ScanNewActivity;
import com.alvivik.highwaypatrol.ui.center.adapter.RepairSubProjectShowAdapter;
import com.alvivik.highwaypatrol.ui.center.adapter.StatusHistoryAdapter;
import com.alvivik.highwaypatrol.ui.home.adapter.PatrolEntryAdapter;
import com.alvivik.highwaypatrol.ui.maintenance.adapter.PlanApplyImgAdapter;
import com.alvivik.highwaypatrol.ui.view.PicturePreviewActivity;
import com.alvivik.highwaypatrol.ui.view.dialog.DictionaryTypeListDialog;
import com.alvivik.highwaypatrol.util.ListUtil;
import com.alvivik.highwaypatrol.util.MediaUtil;
import com.alvivik.highwaypatrol.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 维修复验
 */
public class RepairDetailsActivity extends BasicAudioActivity implements View.OnClickListener, OnItemClickListener, StatusHistoryAdapter.OnRecyclerViewItemClickListener, CompoundButton.OnCheckedChangeListener {
    @ViewInject(R.id.repair_details_time_tv)
    private TextView repairDetailsTimeTv;

    @ViewInject(R.id.repair_details_contract_tv)
    private TextView repairDtailsContractTv;

    @ViewInject(R.id.repair_details_maintenance_unit_tv)
    private TextView repairDetailsMaintenanceUnitTv;

    @ViewInject(R.id.repair_details_manager_unit_tv)
    private TextView repairDetailsManagerUnitTv;

    @ViewInject(R.id.repair_details_road_tv)
    private TextView repairDetailsRoadTv;

    @ViewInject(R.id.tv_pile_num)
    private TextView repairDetailsPileTv;

    @ViewInject(R.id.tv_other_position)
    private TextView tvOtherPos;//其它位置

    @ViewInject(R.id.repair_details_disease_tv)
    private TextView repairDetailsDdiseaseTv;

    @ViewInject(R.id.repair_details_disease_source_tv)
    private TextView repairDetailsDiseaseSourceTv;

    @ViewInject(R.id.repair_details_repair_no_tv)
    private TextView repairDetailsRepairNoTv;

    @ViewInject(R.id.repair_details_maintenance_person_tv)
    private TextView repairDetailsMaintenancePersonTv;

    @ViewInject(R.id.repair_details_location_tv)
    private TextView repairDetailsLocationTv;

    @ViewInject(R.id.repair_details_direction_tv)
    private TextView repairDetailsDirectionTv;

    @ViewInject(R.id.repair_details_work_tiem_num_tv)
    private TextView repairDetailsWorkTiemTt;

    @ViewInject(R.id.tv_weather)
    private TextView tvWeather;

    @ViewInject(R.id.et_device_and_material)
    private EditText etDeviceAndMaterial;

    @ViewInject(R.id.subproject)
    private RecyclerView subproject;

    @ViewInject(R.id.traffic_control_img)
    private ImageView trafficControlImg;

    @ViewInject(R.id.repair_before_img)
    private ImageView repairBeforeImg;

    @ViewInject(R.id.repair_now_img)
    private ImageView repairNowImg;

    @ViewInject(R.id.repair_after_img)
    private ImageView repairAfterImg;

    @ViewInject(R.id.repair_details_maintenance_quality_tv)
    private TextView repair_details_maintenance_quality_tv;

    @ViewInject(R.id.repair_details_safety_officer_tv)
    private TextView repair_details_safety_officer_tv;

    @ViewInject(R.id.repair_details_check_person_iv)
    private ImageView repairDetailsCheckPersonIv;

    @ViewInject(R.id.repair_details_acceptance_tv)
    private TextView repairDetailsAcceptanceTv;

    @ViewInject(R.id.repair_details_submit_button)
    private TextView repairDetailsSubmitButton;

    /**
     * The visibility of this inspector row decides whether submitRecheckList requires scanned
     * inspectors or uses the logged-in user instead.
     */
    @ViewInject(R.id.repair_details_check_person_view)
    private RelativeLayout repairDetailsCheckPersonView;

    @ViewInject(R.id.repair_details_maintenance_quality_view)
    private RelativeLayout repairDetailsMaintenanceQualityView;

    @ViewInject(R.id.repair_details_safety_officer_view)
    private RelativeLayout repairDetailsSafetyOfficerView;

    @ViewInject(R.id.repair_details_acceptance_view)
    private RelativeLayout repairDetailsAcceptanceView;

    @ViewInject(R.id.repair_scroll_view)
    private ScrollView mScrollView;

    /**
     * 维修单编号
     */
    private String repairId;
    /**
     * Read from the intent's disease. submitRecheckList returns silently while this or repairId is
     * null.
     */
    private String diseaseId;

    /**
     * 音频
     */
    @ViewInject(R.id.audio_text)
    private TextView mTvAudio;

    @ViewInject(R.id.audio_img)
    private ImageView mIvAudio;

    @ViewInject(R.id.activity_repair_details_root_view)
    private View mRootView;


    @ViewInject(R.id.repair_audio_text)
    private TextView audioText;

    @ViewInject(R.id.repair_audio_img)
    private ImageView audioImg;

    @ViewInject(R.id.repair_audio_edit)
    private EditText audioDesct;

    @ViewInject(R.id.plan_content)
    private EditText plan_content;

    @ViewInject(R.id.plan_attachment_img_list)
    private RecyclerView planAttachmentImgList;

    private List<String> mPicList = new ArrayList<>();
    /**
     * Server URLs returned by image uploads, in upload order, and sent as the recheck pictures.
     * Deleting a picture removes the same index here as in localPicList.
     */
    private List<String> mPicUrl = new ArrayList<>();


    /**
     * 接口
     */
    private RepairLogic repairLogic;
    private UserLogic userLogic;
    /**
     * Until the repairDetail reply replaces it, this is a fresh RepairInfo, so image taps read
     * whatever its empty getters return.
     */
    private RepairInfo info = new RepairInfo();

    /**
     * Selector code read by getDictionaryTypeList and onTypeEvent to route a result: 14 is repair
     * quality, 15 is safety officer and 101 is the acceptance conclusion.
     */
    private int mType;
    private CenterLogic centerLogic;
    /**
     * Voice recorded with the repair itself. It is taken from the detail reply and played by the
     * repair_audio_img tap.
     */
    private VoiceInfo repairVoice;
    //语音内容
    private String rVoiceTime;
    private String rVoiceURL;
    private Context mContext;
    /**
     * Each of these holds the typeKey of the dialog entry chosen for that field, not its displayed
     * value.
     */
    private String repairQuality;
    private String isSafety;
    private String recheckDesc;
    private String recheckResult;
    private DictionaryLogic dictionaryLogic;
    private RepairSubProjectShowAdapter mSubProjectAdapter;
    /**
     * Set only by the permission callback in isAudioPermissions2. It gates the inspector scanner.
     */
    private boolean isAudioRecord = false;
    private CapturePhotoHelper photoHelper;


    /**
     * The "head" entry counts toward this size. So a full list holds four real pictures with no
     * "head", and a partial one holds fewer pictures plus "head".
     */
    private int photoCount = 4;//验收上传图片四张

    /**
     * Local paths shown in the picture grid. While there are fewer than photoCount real pictures,
     * it ends with a "head" entry that acts as the add-picture slot.
     */
    private List<String> localPicList = new ArrayList<>();
    private PlanApplyImgAdapter adapter;

    /**
     * Caches of dictionary lists, so a second tap opens the dialog without another request.
     */
    private List<TypeInfo> mRepairQualityTypeList = new ArrayList<>();
    private List<TypeInfo> mStandardTypeList = new ArrayList<>();
    /**
     * Kept in step with currentUserName by index. Both are filled by onZxingEvent.
     */
    private List<String> currentUserIdList = new ArrayList<>();
    private List<String> currentUserName = new ArrayList<>();
    private RecheckListResult recheckListResult;
    /**
     * Built once from a string array the first time the conclusion row is tapped.
     */
    private List<TypeInfo> recheckTypeList = new ArrayList<>();
    @ViewInject(R.id.recyclerview_review_person)
    private RecyclerView recyclerViewReview;
    private PatrolEntryAdapter reviewPersonAdapter;
    @ViewInject(R.id.cb_timeliness_yes)
    private CheckBox cbTimelinessYes;
    @ViewInject(R.id.cb_timeliness_no)
    private CheckBox cbTimelinessNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_details_layout);
        // Registration is needed for onTypeEvent and onZxingEvent to receive events. onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
    }


    /**
     * Wires the logic objects, lists, permissions and audio widgets, then loads the order from the
     * intent and asks for its full detail.
     */
    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        mContext = this;
        setTitleBar(true, "维修复验", false);
        // Each logic object is registered with this activity, and its replies arrive in onResponse
        // keyed by the request id.
        repairLogic = registLogic(new RepairLogic(this, this));
        userLogic = registLogic(new UserLogic(this, this));
        dictionaryLogic = registLogic(new DictionaryLogic(this, this));
        centerLogic = registLogic(new CenterLogic(this, this));

        initRecyclerView();
        // Permission is requested up front so that isAudioRecord is already settled when the
        // inspector row is tapped.
        isAudioPermissions2();
        initAudioRecordManager(mTvAudio,
                mIvAudio, mRootView, plan_content);
        setListener(mScrollView);

        cbTimelinessYes.setOnCheckedChangeListener(this);
        cbTimelinessNo.setOnCheckedChangeListener(this);

        // refreshView shows what the intent carries right away. The repairDetail request fills the
        // rest later in getRepairDetail. Any exception here leaves repairId unset, so submitting
        // does nothing.
        try {
            recheckListResult = (RecheckListResult) getIntent().getSerializableExtra("RecheckListResult");
            if (recheckListResult != null) {
                refreshView();
                repairId = recheckListResult.getReapair().getRepairId();
                diseaseId = recheckListResult.getDisease().getDiseaseId();
                centerLogic.repairDetail(repairId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the row is hidden, submitRecheckList puts the logged-in user in as the only
        // inspector.
        repairDetailsCheckPersonView.setVisibility(ServerIP.isGGZX() ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets up the subproject list and the four-column picture grid. Both lists start with a single
     * "head" slot.
     */
    public void initRecyclerView() {
        // Vertical scrolling is turned off so the subproject list moves with the outer ScrollView
        // instead of inside it.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;//禁止滑动
            }
        };
        subproject.setLayoutManager(mLinearLayoutManager);
        mPicList.add("head");
        localPicList.add("head");
        GridLayoutManager mm = new GridLayoutManager(this, 4);
        planAttachmentImgList.setLayoutManager(mm);
        adapter = new PlanApplyImgAdapter(this, localPicList,
                R.layout.credentials_pic_item);
        adapter.setOnItemClickListener(this);
        planAttachmentImgList.setAdapter(adapter);
    }

    /**
     * Fills the header fields from the intent's RecheckListResult, skipping any sub-object that is
     * null.
     */
    private void refreshView() {
        try {
            repairDetailsTimeTv.setText(MyUtil.dateTime());
            if (null != recheckListResult.getContract()) {
                repairDtailsContractTv.setText(recheckListResult.getContract().getContractNO());
                repairDetailsMaintenanceUnitTv.setText(recheckListResult.getContract().getContractMUnit());
                repairDetailsManagerUnitTv.setText(recheckListResult.getContract().getManagement());
            }
            DiseaseInfo diseaseInfo = recheckListResult.getDisease();
            if (diseaseInfo != null) {
                if (diseaseInfo.getDiseaseRoad() != null) {
                    repairDetailsRoadTv.setText(diseaseInfo.getDiseaseRoad().getRoadName());
                }
                if (diseaseInfo.getDiseasePileNO() != null) {
                    repairDetailsPileTv.setText(diseaseInfo.getDiseasePileNO().getPileNOName());
                }
                tvOtherPos.setText(diseaseInfo.getRamp());
                if (recheckListResult.getDisease().getDiseaseType() != null) {
                    repairDetailsDdiseaseTv.setText(recheckListResult.getDisease().getDiseaseType().getTypeValue());
                }
                repairDetailsDiseaseSourceTv.setText(recheckListResult.getDisease().getDiseaseSource());
            }
            if (recheckListResult.getReapair() != null) {
                repairDetailsRepairNoTv.setText(recheckListResult.getReapair().getRepairNO());
                // Names are joined with commas. For example, users A, B and C show as "A,B,C". A
                // null list throws inside the try, so this loop stops and the exception is
                // printed.
                List<UserInfo> repairUserList = recheckListResult.getReapair().getrUserList();
                for (int i = 0; i < repairUserList.size(); i++) {
                    if (i == 0) {
                        repairDetailsMaintenancePersonTv.setText(repairUserList.get(i).getUserName());
                    } else {
                        repairDetailsMaintenancePersonTv.append("," + repairUserList.get(i).getUserName());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.traffic_control_img, R.id.repair_before_img, R.id.repair_now_img,
            R.id.repair_after_img, R.id.repair_details_check_person_view,
            R.id.repair_details_maintenance_quality_view, R.id.repair_details_safety_officer_view,
            R.id.repair_details_acceptance_view, R.id.repair_details_submit_button,
            R.id.repair_audio_img,
            R.id.rl_repair_self})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_repair_self:
                Intent intent = new Intent(mContext, NewRepairShowActivity.class);
                intent.putExtra("", repairId);
                startActivity(intent);
                break;
            // The four image taps open the preview only when that image has a URL. Index 0 to 3
            // follows the control, before, during and after order used in JumpToBigImg.
            case R.id.traffic_control_img:
                if (!TextUtils.isEmpty(info.getControlImage())) {
                    JumpToBigImg(0);
                }
                break;
            case R.id.repair_before_img:
                if (!TextUtils.isEmpty(info.getWillRepairImage())) {
                    JumpToBigImg(1);
                }
                break;
            case R.id.repair_now_img:
                if (!TextUtils.isEmpty(info.getRepairingImage())) {
                    JumpToBigImg(2);
                }
                break;
            case R.id.repair_after_img:
                if (!TextUtils.isEmpty(info.getRepairedImage())) {
                    JumpToBigImg(3);
                }
                break;
            case R.id.repair_details_check_person_view:
                //检查员

                if (isAudioRecord) {
                    toZxing("7");
                } else {
                    showToast("请打开相机和存储权限");
                    isAudioPermissions2();
                }
                break;
            case R.id.repair_details_maintenance_quality_view:
                //维修质量
                mType = 14;
                selectTypeRepairQuality();
                break;
            case R.id.repair_details_safety_officer_view:
                //安全员是否合格
                mType = 15;
                selectTypeStandard();
                break;
            case R.id.repair_details_acceptance_view:
                //验收结论
                selectTypeRecheck();
                break;
            case R.id.repair_details_submit_button:
                //提交
                submitRecheckList();
                break;
            case R.id.repair_audio_img:
                //音频-维修描述

                if (MediaUtil.getInstance(this).getPlayer().isPlaying()) {
                    //获取播放状态,根据状态控制播放 或者转为 暂停状态
                    MediaUtil.getInstance(this).stop();
                    mIvAudio.setImageResource(R.mipmap.play_audio);
                    cancelTimer();
                    return;
                }
                // Playback needs the repair's own voice URL from the detail reply. The player is
                // also given the icon so it can show playback state.
                if (repairVoice != null && !TextUtils.isEmpty(repairVoice.getVoiceURL())) {
                    //可播放
                    mIvAudio.setImageResource(R.drawable.aduio_animation_play_list);
                    ListUtil.getInstance().setVoiceInfo(repairVoice);
                    setIvAudio(mIvAudio, true);
                    MediaUtil.getInstance(this).play(repairVoice.getVoiceURL(), mIvAudio);
                } else {
                    showToast(getString(R.string.voice_null));
                }
                break;
            default:
                break;
        }
    }

    public void JumpToBigImg(int thisPic) {
        // The repair images in a fixed order: control, before, during, after.
        PicturePreviewActivity.actionStartAtSlot(this, thisPic, info.getControlImage(), info.getWillRepairImage(),
                info.getRepairingImage(), info.getRepairedImage());
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.select_pic:
                // "head" is always the last entry, so tapping it opens the camera or gallery
                // chooser.
                if (localPicList.get(position).equals("head")) {
                    if (localPicList.size() == photoCount) {
                        if (localPicList.contains("head")) {
                            showDialog();
                        } else {
                            showToast("最多添加" + photoCount + "张图片");
                        }
                    } else {
                        showDialog();
                    }
                } else {
                    // The preview gets a copy without "head". Because "head" is last, removing it
                    // does not shift position, which still points at the tapped picture.
                    List<String> mPicList = new ArrayList<>();
                    mPicList.addAll(localPicList);
                    for (int i = 0; i < mPicList.size(); i++) {
                        if (mPicList.get(i).equals("head")) {
                            mPicList.remove(i);
                        }
                    }
                    PicturePreviewActivity.actionStart(RepairDetailsActivity.this, mPicList, position);
                }
                break;
            // Both lists drop the same index. For example, deleting one of four full pictures
            // leaves three pictures, and "head" is appended again.
            case R.id.delect_pic:
                localPicList.remove(position);
                mPicUrl.remove(position);
                if (localPicList.size() < photoCount && !localPicList.contains("head"))
                    localPicList.add("head");//少于最大数量 并且 不存在 head 
                adapter.setDataSource(localPicList);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }


    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.repairDetail:
                //获取维修单详情
                hideProgress();
                getRepairDetail(msg);
                break;
            case R.id.getDictionaryTypeList:
                hideProgress();
                getDictionaryTypeList(msg);
                break;
            // On success, the result carries isRefresh=true so the calling screen can reload, and
            // this screen then closes.
            case R.id.submitRecheckList:
                hideProgress();
                if (checkResponse(msg)) {
                    showToast("提交成功!");
                    Intent intent = new Intent();
                    intent.putExtra("isRefresh", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.uploadimage:
                //上传图片
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult infoResult = (InfoResult) msg.obj;
                    PicInfo picInfo = (PicInfo) infoResult.getData();
                    // Adds this upload's URLs to those of the earlier picks. That list is what
                    // submitRecheckList sends.
                    mPicUrl.addAll(picInfo.getImageURL());
                } else {
                    // If the upload fails, the adapter is left to reconcile the shown pictures
                    // with the URLs already uploaded.
                    adapter.keepUploaded(localPicList, mPicUrl, photoCount);
                }
                break;
            case R.id.uploadVoice:
                //上传音频
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult infoResult = (InfoResult) msg.obj;
                    VoiceInfo voiceInfo = (VoiceInfo) infoResult.getData();
                    // Kept for submitRecheckList, which sends the URL and duration with the
                    // recheck.
                    rVoiceURL = voiceInfo.getVoiceURL();
                    rVoiceTime = voiceInfo.getVoiceTime();
                    ListUtil.getInstance().setResetVoiceInfo(voiceInfo);
                }
                break;
        }
    }

    /**
     * Replaces info with the full repair order and shows its read-only parts. On a failed
     * response, nothing changes.
     */
    public void getRepairDetail(Message msg) {
        if (checkResponse(msg)) {
            InfoResult infoResult = (InfoResult) msg.obj;
            info = (RepairInfo) infoResult.getData();
            audioDesct.setText(info.getRepairDesc());
            // The repair description and the material field belong to the repair, so they are
            // shown but cannot be edited here.
            audioDesct.setEnabled(false);
            repairVoice = info.getRepairVoice();
            if (info.getRoadway() != null) {
                repairDetailsLocationTv.setText(info.getRoadway().getTypeValue());
            }
            if (info.getRepairDirection() != null) {
                repairDetailsDirectionTv.setText(info.getRepairDirection().getTypeValue());
            }
            repairDetailsWorkTiemTt.setText(info.getRepairTime());
            String weather = info.getWeather();
            tvWeather.setText(TextUtils.isEmpty(weather) ? "" : weather);
            etDeviceAndMaterial.setEnabled(false);
            etDeviceAndMaterial.setText(info.getEquipmentMaterial());

            // The subproject adapter is attached only when there are entries. Otherwise the list
            // keeps no adapter.
            if (info.getrSubProjects().size() > 0) {
                mSubProjectAdapter = new RepairSubProjectShowAdapter(this, info.getrSubProjects(),
                        R.layout.item_self_check_subproject, true);
                subproject.setAdapter(mSubProjectAdapter);
            }

            // Each slot loads only when its URL is non-empty. A failed load shows icon_default.
            if (!TextUtils.isEmpty(info.getControlImage())) {
                Glide.with(this).load(info.getControlImage()).error(R.mipmap.icon_default).into(trafficControlImg);
            }
            if (!TextUtils.isEmpty(info.getWillRepairImage())) {
                Glide.with(this).load(info.getWillRepairImage()).error(R.mipmap.icon_default).into(repairBeforeImg);
            }
            if (!TextUtils.isEmpty(info.getRepairingImage())) {
                Glide.with(this).load(info.getRepairingImage()).error(R.mipmap.icon_default).into(repairNowImg);
            }
            if (!TextUtils.isEmpty(info.getRepairedImage())) {
                Glide.with(this).load(info.getRepairedImage()).error(R.mipmap.icon_default).into(repairAfterImg);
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

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        ArrayList<TImage> images = result.getImages();
        List<String> myImgUrls = new ArrayList<>();
        // Drops the last entry, which is the "head" slot the user tapped to get here.
        localPicList.remove(localPicList.size() - 1);

        for (int i = 0; i < images.size(); i++) {
            // If the list is already full, the newest picture is replaced rather than going past
            // photoCount. For example, 2 pictures plus 2 picks gives 4 entries and no "head".
            if (localPicList.size() == photoCount) {
                localPicList.remove(photoCount - 1);
            }
            myImgUrls.add(images.get(i).getCompressPath());
            localPicList.add(images.get(i).getCompressPath());
        }
        // "head" is appended again only while there is room for more pictures.
        if (localPicList.size() < photoCount) localPicList.add("head");
        showProgress(getString(R.string.loading_text));
        // The upload reply comes back as uploadimage in onResponse. Only the paths picked in this
        // call are sent.
        userLogic.upLoadImage(myImgUrls);
        adapter.setDataSource(localPicList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the quality dialog from the cache if it has entries. Otherwise it asks the dictionary
     * for type 14, and the reply opens the dialog.
     */
    private void selectTypeRepairQuality() {
        try {
            mType = 14;
            if (mRepairQualityTypeList.size() > 0) {
                toDoialog(mRepairQualityTypeList, "维修质量");
            } else {
                dictionaryLogic.getDictionaryTypeList(14);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectTypeStandard() {
        try {
            mType = 15;
            if (mStandardTypeList.size() > 0) {
                toDoialog(mStandardTypeList, "安全员是否合格");
            } else {
                dictionaryLogic.getDictionaryTypeList(15);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The conclusion list is built locally rather than fetched. Entries get ids and keys "1", "2"
     * and so on in array order, so a three-item array gives keys "1" to "3", and the chosen key is
     * sent as recheckResult.
     */
    private void selectTypeRecheck() {
        try {
            mType = 101;
            if (recheckTypeList.size() > 0) {
                toDoialog(recheckTypeList, "验收结论");
            } else {
                String[] result = getResources().getStringArray(R.array.RecheckType);
                for (int i = 0; i < result.length; i++) {
                    TypeInfo typeInfo = new TypeInfo();
                    typeInfo.setTypeId("" + (i + 1));
                    typeInfo.setTypeKey("" + (i + 1));
                    typeInfo.setTypeValue(result[i]);
                    recheckTypeList.add(typeInfo);
                }
                toDoialog(recheckTypeList, "验收结论");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 其他下拉列表
     *
     * @param msg
     */
    private void getDictionaryTypeList(Message msg) {
        // Caches the fetched list under the field that mType names and opens its dialog. mType 101
        // never comes here because that list is built locally.
        if (checkResponse(msg)) {
            try {
                InfoResult mInfoResult = (InfoResult) msg.obj;
                if (mInfoResult.getData() != null) {
                    switch (mType) {
                        case 14:
                            //维修质量
                            mRepairQualityTypeList = (List<TypeInfo>) mInfoResult.getData();
                            toDoialog(mRepairQualityTypeList, "维修质量");
                            break;
                        case 15:
                            //安全员是否合格
                            mStandardTypeList = (List<TypeInfo>) mInfoResult.getData();
                            toDoialog(mStandardTypeList, "安全员是否合格");
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTypeEvent(DictionaryTypeEvent dictionaryTypeEvent) {
        switch (mType) {
            case 14:
                //维修质量
                repairQuality = dictionaryTypeEvent.getData().getTypeKey();
                repair_details_maintenance_quality_tv.setText(dictionaryTypeEvent.getData().getTypeValue());
                break;
            case 15:
                //安全员是否合格
                isSafety = dictionaryTypeEvent.getData().getTypeKey();
                repair_details_safety_officer_tv.setText(dictionaryTypeEvent.getData().getTypeValue());
                break;
            case 101:
                //验收结论
                recheckResult = dictionaryTypeEvent.getData().getTypeKey();
                repairDetailsAcceptanceTv.setText(dictionaryTypeEvent.getData().getTypeValue());
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first one missing, showing a message for
     * each except the missing ids. If all pass, it sends the recheck.
     */
    private void submitRecheckList() {
        if (repairId == null) {
            return;
        }
        if (diseaseId == null) {
            return;
        }
        if (TextUtils.isEmpty(repairQuality)) {
            showToast("请选择现场维修质量");
            return;
        }
        if (isSafety == null) {
            showToast("请选择是否安全合格");
            return;
        }
        // A visible inspector row needs at least one scanned inspector. A hidden row replaces the
        // list with the logged-in user's id.
        if (repairDetailsCheckPersonView.getVisibility() == View.VISIBLE) {
            if (currentUserIdList.size() < 1) {
                showToast(getString(R.string.repail_detail_cUserNameList_error));
                return;
            }
        } else {
            UserInfo userInfo = MyDroid.getsInstance().getUserInfo();
            currentUserIdList.clear();
            currentUserIdList.add(userInfo.getuId());
        }
        recheckDesc = plan_content.getText().toString().trim();
        // A typed description or an uploaded voice clip is enough. The check fails only when both
        // are missing.
        if (TextUtils.isEmpty(recheckDesc) && TextUtils.isEmpty(rVoiceURL)) {
            showToast("请填写描述");
            return;
        }
        if (TextUtils.isEmpty(recheckResult)) {
            showToast("请选择验收结论");
            return;
        }
        showProgress(getString(R.string.loading_text));
        // Timeliness is sent as "1" only when the yes box is checked. Otherwise, including when
        // neither box is checked, it is sent as "0".
        repairLogic.submitRecheckList(repairId, diseaseId, repairQuality, isSafety, recheckDesc,
                rVoiceURL, rVoiceTime, mPicUrl, recheckResult, currentUserIdList, cbTimelinessYes.isChecked() ? "1" : "0");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZxingEvent(ZxingEvent event) {

        if (event.getType().equals("7")) {
            //7- 检查员
            boolean isInlist = false;
            for (int i = 0; i < currentUserIdList.size(); i++) {
                if (currentUserIdList.get(i).equals(event.getUserInfo().getuId())) {
                    isInlist = true;
                }
            }
            if (isInlist) return;
            currentUserIdList.add(event.getUserInfo().getuId());
            currentUserName.add(event.getUserInfo().getUserName());

            // A new adapter is built over the full name list on each scan. Tapping a name drops
            // the id at that position here and removes the entry through the adapter.
            reviewPersonAdapter = new PatrolEntryAdapter(this, currentUserName);
            reviewPersonAdapter.setOnItemClickListener(new PatrolEntryAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    currentUserIdList.remove(position);
                    reviewPersonAdapter.remove(position);
                }
            });
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
            recyclerViewReview.setLayoutManager(layoutManager);
            reviewPersonAdapter.setHasStableIds(true);
            recyclerViewReview.setAdapter(reviewPersonAdapter);
        }
    }

    /**
     * The scan result comes back as a ZxingEvent over EventBus, not as an activity result.
     */
    public void toZxing(String type) {
        Intent intent = new Intent(this, ScanNewActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Opens the camera or gallery chooser at 90% of the screen width. Both buttons close it before
     * starting the picker.
     */
    public void showDialog() {

        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.select_pic_dialog_view, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // The content view is set on the window after show(), then the window is centred and
        // sized.
        dialog.getWindow().setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER);
        p.width = (int) (width * 0.9); // 宽度设置为屏幕的0.9
        dialogWindow.setAttributes(p);
        Button b1 = (Button) dialog.findViewById(R.id.dialog_pai_zhao);
        Button b2 = (Button) dialog.findViewById(R.id.dialog_xiangce);

        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                photoHelper = new CapturePhotoHelper();
                photoHelper.onClick(getTakePhoto(), true, 1, 1, false);
            }
        });
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                photoHelper = new CapturePhotoHelper();
                // The "+1" offsets the "head" marker counted in localPicList.size(). For example, with
                // 4 and a size of 3 the gallery allows 4 + 1 - 3 = 2 picks.
                if (photoCount == localPicList.size() && localPicList.contains("head"))
                    photoHelper.onClick(getTakePhoto(), true, 0, 1, false);
                else photoHelper.onClick(getTakePhoto(), true, 0, photoCount + 1 - localPicList.size(), false);
            }
        });

    }


    /**
     * Shows a dictionary list dialog 100 px narrower than the screen and two fifths of its height.
     * The chosen entry comes back through onTypeEvent.
     */
    public void toDoialog(List<TypeInfo> mTypeInfoList, String sTitle) {

        DictionaryTypeListDialog mdialog = new DictionaryTypeListDialog(this, "1", sTitle,
                mTypeInfoList);
        mdialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
        mdialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 2 / 5;
        mdialog.show();
    }

    /**
     * Asks for microphone, camera and storage permissions together. The answer arrives later and
     * only sets isAudioRecord, which is true only when all were granted.
     */
    public void isAudioPermissions2() {
        Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        isAudioRecord = true;
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        isAudioRecord = false;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_timeliness_yes:
                cbTimelinessNo.setChecked(!isChecked);
                break;
            case R.id.cb_timeliness_no:
                cbTimelinessYes.setChecked(!isChecked);
                break;
        }
    }
}
