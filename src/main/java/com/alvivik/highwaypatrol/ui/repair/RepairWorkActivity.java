/*
 * Collects everything needed to open a repair job: repair type, contract, road, location,
 * direction, pile number, either diseases or a toll-gate entrance and time, staff, vehicles, video
 * devices, a maintenance group and two photos. It then submits them and hands the created
 * RepairInfo to StartRepairActivity. Each click handler either reuses a cached list or calls a
 * logic object, whose reply arrives in onResponse keyed by msg.what, gets cached and opens a
 * selection dialog. Picks come back as EventBus events or listener callbacks that update the
 * current* fields. mDataType and selectType record which list or photo a pending reply belongs to,
 * so they must be set before the request goes out.
 */
package com.alvivik.highwaypatrol.ui.repair;

import android.Manifest;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.logic.photo.CapturePhotoHelper;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.framework.ui.activity.annotations.event.OnClick;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.ContractEvent;
import com.alvivik.highwaypatrol.api.even.DictionaryTypeEvent;
import com.alvivik.highwaypatrol.api.even.DiseaseEvent;
import com.alvivik.highwaypatrol.api.even.ProjectEvent;
import com.alvivik.highwaypatrol.api.even.ZxingEvent;
import com.alvivik.highwaypatrol.logic.dictionary.DictionaryLogic;
import com.alvivik.highwaypatrol.logic.patrol.PatrolLogic;
import com.alvivik.highwaypatrol.logic.repair.RepairLogic;
import com.alvivik.highwaypatrol.logic.user.UserLogic;
import com.alvivik.highwaypatrol.model.ContractInfo;
import com.alvivik.highwaypatrol.model.ContractListInfo;
import com.alvivik.highwaypatrol.model.DiseaseInfo;
import com.alvivik.highwaypatrol.model.PicInfo;
import com.alvivik.highwaypatrol.model.PileNOInfo;
import com.alvivik.highwaypatrol.model.ProjectInfo;
import com.alvivik.highwaypatrol.model.RepairInfo;
import com.alvivik.highwaypatrol.model.RoadInfo;
import com.alvivik.highwaypatrol.model.TypeInfo;
import com.alvivik.highwaypatrol.model.VideoInfo;
import com.alvivik.highwaypatrol.ui.ScanNewActivity;
import com.alvivik.highwaypatrol.ui.repair.dialog.RepairReminderDialog;
import com.alvivik.highwaypatrol.ui.view.PicturePreviewActivity;
import com.alvivik.highwaypatrol.ui.view.dialog.ContractSelectDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.DictionaryTypeListDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.DiseaseListAdapter;
import com.alvivik.highwaypatrol.ui.view.dialog.DiseaseSelectDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.ProjectListDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.RoadListDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.SelectPileNoDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.SelectTollStationDialog;
import com.alvivik.highwaypatrol.util.ClickEventUtils;
import com.alvivik.highwaypatrol.util.ListUtil;
import com.alvivik.highwaypatrol.util.MyUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 维修作业Activity
public class RepairWorkActivity extends BasicActivity implements View.OnClickListener,
        SelectPileNoDialog.OnPileNoItemClick, SelectTollStationDialog.OnDepartmentItemClick, RoadListDialog.OnRoadItemClick {
    /**
     * Contract number label; refreshView writes the same getContractNO value here and into
     * contractSerialNumber.
     */
    @ViewInject(R.id.contract_id)
    private TextView contractId;
    @ViewInject(R.id.contract_name)
    private TextView contractName;
    @ViewInject(R.id.repair_road)
    private TextView repairRoad;
    @ViewInject(R.id.repair_maintain_unit)
    private TextView maintainUnit;
    @ViewInject(R.id.repair_manager_unit)
    private TextView manageUnit;
    /**
     * Label listing the distinct disease type names of the checked diseases, joined by commas in
     * onDiseaseEvent.
     */
    @ViewInject(R.id.repair_disease_text)
    private TextView mTvDisease;
    /**
     * Shows diseaseList through mDiseaseAdapter, which initRecycler creates.
     */
    @ViewInject(R.id.disease_recycler)
    private RecyclerView diseaseRecycler;
    /**
     * Disease picker row; refreshTollGateView hides it (and its divider) when the repair type key
     * is "11" and shows it otherwise.
     */
    @ViewInject(R.id.repair_disease_view)
    private RelativeLayout diseaseRl;
    @ViewInject(R.id.repair_disease_view_line)
    private View diseaseLine;
    @ViewInject(R.id.repair_type_contract)
    private TextView repairTypeContract;
    @ViewInject(R.id.repair_location)
    private TextView repairLocation;
    @ViewInject(R.id.repair_road_direction)
    private TextView repairRoadDirection;
    /**
     * Holds the chosen pile number name. selectDisease and startPepair read the pile number from
     * this text, not from a field, so clearing the text counts as deselecting.
     */
    @ViewInject(R.id.repair_pile_num)
    private TextView repairPileNum;
    /**
     * Tapping it opens the photo source picker while controlImage is still "head", or the preview
     * once an uploaded URL is stored.
     */
    @ViewInject(R.id.traffic_control_img)
    private SimpleDraweeView trafficControlImg;
    @ViewInject(R.id.repair_before_img)
    private SimpleDraweeView repairBeforeImg;
    @ViewInject(R.id.repair_personnel_text)
    private TextView repairPersonnelText;
    @ViewInject(R.id.repair_equipment_text)
    private TextView repairEquipmentText;
    @ViewInject(R.id.repair_device_text)
    private TextView repairDeviceText;
    @ViewInject(R.id.repair_project_text)
    private TextView repairProjectText;
    @ViewInject(R.id.repair_audio_ll)
    private LinearLayout audioLL;
    /**
     * Second label for the contract number, filled and cleared together with contractId in
     * refreshView.
     */
    @ViewInject(R.id.repair_contract_num)
    private TextView contractSerialNumber;
    @ViewInject(R.id.repair_now_view)
    private LinearLayout repairNowView;
    @ViewInject(R.id.repair_after_view)
    private LinearLayout repairAfterView;
    /**
     * Delete badge over the traffic control photo; made visible only after a successful upload and
     * hidden again after a successful delete.
     */
    @ViewInject(R.id.delect_traffic_pic)
    private ImageView delect_traffic_pic;
    @ViewInject(R.id.delect_before_pic)
    private ImageView delect_before_pic;
    /**
     * Toll-gate entrance row, visible only for repair type key "11"; its choice lands in
     * tollGateEntranceKey via onDepartmentItemClick.
     */
    @ViewInject(R.id.repair_tollGate_rl)
    private RelativeLayout repair_tollGate_rl;
    @ViewInject(R.id.repair_tollGate_entrance_tv)
    private TextView repair_tollGate_entrance_tv;
    /**
     * Toll-gate time row; its click opens setTimePickView, which writes into
     * repair_tollGate_datetime_tv, and startPepair reads that text as entranceDate.
     */
    @ViewInject(R.id.repair_tollGate_datetime_rl)
    private RelativeLayout repair_tollGate_datetime_rl;
    @ViewInject(R.id.repair_tollGate_datetime_tv)
    private TextView repair_tollGate_datetime_tv;
    @ViewInject(R.id.repair_tollGate_line_view1)
    private View repair_tollGate_line_view1;
    @ViewInject(R.id.repair_tollGate_line_view2)
    private View repair_tollGate_line_view2;
    @ViewInject(R.id.repair_device_view)
    private RelativeLayout repair_device_view;

    /**
     * Logic objects created in afterSetContentView; each request they send comes back to
     * onResponse.
     */
    private PatrolLogic patrolLogic;
    private RepairLogic repairLogic;
    private DictionaryLogic dictionaryLogic;
    private UserLogic userLogic;
    private CapturePhotoHelper photoHelper;
    /**
     * True only after the camera and storage permission request in isAudioPermissions is granted.
     * The staff, vehicle and device scan buttons check it and re-request the permissions while it
     * is false.
     */
    private boolean isCamera;
    /**
     * Which dictionary list the pending request or open dialog belongs to: 7 repair type, 4
     * location, 5 direction, 13 toll gate, as onClick sets it. getDictionaryTypeList uses it to
     * file the reply and onTypeEvent uses it to decide which field a pick sets. It has to be set
     * before the request, and a pick is applied to whatever value it holds when the event arrives.
     */
    private int mDataType;
    /**
     * Disease cache for the current contract, road and pile number. An empty list makes
     * selectDisease fetch again, so it is reset whenever one of those three changes.
     */
    private List<DiseaseInfo> allDiseaseList = new ArrayList<>();  // 全部病害
    /**
     * Same list instance the adapter received in initRecycler, so it is cleared and filled in
     * place and never reassigned; reassigning it would leave the recycler showing a stale list.
     */
    private List<DiseaseInfo> diseaseList = new ArrayList<>();  // 选中的病害集合
    private DiseaseListAdapter mDiseaseAdapter;
    /**
     * Contract list fetched for the current repair type key; refreshTollGateView swaps in a new
     * ContractListInfo when the type changes, dropping the list fetched for the previous key.
     */
    private ContractListInfo mContractList;
    /**
     * Dictionary caches that stay filled for the activity's lifetime once loaded, because their
     * content does not depend on the contract or road.
     */
    private List<TypeInfo> mRepairTypeList = new ArrayList<>();
    private List<TypeInfo> mTollGateTypeList = new ArrayList<>();
    private List<TypeInfo> mLocationList = new ArrayList<>();
    private List<TypeInfo> mDirectionList = new ArrayList<>();
    /**
     * Pile number, disease and project caches depend on the chosen contract and road, so the
     * contract and road handlers reset them to empty lists to force a refetch.
     */
    private List<PileNOInfo> mPileNoList = new ArrayList<>();
    private List<ProjectInfo> mProjectList = new ArrayList<>();
    /**
     * These start as empty objects rather than null, so checks such as getTypeKey() or
     * getContractId() return empty instead of throwing. Whether something is chosen is judged by
     * empty IDs and keys.
     */
    private ContractInfo currentContract = new ContractInfo();
    private TypeInfo currentType = new TypeInfo();
    private RoadInfo currentRoad = new RoadInfo();
    /**
     * Direction key, location key and project ID chosen from dialogs; they stay null until picked.
     * startPepair insists on direction and project, while currentRoadWay is sent as it stands.
     */
    private String currentDirectional;
    private String currentRoadWay;
    private String currentProjectId;

    /**
     * Reminder dialog created once and shown every time the screen is set up.
     */
    private RepairReminderDialog dia;

    /**
     * IDs sent with the request, paired with a comma-joined display buffer. Both only ever grow in
     * this class, and duplicates are filtered out in onZxingEvent.
     */
    private List<String> currentUserIdList = new ArrayList<>();
    private StringBuffer currentUserNameStringBuffer = new StringBuffer();

    private List<String> currentCarList = new ArrayList<>();
    private StringBuffer currentCarListStringBuffer = new StringBuffer();

    /**
     * Video device IDs as strings, paired with their comma-joined node names for repairDeviceText.
     */
    private List<String> currentDeviceList = new ArrayList<>();
    private StringBuffer currentDeviceListStringBuffer = new StringBuffer();

    /**
     * Both image paths use "head" to mean no upload yet. startPepair refuses to submit while
     * either still equals it, and a delete response puts it back.
     */
    private String controlImage; // 交通管制图片路径
    private String willRepairImage; // 待检修图片路径
    /**
     * Rebuilt from diseaseList on every startPepair call, so it always reflects the current
     * selection at submit time.
     */
    private List<String> diseaseIdList = new ArrayList<>(); // 病害id集合
    private String tollGateEntranceKey; // 维修作业 下拉框的type key
    private String entranceDate; // 维修作业 下拉框选择的 收费站 的 时间
    /**
     * Which photo slot the pending upload or delete targets: 1 traffic control, 2 before repair.
     * It is set on click and read in onResponse, so overlapping uploads for both slots would be
     * filed under the last value set.
     */
    private int selectType;
    private ContractSelectDialog mContractSelectDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_work);
        // Registered for the whole activity lifetime and unregistered in onDestroy; every
        // @Subscribe handler below fires only while registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "维修作业", false);

        //默认 隐藏掉 维修前 维修后的 View
        repairNowView.setVisibility(View.INVISIBLE);
        // The before/after repair sections and audio row stay hidden on this form.
        repairAfterView.setVisibility(View.INVISIBLE);
        audioLL.setVisibility(View.GONE);
        // Must run before any handler touches mDiseaseAdapter, because the contract, road, type
        // and disease handlers call methods on it.
        initRecycler();
        // Permission request issued up front; its result arrives asynchronously and only then sets
        // isCamera.
        isAudioPermissions();

        if (dia==null){
            dia = new RepairReminderDialog(RepairWorkActivity.this);
        }
        dia.show();

        //维修作业------时间选择器
        repair_tollGate_datetime_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //设置时间选择器
                if (ClickEventUtils.needRaiseClickEvent()){return;}
                // Debounced like onClick, so a quick double tap does not open two pickers.
                setTimePickView(repair_tollGate_datetime_tv);
            }
        });

        // Logic objects are created here, so any request method is usable only after this point of
        // setup.
        userLogic = registLogic(new UserLogic(this, this));
        dictionaryLogic = registLogic(new DictionaryLogic(this, this));
        patrolLogic = registLogic(new PatrolLogic(this, this));
        repairLogic = registLogic(new RepairLogic(this, this));

        //"head" 表示尚未上传图片
        controlImage = "head";
        // Both must start non-null because startPepair calls equals on them directly.
        willRepairImage = "head";
    }

    /*
   * 初始化Recycler
   * */
    public void initRecycler() {
        // Vertical list backed directly by diseaseList; the adapter and this activity share that
        // one instance.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        diseaseRecycler.setLayoutManager(linearLayoutManager);
        mDiseaseAdapter = new DiseaseListAdapter(this, diseaseList, R.layout.disease_list_item);
        diseaseRecycler.setAdapter(mDiseaseAdapter);
    }


    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        // msg.what identifies which logic request finished. Every branch hides the progress dialog
        // first, so a failed response does not leave the spinner up.
        switch (msg.what) {
            // Upload reply: only the first returned URL is kept, and selectType decides whether it
            // becomes the traffic control photo or the before-repair photo. For example,
            // selectType 2 stores the URL in willRepairImage, loads it into repairBeforeImg and
            // shows its delete badge.
            case R.id.uploadimage:
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult result = (InfoResult) msg.obj;
                    // Guards against a null payload or an empty URL list, in which case the slot
                    // keeps its previous value.
                    if (result.getData() != null && ((PicInfo) result.getData()).getImageURL().size() > 0) {
                        if (selectType == 1) {
                            controlImage = ((PicInfo) result.getData()).getImageURL().get(0);
                            Glide.with(this).load(Uri.parse(controlImage)).into(trafficControlImg);
                            delect_traffic_pic.setVisibility(View.VISIBLE);
                        } else if (selectType == 2) {
                            willRepairImage = ((PicInfo) result.getData()).getImageURL().get(0);
                            Glide.with(this).load(Uri.parse(willRepairImage)).into(repairBeforeImg);
                            delect_before_pic.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            // Delete reply: the slot named by selectType goes back to the "head" sentinel with the
            // placeholder image, which makes the next tap open the picker again.
            case R.id.deleteImage:
                hideProgress();
                if (checkResponse(msg)) {
                    if (selectType == 1) {
                        controlImage = "head";
                        delect_traffic_pic.setVisibility(View.GONE);
                        trafficControlImg.setImageResource(R.mipmap.re_upload_img);
                    } else if (selectType == 2) {
                        willRepairImage = "head";
                        delect_before_pic.setVisibility(View.GONE);
                        repairBeforeImg.setImageResource(R.mipmap.re_upload_img);
                    }
                }
                break;
            case R.id.getDictionaryTypeList:
                hideProgress();
                getDictionaryTypeList(msg);
                break;
            case R.id.getContractList:
                hideProgress();
                getContractList(msg);
                break;
            case R.id.getSimpleDiseaseListByPileNOName:
                hideProgress();
                getDiseaseList(msg);
                break;
            // Pile numbers are cached here and also handed to the ListUtil singleton, then offered
            // in the picker straight away.
            case R.id.pileNOByUserLocation:
                hideProgress();
                if (checkResponse(msg)) {
                    mPileNoList = ((List<PileNOInfo>) ((InfoResult) msg.obj).getData());
                    ListUtil.getInstance().setPileNoList(mPileNoList);
                    showPileNoDialog(mPileNoList);
                }
                break;
            case R.id.getProjectList:
                hideProgress();
                getProjectList(msg);
                break;

            // The created record gets the locally held image URLs attached before it is passed on
            // with the project ID and repair type. finish() removes this form so Back does not
            // return to an already submitted job.
            case R.id.createRepair:
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult result = (InfoResult) msg.obj;

                    if (result.getData() != null) {
                        ((RepairInfo) result.getData()).setControlImage(controlImage);
                        ((RepairInfo) result.getData()).setWillRepairImage(willRepairImage);
                        Intent startRepairActivity = new Intent(RepairWorkActivity.this, StartRepairActivity.class);
                        startRepairActivity.putExtra("RepairInfo", (Serializable) result.getData());
                        startRepairActivity.putExtra("projectId", currentProjectId);
                        startRepairActivity.putExtra("projectType", currentType);
                        startActivity(startRepairActivity);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    @OnClick({R.id.contract_detail_view, R.id.traffic_control_img,
            R.id.repair_before_img, R.id.repair_disease_view, R.id.repair_type_view,
            R.id.repair_location_rl, R.id.repair_road_direction_rl, R.id.repair_pile_num_rl, R.id.repair_personnel_img,
            R.id.repair_personnel_view, R.id.repair_equipment_img, R.id.repair_equipment_view, R.id.repair_device_img,
            R.id.repair_device_view, R.id.repair_project_view, 2131296343, R.id.start_repair, R.id.repair_tollGate_rl,
            R.id.repair_road_rl, R.id.delect_traffic_pic, R.id.delect_before_pic, R.id.myscrollview})
    public void onClick(View v) {
        // Debounce guard shared by every click in the switch.
        if (ClickEventUtils.needRaiseClickEvent()){return;}
        switch (v.getId()) {
            case R.id.contract_detail_view:  // 选择合同号
                selectContract();
                break;
            case R.id.traffic_control_img:
                // selectType is set before either path, so a later upload or delete reply is filed
                // under the traffic control slot.
                selectType = 1;
                if (!TextUtils.isEmpty(controlImage) && controlImage.equals("head")) {
                    showDialog();
                } else if (!TextUtils.isEmpty(controlImage)) {
                    JumpToBigImg(0);
                }
                break;
            case R.id.repair_before_img:
                selectType = 2;
                if (!TextUtils.isEmpty(willRepairImage) && willRepairImage.equals("head")) {
                    showDialog();
                } else if (!TextUtils.isEmpty(willRepairImage)) {
                    JumpToBigImg(1);
                }
                break;
            case R.id.repair_disease_view:
                selectDisease();
                break;
            case R.id.repair_type_view:
                // mDataType is set before the select call so that both the dictionary reply and
                // the dialog pick are routed to the repair type.
                mDataType = 7;
                selectTypeRepair();
                break;
            case R.id.repair_location_rl:
                mDataType = 4;
                selectLocationRoad();
                break;
            case R.id.repair_road_direction_rl:
                mDataType = 5;
                selectDirectionRoad();
                break;
            case R.id.repair_tollGate_rl:
                // Toll gate uses dictionary type 13. Its pick comes back through
                // onDepartmentItemClick rather than onTypeEvent.
                mDataType = 13;
                selectTollGate();
                break;
            case R.id.repair_road_rl:
                selectContractRoad();
                break;
            case R.id.repair_pile_num_rl:
                selectPileNumRoad();
                break;
            case R.id.repair_personnel_view:
            case R.id.repair_personnel_img:
                // "5", "6" and "8" are the same type strings onZxingEvent branches on for staff,
                // vehicles and video devices respectively.
                if (isCamera) {
                    toZxing("5");
                } else {
                    showToast("请打开相机和存储权限");
                    isAudioPermissions();
                }
                break;
            case R.id.repair_equipment_view:
            case R.id.repair_equipment_img:
                if (isCamera) {
                    toZxing("6");
                } else {
                    showToast("请打开相机和存储权限");
                    isAudioPermissions();
                }
                break;
            case R.id.repair_device_view:
            case R.id.repair_device_img:
                if (isCamera) {
                    toZxing("8");
                } else {
                    showToast("请打开相机和存储权限");
                    isAudioPermissions();
                }
                break;
            case R.id.repair_project_view:  // 选择维修组
                selectProject();
                break;
            case R.id.start_repair:  // 开始维修
                startPepair();
                break;
            case R.id.delect_traffic_pic:
                // Deletes the stored URL of the chosen slot. The slot is reset only when the
                // deleteImage reply succeeds in onResponse.
                selectType = 1;
                showProgress(getString(R.string.loading_text));
                userLogic.deleteImage(controlImage);
                break;
            case R.id.delect_before_pic:
                selectType = 2;
                showProgress(getString(R.string.loading_text));
                userLogic.deleteImage(willRepairImage);
                break;
            case R.id.myscrollview:
                hideSoftKeyBoard();
                break;
        }
    }

    // 跳转至查看大图的界面
    // resourceType : 0表示从 交通管制图片 开始，1表示从 维修前图片 开始
    public void JumpToBigImg(int resourceType) {
        // Builds the preview list from the non-empty paths, control image first. resourceType is
        // used as the starting index, so with both paths present 0 opens the control photo and 1
        // the before photo.
        List<String> list = new ArrayList<>();

        if (!TextUtils.isEmpty(controlImage)) {
            list.add(controlImage);
        }
        if (!TextUtils.isEmpty(willRepairImage)) {
            list.add(willRepairImage);
        }
        //利用图片集合 进行跳转
        PicturePreviewActivity.actionStart(this, list, resourceType);
    }

    /**
     * Caches the whole contract list so selectContract can reopen the dialog without another
     * request; a missing list ends in the catch block.
     */
    private void getContractList(Message msg) {
        if (checkResponse(msg)) {
            try {
                InfoResult result = (InfoResult) msg.obj;
                mContractList = (ContractListInfo) result.getData();
                toContractDoialog(mContractList.getContractList());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the scanner with a type string; the scan result is expected back as a ZxingEvent
     * carrying the same type.
     */
    public void toZxing(String type) {
        Intent intent = new Intent(this, ScanNewActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }


    // 选择合同号
    private void selectContract() {
        // A repair type must be chosen first because the contract request is filtered by its type
        // key. The cached list is reused only when it holds at least one contract.
        try {
            if (TextUtils.isEmpty(currentType.getTypeKey())) {
                showToast(getString(R.string.pepair_work_type_error));
                return;
            }
            if (mContractList != null && mContractList.getContractList() != null && mContractList.getContractList().size() > 0) {
                toContractDoialog(mContractList.getContractList());
            } else {
                showProgress(getString(R.string.loading_text));
                patrolLogic.getContractListByRepair("1", currentType.getTypeKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 选择维修类型
    private void selectTypeRepair() {
        try {
            // Loads dictionary type 7 once, then serves later taps from mRepairTypeList.
            if (mRepairTypeList.size() > 0) {
                toDoialog(mRepairTypeList, getString(R.string.pepair_work_type));
            } else {
                mDataType = 7;
                showProgress(getString(R.string.loading_text));
                dictionaryLogic.getDictionaryTypeList(7);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 选择 维修收费站
    private void selectTollGate() {
        // Fetches dictionary type 13 when the cache is empty, without showing a progress dialog;
        // the reply still passes through the shared hideProgress call.
        try {
            if (mTollGateTypeList.size() > 0) {
                toTollStationDialog(mTollGateTypeList);
            } else {
                dictionaryLogic.getDictionaryTypeList(13);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 选择路段
    private void selectContractRoad() {
        // The road list comes from the chosen contract itself, so no request is made, only a check
        // that a contract ID exists.
        try {
            if (currentContract != null && !TextUtils.isEmpty(currentContract.getContractId())) {
                showLoadDoialog();
            } else {
                showToast(getString(R.string.patrol_entry_select_contract_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 选择 部位
    private void selectLocationRoad() {
        try {
            if (mLocationList.size() > 0) {
                toDoialog(mLocationList, getString(R.string.pepair_work_type_location));
            } else {
                dictionaryLogic.getDictionaryTypeList(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 选择方向
    private void selectDirectionRoad() {
        try {
            if (mDirectionList.size() > 0) {
                toDoialog(mDirectionList, getString(R.string.pepair_work_type_direction));
            } else {
                dictionaryLogic.getDictionaryTypeList(5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 选择桩号
    private void selectPileNumRoad() {
        // Uses the cache when present. Otherwise it needs a contract ID and a road ID, and asks
        // for pile numbers near the device's current longitude and latitude from MyDroid, each
        // concatenated into a string.
        try {
            if (mPileNoList.size() > 0) {
                showPileNoDialog(mPileNoList);
            } else {
                if (currentContract == null) {
                    showToast(getString(R.string.contract_id_null));
                    return;
                }
                if (TextUtils.isEmpty(currentContract.getContractId())) {
                    showToast(getString(R.string.contract_id_null));
                    return;
                }
                if (currentRoad == null) {
                    showToast(getString(R.string.road_id_null));
                    return;
                }
                if (TextUtils.isEmpty(currentRoad.getRoadId())) {
                    showToast(getString(R.string.road_id_null));
                    return;
                }
                showProgress(getString(R.string.loading_text));
                repairLogic.pileNOByUserLocation(currentContract.getContractId(), currentRoad.getRoadId(), "" + MyDroid.getsInstance().getLongitude(), "" + MyDroid.getsInstance().getLatitude());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 选择病害
    private void selectDisease() {
        // A fetch needs contract, pile number text and road. The two trailing empty strings fill
        // unused parameters of the request.
        try {
            if (allDiseaseList.size() > 0) {
                showDiseaseDoialog(allDiseaseList);
            } else {
                if (currentContract == null) {
                    showToast(getString(R.string.contract_id_null));
                    return;
                }
                if (TextUtils.isEmpty(currentContract.getContractId())) {
                    showToast(getString(R.string.contract_id_null));
                    return;
                }
                if (TextUtils.isEmpty(repairPileNum.getText().toString())) {
                    showToast(getString(R.string.please_select_pile_no));
                    return;
                }
                if (TextUtils.isEmpty(currentRoad.getRoadId())) {
                    showToast(getString(R.string.patrol_entry_select_contract_road_error));
                    return;
                }
                showProgress(getString(R.string.loading_text));
                repairLogic.getSimpleDiseaseListByPileNO(currentContract.getContractId(), repairPileNum.getText().toString(), currentRoad.getRoadId(), "", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 选择维修组
    private void selectProject() {
        // Requests the groups for the current contract. The reply is shown with type "1", which
        // onProjectTypeEvent accepts.
        try {
            if (mProjectList.size() > 0) {
                showProjectListDialog("1", mProjectList);
            } else {
                if (currentContract != null) {
                    showProgress(getString(R.string.loading_text));
                    repairLogic.getProjectList(currentContract.getContractId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With isRefresh true it would select the first contract and its first road; every call in
     * this class passes false, so it only redraws the labels from currentContract or blanks them
     * when it is null.
     */
    private void refreshView(boolean isRefresh) {
        if (isRefresh) {
            currentContract = mContractList.getContractList().get(0);

            if (currentContract.getRoadList() != null && !currentContract.getRoadList().isEmpty()) {
                currentRoad = currentContract.getRoadList().get(0);
                repairRoad.setText(currentRoad.getRoadName());
            }
        }
        if (currentContract != null) {
            contractId.setText(currentContract.getContractNO());
            contractName.setText(currentContract.getContractName());
            maintainUnit.setText(currentContract.getContractMUnit());
            manageUnit.setText(currentContract.getManagement());
            contractSerialNumber.setText(currentContract.getContractNO());

        } else {
            contractId.setText("");
            contractName.setText("");
            maintainUnit.setText("");
            manageUnit.setText("");
            contractSerialNumber.setText("");
        }
    }

    //根据维修类型的不同 来进行展示不同的View
    private void refreshTollGateView(TypeInfo type) {

        //当集合的key 为11 时隐藏掉选择病害的块
        if (type.getTypeKey().equals("11")) {
            // Key "11" switches the form to toll-gate mode, showing entrance and time rows and
            // hiding diseases; any other key shows diseases instead. startPepair applies the
            // matching rule.
            repair_tollGate_rl.setVisibility(View.VISIBLE);  // 维修收费站
            repair_tollGate_line_view1.setVisibility(View.VISIBLE);
            repair_tollGate_line_view2.setVisibility(View.VISIBLE);
            repair_tollGate_datetime_rl.setVisibility(View.VISIBLE);
            diseaseRl.setVisibility(View.GONE);
            diseaseLine.setVisibility(View.GONE);
        } else {
            repair_tollGate_rl.setVisibility(View.GONE);
            repair_tollGate_line_view1.setVisibility(View.GONE);
            repair_tollGate_line_view2.setVisibility(View.GONE);
            repair_tollGate_datetime_rl.setVisibility(View.GONE);
            diseaseRl.setVisibility(View.VISIBLE);
            diseaseLine.setVisibility(View.VISIBLE);
        }
        //新建一个 合同信息的 实例对象
        mContractList = new ContractListInfo();
        // A new repair type invalidates the contract, road, pile number and disease selections,
        // because contracts are fetched per type key.
        currentContract = new ContractInfo();
        contractId.setText("");
        contractName.setText("");
        currentRoad = new RoadInfo();
        refreshView(false);
        repairPileNum.setText("");
        repairRoad.setText("");
        mTvDisease.setText("");
        diseaseList.clear();
        mDiseaseAdapter.setDataSource(diseaseList);
        mDiseaseAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the reply into the cache that mDataType names and opens its dialog. A reply arriving
     * after mDataType changed is filed under the new value.
     */
    private void getDictionaryTypeList(Message msg) {
        if (checkResponse(msg)) {
            try {
                InfoResult result = (InfoResult) msg.obj;
                if (result.getData() != null) {
                    List<TypeInfo> list = (List<TypeInfo>) result.getData();
                    if (mDataType == 7) {
                        mRepairTypeList = list;
                        toDoialog(mRepairTypeList, getString(R.string.pepair_work_type));
                    } else if (mDataType == 4) {
                        mLocationList = list;
                        toDoialog(mLocationList, getString(R.string.pepair_work_type_location));
                    } else if (mDataType == 5) {
                        mDirectionList = list;
                        toDoialog(mDirectionList, getString(R.string.pepair_work_type_direction));
                    } else if (mDataType == 13) {
                        mTollGateTypeList = list;
                        toTollStationDialog(mTollGateTypeList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the disease cache and opens the multi-select dialog with it.
     */
    private void getDiseaseList(Message msg) {
        if (checkResponse(msg)) {
            try {
                InfoResult result = (InfoResult) msg.obj;
                if (result.getData() != null) {
                    allDiseaseList = (List<DiseaseInfo>) result.getData();
                    showDiseaseDoialog(allDiseaseList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the project cache and opens the group dialog with type "1".
     */
    private void getProjectList(Message msg) {
        if (checkResponse(msg)) {
            try {
                InfoResult result = (InfoResult) msg.obj;
                if (result.getData() != null) {
                    mProjectList = (List<ProjectInfo>) result.getData();
                    showProjectListDialog("1", mProjectList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
    * 点击开始维修 触发
    * */
    private void startPepair() {
        // Checks run in a fixed order, and the first missing item shows its toast and stops the
        // submit, so the user fixes one field at a time.
        if (currentContract == null) {
            showToast(getString(R.string.patrol_entry_select_contract_error));
            return;
        }
        if (TextUtils.isEmpty(currentContract.getContractId())) {
            showToast(getString(R.string.patrol_entry_select_contract_error));
            return;
        }
        if (TextUtils.isEmpty(currentType.getTypeKey())) {
            showToast(getString(R.string.pepair_work_type_error));
            return;
        }
        if (currentRoad == null) {
            showToast(getString(R.string.patrol_entry_select_contract_road_error));
            return;
        }
        if (TextUtils.isEmpty(currentRoad.getRoadId())) {
            showToast(getString(R.string.patrol_entry_select_contract_road_error));
            return;
        }
        if (TextUtils.isEmpty(currentDirectional)) {
            showToast("请选择方向");
            return;
        }
        if (TextUtils.isEmpty(repairPileNum.getText().toString())) {
            showToast("请选择桩号");
            return;
        }
        // IDs are collected before the branch below because the non-toll-gate path needs at least
        // one disease.
        diseaseIdList.clear();
        if (diseaseList.size() > 0) {
            for (DiseaseInfo disease : diseaseList) {
                diseaseIdList.add(disease.getDiseaseId());
            }
        }

        // Toll-gate jobs (key "11") need an entrance and a time and skip diseases; all other jobs
        // need at least one disease instead.
        if ((currentType!=null)&&(currentType.getTypeKey().equals("11"))) {

            if (tollGateEntranceKey == null) {
                showToast("请选择维修进站口");
                return;
            }
            entranceDate = repair_tollGate_datetime_tv.getText().toString().trim();
            if (TextUtils.isEmpty(entranceDate)) {
                showToast("请选择维修进站口时间");
                return;
            }
        }else {
            if (diseaseIdList.size()<1) {
                showToast("请选择病害");
                return;
            }
        }
        if (currentUserIdList.size() < 1) {
            showToast(getString(R.string.pepair_work_cUserNameList_error));
            return;
        }
        if (currentCarList.size() < 1) {
            showToast(getString(R.string.pepair_work_deviceList_error));
            return;
        }
        if (TextUtils.isEmpty(currentProjectId)) {
            showToast(getString(R.string.pepair_work_project_list));
            return;
        }

        // "head" means the photo was never uploaded or was deleted, so both photos must be
        // uploaded before submitting.
        if (controlImage.equals("head")) {
            showToast(getString(R.string.pepair_work_controlImage_error));
            return;
        }
        if (willRepairImage.equals("head")) {
            showToast(getString(R.string.pepair_work_willRepairImage_error));
            return;
        }
        if (currentDeviceList.size() < 1) {
            showToast(getString(R.string.pepair_work_deviceId_error));
            return;
        }
        showProgress(getString(R.string.loading_text));

        // Empty strings fill the request parameters this form does not use. tollGateEntranceKey
        // and entranceDate may still be null for non-toll-gate jobs.
        repairLogic.createRepair(currentContract.getContractId(), currentRoad.getRoadId(), currentType.getTypeKey() + "",
                currentDirectional, repairPileNum.getText().toString(), currentRoadWay, currentProjectId, "",
                controlImage, willRepairImage, tollGateEntranceKey, entranceDate, diseaseIdList,
                currentUserIdList, currentCarList, currentDeviceList, "", "", "", "");

    }

    /**
     * Type "4" matches the ContractSelectDialog created in toContractDoialog. A new contract
     * clears road, pile numbers, diseases and projects, because all of them belong to the previous
     * contract.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContractEventEvent(ContractEvent info) {
        if (info.getType().equals("4")) {
            currentContract = info.getData();
            contractId.setText(currentContract.getContractNO());
            contractName.setText(currentContract.getContractName());
            currentRoad = new RoadInfo();
            mPileNoList = new ArrayList<>();
            allDiseaseList = new ArrayList<>();
            mProjectList = new ArrayList<>();
            refreshView(false);
            repairPileNum.setText("");
            repairRoad.setText("");
            mTvDisease.setText("");
            diseaseList.clear();
            mDiseaseAdapter.setDataSource(diseaseList);
            mDiseaseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Type "3" matches DiseaseSelectDialog. Checked items are copied into diseaseList and the
     * label collects distinct non-empty type names: items of type A, B, A give "A,B". The
     * substring check means a name contained in an earlier one is skipped as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiseaseEvent(DiseaseEvent info) {
        if (info.getType().equals("3")) {
            if (info.getData().size() > 0) {
                // The selection is replaced only when the event carries items; an empty event
                // keeps the previous diseases in the list.
                diseaseList.clear();
            }

            StringBuffer diseaseBuffer = new StringBuffer();
            boolean isOne = true;
            for (int i = 0; i < info.getData().size(); i++) {
                if (info.getData().get(i).isChecked()) {
                    diseaseList.add(info.getData().get(i));
                    if (info.getData().get(i).getDiseaseType() != null) {
                        String str = diseaseBuffer.toString();
                        String newStr = info.getData().get(i).getDiseaseType().getTypeValue();
                        if (!TextUtils.isEmpty(newStr) && !str.contains(newStr)) {
                            if (isOne) {
                                diseaseBuffer.append(info.getData().get(i).getDiseaseType().getTypeValue());
                                isOne = false;
                            } else {
                                diseaseBuffer.append(",");
                                diseaseBuffer.append(info.getData().get(i).getDiseaseType().getTypeValue());
                            }
                        }
                    }
                }
            }
            mDiseaseAdapter.notifyDataSetChanged();
            mTvDisease.setText(diseaseBuffer.toString());
        }
    }

    /**
     * Routes the pick by mDataType, not by the event's content, so the value set by the last click
     * decides whether it becomes the repair type, the location or the direction.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTypeEvent(DictionaryTypeEvent info) {
        switch (mDataType) {
            case 7:  // 维修类型
                currentType = info.getData();
                repairTypeContract.setText(currentType.getTypeValue());
                refreshTollGateView(currentType);
                break;
            case 4:  // 部位
                currentRoadWay = info.getData().getTypeKey();
                repairLocation.setText(info.getData().getTypeValue());
                break;
            case 5:  // 方向
                currentDirectional = info.getData().getTypeKey();
                repairRoadDirection.setText(info.getData().getTypeValue());
                break;
        }
    }

    /**
     * Only type "1" changes the selected group; type "2" is accepted and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProjectTypeEvent(ProjectEvent info) {
        if (info.getType().equals("1")) {
            currentProjectId = info.getData().getProjectId();
            repairProjectText.setText(info.getData().getProjectName());
        } else if (info.getType().equals("2")) {
        }
    }

    /**
     * Each branch ignores a value already collected and joins names with commas. For staff, the
     * second added user turns "Ann" into "Ann,Bob".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZxingEvent(ZxingEvent event) {
        try {
            if (event.getType().equals("5")) {  // 添加人员
                boolean isItemId = false;
                for (int j = 0; j < currentUserIdList.size(); j++) {
                    if (currentUserIdList.get(j).equals(event.getUserInfo().getuId())) {
                        isItemId = true;
                    }
                }
                if (isItemId) {
                    return;
                }
                currentUserIdList.add(event.getUserInfo().getuId());
                if (currentUserIdList.size() > 1) {
                    currentUserNameStringBuffer.append(",").append(event.getUserInfo().getUserName());
                } else {
                    currentUserNameStringBuffer.append(event.getUserInfo().getUserName());
                }
                repairPersonnelText.setText(currentUserNameStringBuffer.toString());
            } else if (event.getType().equals("6")) {  // 添加车辆
                boolean isItemId = false;
                for (int j = 0; j < currentCarList.size(); j++) {
                    if (currentCarList.get(j).equals(event.getCarNo())) {
                        isItemId = true;
                    }
                }
                if (isItemId) {
                    return;
                }
                currentCarList.add(event.getCarNo());
                if (currentCarList.size() > 1) {
                    currentCarListStringBuffer.append(",").append(event.getCarNo());
                } else {
                    currentCarListStringBuffer.append(event.getCarNo());
                }
                repairEquipmentText.setText(currentCarListStringBuffer.toString());
            } else if (event.getType().equals("8")) {  // 添加视频设备
                // If any scanned device ID is already present, the whole batch is dropped.
                // Otherwise every name is appended followed by a comma, and the last comma is
                // removed: "Cam1" plus [Cam2, Cam3] becomes "Cam1,Cam2,Cam3,", then
                // "Cam1,Cam2,Cam3".
                List<VideoInfo> videoInfos = event.getVideoInfos();
                boolean isItemId = false;
                for (int i = 0; i < currentDeviceList.size(); i++) {
                    for (int j = 0; j < videoInfos.size(); j++) {
                        if (currentDeviceList.get(i).equals(String.valueOf(videoInfos.get(j).getId()))) {
                            isItemId = true;
                        }
                    }
                }
                if (isItemId) {
                    return;
                }
                if (currentDeviceList.size() > 0) {
                    currentDeviceListStringBuffer.append(",");
                }
                for (VideoInfo videoInfo : videoInfos) {
                    currentDeviceList.add(String.valueOf(videoInfo.getId()));
                    currentDeviceListStringBuffer.append(videoInfo.getNodename() + ",");
                }
                currentDeviceListStringBuffer.delete(currentDeviceListStringBuffer.length() - 1, currentDeviceListStringBuffer.length());
                repairDeviceText.setText(currentDeviceListStringBuffer.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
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
     * Uploads the compressed path of the first image only. The reply arrives as uploadimage and is
     * placed by the current selectType.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        ArrayList<TImage> images = result.getImages();
        List<String> paths = new ArrayList<>();
        paths.add(images.get(0).getCompressPath());
        showProgress(getString(R.string.loading_text));
        userLogic.upLoadImage(paths);
    }


    /**
     * Photo source chooser sized to 90% of the screen width, e.g. 1080 px gives 972. The content
     * view is set after show() so that the window exists to receive it.
     */
    public void showDialog() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.select_pic_dialog_view, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        Window window = dialog.getWindow();
        int width = getWindowManager().getDefaultDisplay().getWidth();  //获取屏幕宽度
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        params.width = (int) (width * 0.9);  // 宽度为屏幕宽度的9/10;
        window.setAttributes(params);
        Button dialog_pai_zhao = (Button) dialog.findViewById(R.id.dialog_pai_zhao);
        Button dialog_xiangce = (Button) dialog.findViewById(R.id.dialog_xiangce);

        dialog_pai_zhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Camera and album buttons differ only in the third argument: 1 for the camera
                // button, 0 for the album button.
                photoHelper = new CapturePhotoHelper();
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
     * Contract dialog tagged "4" so that onContractEventEvent accepts its result. It is 100 px
     * narrower than the screen and 3/5 of its height, e.g. 1920 px gives 1152.
     */
    public void toContractDoialog(List<ContractInfo> list) {
        mContractSelectDialog = new ContractSelectDialog(this, "4", list);
        mContractSelectDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
        mContractSelectDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 3 / 5;
        mContractSelectDialog.show();
    }

    /**
     * Dictionary dialog tagged "1", with 2/5 of the screen height. Its pick arrives as a
     * DictionaryTypeEvent and is routed by mDataType.
     */
    public void toDoialog(List<TypeInfo> list, String title) {
        DictionaryTypeListDialog typeListDialog = new DictionaryTypeListDialog(this, "1", title, list);
        typeListDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
        typeListDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 2 / 5;
        typeListDialog.show();
    }

    /**
     * This activity is the item listener, so a pick calls onDepartmentItemClick directly.
     */
    public void toTollStationDialog(List<TypeInfo> list) {
        SelectTollStationDialog tollStationDialog = new SelectTollStationDialog(this, list);
        tollStationDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
        tollStationDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 2 / 5;
        tollStationDialog.setOnDepartmentItemClick(this);
        tollStationDialog.show();
    }

    @Override
    public void onDepartmentItemClick(TypeInfo info) {
        // Stores the entrance key checked in startPepair for toll-gate jobs and shows its label.
        tollGateEntranceKey = info.getTypeKey();
        repair_tollGate_entrance_tv.setText(info.getTypeValue());
    }

    public void showLoadDoialog() {
        // Without a road list on the contract there is nothing to pick, so the same toast as a
        // missing contract is shown.
        if (currentContract.getRoadList() == null) {
            showToast(getString(R.string.contract_id_null));
            return;
        }
        RoadListDialog roadListDialog = new RoadListDialog(this, "1", currentContract.getRoadList());
        roadListDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
        roadListDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 3 / 5;
        roadListDialog.setOnRoadItemClick(this);
        roadListDialog.show();
    }

    @Override
    public void onRoadItemClick(String type, int position) {
        // Type "1" matches the RoadListDialog built in showLoadDoialog. A new road invalidates
        // pile numbers and diseases, so both caches and their labels are reset.
        if ("1".equals(type)) {
            currentRoad = currentContract.getRoadList().get(position);
            repairRoad.setText(currentRoad.getRoadName());
            mPileNoList = new ArrayList<>();
            allDiseaseList = new ArrayList<>();
            repairPileNum.setText("");
            mTvDisease.setText("");
            diseaseList.clear();
            mDiseaseAdapter.setDataSource(diseaseList);
            mDiseaseAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Disease dialog tagged "3", which onDiseaseEvent filters on.
     */
    public void showDiseaseDoialog(List<DiseaseInfo> list) {
        DiseaseSelectDialog diseaseSelectDialog = new DiseaseSelectDialog(this, "3", list);
        diseaseSelectDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
        diseaseSelectDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 3 / 5;
        diseaseSelectDialog.show();
    }

    /**
     * This activity is the item listener, so a pick calls onPileNoOnItemClick directly.
     */
    public void showPileNoDialog(List<PileNOInfo> list) {
        SelectPileNoDialog pileNoDialog = new SelectPileNoDialog(this, list);
        pileNoDialog.setOnPileNoItemClick(this);
        pileNoDialog.show();
    }

    @Override
    public void onPileNoOnItemClick(PileNOInfo info) {
        // Diseases are fetched per pile number, so the disease cache and the current selection are
        // cleared with each new pick.
        repairPileNum.setText(info.getPileNOName());
        allDiseaseList = new ArrayList<>();
        diseaseList.clear();
        mDiseaseAdapter.notifyDataSetChanged();
    }


    /**
     * The type string is forwarded to the dialog and comes back on its ProjectEvent;
     * onProjectTypeEvent acts only on "1".
     */
    public void showProjectListDialog(String type, List<ProjectInfo> list) {
        ProjectListDialog projectList = new ProjectListDialog(this, type, list);
        projectList.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
        projectList.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 3 / 5;
        projectList.show();
    }

    // 时间选择器
    //参数 TextView 你需要填充时间的 TextView
    public void setTimePickView(final TextView timeView) {

        //时间选择器
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                Date data = new Date();

                // The pick is written as yyyy-MM-dd HH:mm only when MyUtil.compareData(now,
                // chosen) is true; otherwise the toast rejects a time after the present. The
                // wheels show year through minute, with seconds hidden by the last false in
                // setType.
                if (MyUtil.compareData(data, date)) {
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    timeView.setText(sdf1.format(date));
                } else {
                    showToast("选择的日期不能大于当前的日期，请重新选择！");
                }

            }
        }).setType(new boolean[]{true, true, true, true, true, false})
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
                .setLabel("", "", "", "", "", "")//不显示年月日时分秒单位
                .isDialog(true)
                .build();
        pvTime.show();
    }

    public void isAudioPermissions() {
        // Asks for camera and external storage together. Either callback overwrites isCamera, so
        // the value always reflects the latest request.
        Acp.getInstance(this).request(new AcpOptions.Builder()
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .build(), new AcpListener() {
            @Override
            public void onGranted() {
                isCamera = true;
            }

            @Override
            public void onDenied(List<String> permissions) {
                isCamera = false;
            }
        });
    }

}
