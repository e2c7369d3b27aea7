/*
 * Collects the fields of a new repair job and, once every required field is present, submits them
 * to create a repair record, then opens NewStartRepairActivity with the returned record. The
 * fields are the repair type, contract, road, pile number, direction, location, diseases,
 * projects, crew, vehicles, devices and two images. Tapping a row either reuses a cached list or
 * asks one of the logic objects for it; the server reply comes back through onResponse, keyed by
 * message.what, and opens a dialog. The user's pick then returns as an EventBus event or a
 * listener callback that writes the matching current* field. The shared flags mDataType and
 * selectType tell those callbacks which field a reply belongs to, so they are set before each
 * request. Choosing a repair type resets the contract, road, pile and disease state, and the
 * contract must be chosen after the type because contracts are fetched per type key.
 */
package com.alvivik.highwaypatrol.ui.repair;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.logic.photo.CapturePhotoHelper;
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
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.location.amap.LocationActivity;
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
import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.model.VideoInfo;
import com.alvivik.highwaypatrol.server.ServerIP;
import com.alvivik.highwaypatrol.ui.ScanNewActivity;
import com.alvivik.highwaypatrol.ui.home.adapter.PatrolEntryAdapter;
import com.alvivik.highwaypatrol.ui.home.adapter.PatrolEntryDeviceAdapter;
import com.alvivik.highwaypatrol.ui.repair.dialog.RepairReminderDialog;
import com.alvivik.highwaypatrol.ui.view.PicturePreviewActivity;
import com.alvivik.highwaypatrol.ui.view.dialog.ContractSelectDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.DictionaryTypeListDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.DiseaseListAdapter;
import com.alvivik.highwaypatrol.ui.view.dialog.ProjectListDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.RoadListDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.SelectPileNoDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.SelectTollStationDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.SingleDiseaseSelectDialog;
import com.alvivik.highwaypatrol.util.AlertDialogUtils;
import com.alvivik.highwaypatrol.util.ClickEventUtils;
import com.alvivik.highwaypatrol.util.ListUtil;
import com.alvivik.highwaypatrol.util.LogUtils;
import com.alvivik.highwaypatrol.util.MyUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 维修作业
 */
public class NewRepairWorkActivity extends LocationActivity implements View.OnClickListener, SelectPileNoDialog.OnPileNoItemClick,
        SelectTollStationDialog.OnDepartmentItemClick, RoadListDialog.OnRoadItemClick {
    private RepairLogic repairLogic;

    /**
     * allDiseaseList keeps the last disease list returned by the server for the selection dialog;
     * diseaseList holds the diseases actually chosen, backs the disease RecyclerView, and is the
     * source of the ids sent on submit.
     */
    private List<DiseaseInfo> allDiseaseList = new ArrayList<>();
    private List<DiseaseInfo> diseaseList = new ArrayList<>();
    @ViewInject(R.id.contract_id)
    private TextView contractId;
    @ViewInject(R.id.contract_name)
    private TextView contractName;//合同名称
    @ViewInject(R.id.repair_maintain_unit)
    private TextView maintainUnit;//维护单位
    @ViewInject(R.id.repair_manager_unit)
    private TextView manageUnit;//管理单位
    @ViewInject(R.id.repair_contract_num)
    private TextView contractSerialNumber;//合同段序号
    @ViewInject(R.id.traffic_control_img)
    private SimpleDraweeView trafficControlImg;//交通管制图
    @ViewInject(R.id.repair_road)
    private TextView repairRoad;//路段
    @ViewInject(R.id.repair_pile_num)
    private TextView repairPileNum;//桩号
    @ViewInject(R.id.repair_location)
    private TextView repairLocation;//位置

    @ViewInject(R.id.repair_disease_view_line)
    private View diseaseLine;//病害
    @ViewInject(R.id.repair_road_direction)
    private TextView repairRoadDirection;//方向

    @ViewInject(R.id.repair_device_text)
    private RecyclerView repairDeviceText;//设备
    @ViewInject(R.id.repair_equipment_text)
    private RecyclerView repairEquipmentText;//车辆
    @ViewInject(R.id.repair_personnel_text)
    private RecyclerView repairPersonnelText;//人员
    @ViewInject(R.id.repair_before_img)
    private SimpleDraweeView repairBeforeImg;//维修前
    @ViewInject(R.id.repair_after_view)
    private LinearLayout repairAfterView;//维修后
    @ViewInject(R.id.repair_type_contract)
    private TextView repairTypeContract;//维修类别
    @ViewInject(R.id.repair_project_text)
    private TextView repairProjectText;//维修项目
    @ViewInject(R.id.repair_project_second_text)
    private TextView repair_project_second_text;//第二段维修项目
    @ViewInject(R.id.weather_text)
    private TextView weatherText;
    @ViewInject(R.id.repair_now_view)
    private LinearLayout repairNowView;

    /**
     * Written only by the permission callbacks in isAudioPermissions; the personnel, vehicle and
     * device scan rows refuse to open the scanner while it is false.
     */
    private boolean isCamera;

    private PatrolLogic patrolLogic;
    private UserLogic userLogic;
    private DictionaryLogic dictionaryLogic;
    private CapturePhotoHelper photoHelper;
    private RepairReminderDialog dia;
    /**
     * Both hold the sentinel "head" while no image is uploaded, otherwise the first URL returned
     * by the upload; a tap shows the photo picker on "head" and the preview otherwise, and
     * startPepair rejects "head".
     */
    private String willRepairImage, controlImage;
    private ContractSelectDialog mContractSelectDialog;
    /**
     * Cached contract list for the current repair type; selectContract reuses it only when it
     * holds a non-empty list, and refreshTollGateView replaces it with a new instance whenever the
     * type changes.
     */
    private ContractListInfo mContractList;
    /**
     * Each dictionary list is cached after its first fetch, so later taps reopen the dialog
     * without a request.
     */
    private List<TypeInfo> mRepairTypeList = new ArrayList<>();
    private List<TypeInfo> mTollGateTypeList = new ArrayList<>();
    private List<TypeInfo> mLocationList = new ArrayList<>();
    private List<TypeInfo> mDirectionList = new ArrayList<>();
    /**
     * Pile numbers for the current road; emptied whenever the type, contract or road changes so
     * the next tap asks the server again with the new road.
     */
    private List<PileNOInfo> mPileNoList = new ArrayList<>();
    private List<ProjectInfo> mProjectList = new ArrayList<>();
    /**
     * Filled by initData with the first-level project choices; selectFirstProject offers the "One"
     * list for type key 13 and the "Two" list for every other type.
     */
    private List<ProjectInfo> mFirstProjectOneList = new ArrayList<>();
    private List<ProjectInfo> mFirstProjectTwoList = new ArrayList<>();
    /**
     * Dictionary category being selected: 7 repair type, 4 location, 5 direction, 13 toll station.
     * Both getDictionaryTypeList and onTypeEvent branch on it, so it must be set before the
     * request or dialog.
     */
    private int mDataType;
    /**
     * These start as empty objects rather than null, so the null checks pass and the empty-id or
     * empty-key checks are what detect a missing choice.
     */
    private ContractInfo currentContract = new ContractInfo();
    private TypeInfo currentType = new TypeInfo();
    private RoadInfo currentRoad = new RoadInfo();
    /**
     * Plain values chosen by the user or copied from a picked disease; startPepair passes all of
     * them to createRepair.
     */
    private String currentPileName;
    private String currentRoadWay;
    private String currentDirectional;
    private String currentFirstProjectId;
    private String currentSecondProjectId;
    /**
     * currentUserIdList and currentUserName grow together in onZxingEvent and shrink by the same
     * index, so position i in one matches position i in the other; currentCarList and currentCar
     * follow the same rule.
     */
    private List<String> currentUserIdList = new ArrayList<>();
    private List<String> currentCarList = new ArrayList<>();
    private List<String> currentDeviceList = new ArrayList<>();
    private List<String> currentUserName = new ArrayList<>();
    private List<String> currentCar = new ArrayList<>();
    /**
     * Each device scan adds one inner list of devices; startPepair flattens all inner lists into
     * currentDeviceList ids.
     */
    private List<List<VideoInfo>> currentVideo = new ArrayList<>();
    /**
     * The personnel and vehicle adapters are rebuilt on every accepted scan rather than notified.
     */
    private PatrolEntryAdapter m1Adapter;
    private PatrolEntryAdapter m2Adapter;
    private PatrolEntryAdapter mHAdapter;
    private PatrolEntryDeviceAdapter patrolEntryDeviceAdapter;
    /**
     * Rebuilt from diseaseList at every submit attempt.
     */
    private List<String> diseaseIdList = new ArrayList<>();
    @ViewInject(R.id.repair_disease_text)
    private TextView mTvDisease;//病害明细
    @ViewInject(R.id.layout_repair_content)
    private LinearLayout layoutRepairContent;//维修内容
    @ViewInject(R.id.layout_other)
    private LinearLayout layoutOtherPos;//其他位置
    @ViewInject(R.id.second_project)
    private LinearLayout second_project;//二级项目
    @ViewInject(R.id.disease_recycler)
    private RecyclerView diseaseRecycler;
    @ViewInject(R.id.repair_road_img)
    private ImageView imgRoadRepair;
    @ViewInject(R.id.repair_location_img)
    private ImageView imgRepairLoaction;
    @ViewInject(R.id.repair_road_direction_img)
    private ImageView imgRepairRoadDirection;
    @ViewInject(R.id.repair_pile_num_img)
    private ImageView imgRepairPileNum;
    @ViewInject(R.id.repair_road_rl)
    private RelativeLayout layoutRepairRoad;
    @ViewInject(R.id.repair_location_rl)
    private RelativeLayout layoutRepairLocation;
    @ViewInject(R.id.repair_road_direction_rl)
    private RelativeLayout layoutRepairDirection;
    @ViewInject(R.id.repair_pile_num_rl)
    private RelativeLayout layoutPileNo;
    @ViewInject(R.id.repair_pile_num_rl)
    private RelativeLayout layoutRepairPileNum;
    @ViewInject(R.id.delect_before_pic)
    private ImageView delect_before_pic;
    @ViewInject(R.id.delect_traffic_pic)
    private ImageView delect_traffic_pic;
    @ViewInject(R.id.repair_audio_ll)
    private LinearLayout audioLL;
    /**
     * Also read by the deleteImage and uploadimage replies in onResponse, so every tap that starts
     * one of those requests sets it first.
     */
    private int selectType;//选择类型,1：交通管制图 2：维修前
    @ViewInject(R.id.repair_disease_view)
    private RelativeLayout diseaseRl;

    @ViewInject(R.id.repair_project_view)
    private RelativeLayout repair_project_view;

    @ViewInject(R.id.repair_tollGate_rl)
    private RelativeLayout repair_tollGate_rl;
    @ViewInject(R.id.repair_tollGate_datetime_rl)
    private RelativeLayout repair_tollGate_datetime_rl;
    @ViewInject(R.id.repair_tollGate_line_view1)
    private View repair_tollGate_line_view1;
    @ViewInject(R.id.repair_tollGate_line_view2)
    private View repair_tollGate_line_view2;
    @ViewInject(R.id.repair_tollGate_entrance_tv)
    private TextView repair_tollGate_entrance_tv;//维修进站口

    @ViewInject(R.id.edit_other_position)
    private EditText editOtherPos;     //其他位置编辑框

    /**
     * Read once from the app-wide weather at setup; stays null when no weather is available and is
     * sent as is with createRepair.
     */
    private String weatherType;
    /**
     * Last type passed to refreshTollGateView; onContractEventEvent reads its key to decide
     * whether the second-level project row shows.
     */
    private TypeInfo typeInfo1;

    @ViewInject(R.id.repair_tollGate_datetime_tv)
    private TextView repair_tollGate_datetime_tv;//维修时间

    /**
     * Read from the time text view at submit time and sent with createRepair; only required for
     * type key 11.
     */
    private String entranceDate;//记录时间

    /**
     * Stays null until a toll station is picked in SelectTollStationDialog; startPepair requires
     * it only for type key 11.
     */
    private String tollGateEntranceKey;//进站口key

    @ViewInject(R.id.et_device_and_material)
    private EditText etDeviceAndMaterial;//施工设备和材料

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering here pairs with the unregister in onDestroy; between the two, the @Subscribe
        // methods receive the selection events posted by the dialogs and the scanner.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_work);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "维修作业", false);
        // The crew-timing, after-repair and audio sections stay hidden on this screen; INVISIBLE
        // keeps their space while GONE removes it.
        repairNowView.setVisibility(View.INVISIBLE);
        repairAfterView.setVisibility(View.INVISIBLE);
        audioLL.setVisibility(View.GONE);
        // Project lists must exist before the project row can open its dialog, and the disease
        // adapter must exist before refreshTollGateView touches it.
        initData();
        initRecycler();
        // Asked up front so isCamera is already set when the user first taps a scan row.
        isAudioPermissions();//用于打开摄像头

        // The reminder dialog is created once per activity instance and shown each time this setup
        // runs.
        if(dia==null){
            dia=new RepairReminderDialog(this);
        }
        dia.show();
        repair_tollGate_datetime_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//选择维修时间
                // Debounces rapid taps; when needRaiseClickEvent reports a repeat, the picker is
                // not opened.
                if (ClickEventUtils.needRaiseClickEvent()) {
                    return;
                }
                setTimePickView(repair_tollGate_datetime_tv);
            }
        });
        // Each logic object is registered with this activity as its callback, so its server
        // replies arrive in onResponse.
        userLogic = registLogic(new UserLogic(this, this));
        dictionaryLogic = registLogic(new DictionaryLogic(this, this));
        patrolLogic = registLogic(new PatrolLogic(this, this));
        repairLogic = registLogic(new RepairLogic(this, this));
        // Both image slots start empty, marked by the "head" sentinel.
        controlImage = "head";
        willRepairImage = "head";

        // The adapter is given currentVideo itself, so adding or removing batches in that list is
        // shown once the adapter is notified.
        patrolEntryDeviceAdapter = new PatrolEntryDeviceAdapter(this, currentVideo, R.layout.patrl_entry_name_list);
        patrolEntryDeviceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A tap removes a whole scanned batch, so every device in that batch leaves the
                // submission.
                currentVideo.remove(position);
                patrolEntryDeviceAdapter.notifyDataSetChanged();
                patrolEntryDeviceAdapter.notifyItemRemoved(position);
            }
        });
        // A one-row horizontal staggered grid lays the scanned items out side by side in a single
        // line.
        StaggeredGridLayoutManager dev = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        repairDeviceText.setLayoutManager(dev);
        patrolEntryDeviceAdapter.setHasStableIds(true);
        repairDeviceText.setAdapter(patrolEntryDeviceAdapter);

        // Weather comes from the application object and may be absent, in which case the text
        // stays empty.
        if (MyDroid.getsInstance().getWeather() != null) {
            weatherType = MyDroid.getsInstance().getWeather().getWeatherType();// 天气类型
            weatherText.setText(weatherType);
        }
        // When ServerIP.isGGZX() is true the crew, vehicle and device section is hidden, and
        // startPepair then fills those lists itself instead of requiring scans.
        layoutRepairContent.setVisibility(ServerIP.isGGZX() ? View.GONE : View.VISIBLE);
    }

    /**
     * Binds the disease RecyclerView to diseaseList; later code clears that same list and notifies
     * mDiseaseAdapter to empty the view.
     */
    public void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        diseaseRecycler.setLayoutManager(layoutManager);
        mDiseaseAdapter = new DiseaseListAdapter(this, diseaseList, R.layout.disease_list_item);
        diseaseRecycler.setAdapter(mDiseaseAdapter);
    }

    /**
     * Builds two parallel two-entry lists by index: index 0 gives BY in the One list and 200 in
     * the Two list, and index 1 gives GH and 300.
     */
    public void initData() {
        // 维修项目交互处理 一般保养类：保养类设施更换类：维修类
        for (int i = 0; i < 2; i++) {
            ProjectInfo p1 = new ProjectInfo();
            ProjectInfo p2 = new ProjectInfo();
            if (i == 0) {
                p1.setProjectId("BY");
                p1.setProjectName("一般保养类");
                p2.setProjectId("200");
                p2.setProjectName("保养类");
            } else if (i == 1) {
                p1.setProjectId("GH");
                p1.setProjectName("设施更换类");
                p2.setProjectId("300");
                p2.setProjectName("维修类");
            }
            mFirstProjectOneList.add(p1);
            mFirstProjectTwoList.add(p2);
        }
    }

    @Override
    public void onResponse(Message message) {
        super.onResponse(message);
        switch (message.what) {
            case R.id.getContractList:
                hideProgress();
                getContractList(message);
                break;
            case R.id.getDictionaryTypeList:
                hideProgress();
                getDictionaryTypeList(message);//维修类别选择
                break;
            // Both disease queries end in the same handler and therefore the same single-selection
            // dialog.
            case R.id.getSimpleDiseaseListByPileNOName:
            case R.id.getToRepairDiseaseInfo:
                hideProgress();
                getDiseaseList(message);
                break;
            case R.id.pileNOByUserLocation:
                hideProgress();
                // The fetched pile list is cached here and also stored in the ListUtil singleton
                // before the dialog opens.
                if (checkResponse(message)) {
                    InfoResult result = (InfoResult) message.obj;
                    mPileNoList = (List<PileNOInfo>) result.getData();
                    ListUtil.getInstance().setPileNoList(mPileNoList);
                    showPileNoDialog(mPileNoList);
                }
                break;
            case R.id.getSecongProjectList:
                hideProgress();
                getProjectList(message);
                break;
            // On success the image URLs are copied into the returned record, and because
            // repairInfo is the same object as result.getData(), those fields travel in the
            // "RepairInfo" extra. finish() then closes the form, so Back does not return to a job
            // that was already created.
            case R.id.createRepair:
                hideProgress();
                if (checkResponse(message)) {
                    InfoResult result = (InfoResult) message.obj;
                    if (result.getData() != null) {
                        RepairInfo repairInfo = (RepairInfo) result.getData();
                        repairInfo.setControlImage(controlImage);
                        repairInfo.setWillRepairImage(willRepairImage);
                        Intent resultIntent = new Intent(this, NewStartRepairActivity.class);
                        resultIntent.putExtra("RepairInfo", (Serializable) result.getData());
                        resultIntent.putExtra("projectId", currentFirstProjectId);
                        resultIntent.putExtra("secondProjectId", currentSecondProjectId);
                        resultIntent.putExtra("projectType", currentType);
                        resultIntent.putExtra("projectCurrent", currentContract.getContractId());
                        startActivity(resultIntent);
                        finish();
                    }
                }
                break;
            // selectType, set by the delete tap, decides which slot is reset to the "head"
            // sentinel and shows the upload placeholder again.
            case R.id.deleteImage:
                hideProgress();
                if (checkResponse(message)) {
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
            // Only the first returned URL is used; an empty URL list leaves both slots unchanged,
            // and selectType picks the slot that receives the URL.
            case R.id.uploadimage:
                hideProgress();
                if (checkResponse(message)) {
                    InfoResult result = (InfoResult) message.obj;
                    if (result.getData() != null) {
                        PicInfo info = (PicInfo) result.getData();
                        if (info.getImageURL().size()>0) {
                            if (selectType == 1) {
                                controlImage = info.getImageURL().get(0);
                                Glide.with(this).load(Uri.parse(controlImage)).error(R.mipmap.icon_default).into(trafficControlImg);
                                delect_traffic_pic.setVisibility(View.VISIBLE);
                            } else if (selectType == 2) {
                                willRepairImage = info.getImageURL().get(0);
                                Glide.with(this).load(Uri.parse(willRepairImage)).error(R.mipmap.icon_default).into(repairBeforeImg);
                                delect_before_pic.setVisibility(View.VISIBLE);
                            }
                        }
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
    @OnClick({2131296343, R.id.repair_road_rl, R.id.repair_project_view, R.id.repair_location_rl, R.id.repair_road_direction_rl, R.id.repair_disease_view, R.id.repair_personnel_view,
            R.id.repair_personnel_img, R.id.repair_equipment_view, R.id.repair_equipment_img, R.id.repair_device_view, R.id.repair_device_img, R.id.repair_before_img,
            R.id.traffic_control_img, R.id.repair_type_view, R.id.repair_pile_num_rl, R.id.second_project, R.id.start_repair, R.id.myscrollview,
            R.id.delect_traffic_pic, R.id.delect_before_pic,R.id.contract_detail_view,R.id.repair_tollGate_rl})
    public void onClick(View v) {
        if (ClickEventUtils.needRaiseClickEvent()) {
            return;
        }

        switch (v.getId()) {
            case R.id.contract_detail_view:
                selectContract();//选择合同段
                break;
            case R.id.myscrollview:
                hideSoftKeyBoard();
                break;
            // selectType is set before the picker opens because the later upload reply uses it to
            // choose the slot; an empty slot opens the picker and a filled one previews it at
            // index 1.
            case R.id.repair_before_img:
                selectType = 2;
                String repairBeforeImgTag = willRepairImage;
                if (!TextUtils.isEmpty(repairBeforeImgTag) && repairBeforeImgTag.equals("head")) {
                    showDialog();
                } else {
                    if (!TextUtils.isEmpty(willRepairImage)) {
                        JumpToBigImg(1);
                    }
                }
                break;
            // Same flow as the before-repair image, but for slot 1, previewed at index 0.
            case R.id.traffic_control_img:
                selectType = 1;
                String trafficControlImgTag = controlImage;
                if (!TextUtils.isEmpty(trafficControlImgTag) && trafficControlImgTag.equals("head")) {
                    showDialog();
                } else {
                    if (!TextUtils.isEmpty(controlImage)) {
                        JumpToBigImg(0);
                    }
                }
                break;
            // selectType is set before the delete request so the deleteImage reply clears this
            // slot and not the other.
            case R.id.delect_traffic_pic:
                selectType = 1;
                showProgress(getString(R.string.loading_text));
                userLogic.deleteImage(controlImage);
                break;
            case R.id.delect_before_pic:
                selectType = 2;
                showProgress(getString(R.string.loading_text));
                userLogic.deleteImage(willRepairImage);
                break;
            // The category is set before the dialog so onTypeEvent treats the pick as the repair
            // type.
            case R.id.repair_type_view:
                mDataType = 7;
                selectTypeRepair();//选择维修类型
                break;
            case R.id.repair_road_rl:
                selectContractRoad();//选择路段
                break;
            case R.id.repair_pile_num_rl:
                selectPileNumRoad();
                break;
            case R.id.repair_disease_view:
                selectDisease();
                break;
            case R.id.repair_location_rl:
                mDataType = 4;
                selectLocationRoad();
                break;
            case R.id.repair_road_direction_rl:
                mDataType = 5;
                selectDirectionRoad();
                break;
            case R.id.second_project:
                selectProject();
                break;
            case R.id.repair_project_view:
                selectFirstProject();
                break;
            case R.id.start_repair:
                startPepair();
                break;
            case R.id.repair_tollGate_rl://收费站
                mDataType = 13;
                selectTollGate();
                break;
            // The scan type string "5", "6" or "8" is passed to ScanNewActivity and comes back in
            // ZxingEvent.getType(), choosing whether a person, a vehicle or a device batch is
            // added. Without permission the request is repeated instead.
            case R.id.repair_personnel_view:
            case R.id.repair_personnel_img:
                if (isCamera) {
                    toZxing("5");
                } else {
                    showToast("请打开相机和存储权限");
                    isAudioPermissions();
                }
                break;
            case R.id.repair_equipment_img:
            case R.id.repair_equipment_view:
                if (isCamera) {
                    toZxing("6");
                } else {
                    showToast("请打开相机和存储权限");
                    isAudioPermissions();
                }
                break;
            case R.id.repair_device_img:
            case R.id.repair_device_view:
                if (isCamera) {
                    toZxing("8");
                } else {
                    showToast("请打开相机和存储权限");
                    isAudioPermissions();
                }

                break;
        }
    }

    /**
     * The traffic-control URL is added before the before-repair URL, so with both present index 0
     * previews the traffic image and index 1 the before-repair image; an empty string is skipped
     * and shifts the later one down.
     */
    public void JumpToBigImg(int index) {
        List<String> urls = new ArrayList<>();
        if (!TextUtils.isEmpty(controlImage)) {
            urls.add(controlImage);
        }
        if (!TextUtils.isEmpty(willRepairImage)) {
            urls.add(willRepairImage);
        }
        PicturePreviewActivity.actionStart(this, urls, index);
    }

    /**
     * Caches the fetched contracts and opens the contract dialog; any exception, such as a reply
     * with no list, is only printed.
     */
    private void getContractList(Message message) {
        if (checkResponse(message)) {
            try {
                InfoResult result = (InfoResult) message.obj;
                mContractList = (ContractListInfo) result.getData();
                toContractDoialog(mContractList.getContractList());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The type extra is echoed back by the scanner in its ZxingEvent.
     */
    public void toZxing(String type) {
        Intent intent = new Intent(NewRepairWorkActivity.this, ScanNewActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * 选择合同段
     */
    private void selectContract() {
        // Contracts are fetched per repair type key, so a type must be chosen first; a cached
        // non-empty list is reused without a request.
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

    /**
     * A cached type list reopens the dialog directly; otherwise category 7 is requested and the
     * reply handler opens the dialog.
     */
    private void selectTypeRepair() {
        try {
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

    /**
     * 选择收费站
     */
    private void selectTollGate() {
        // Unlike the other dictionary fetches, no progress indicator is shown for the toll-station
        // request.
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

    /**
     * Roads come from the selected contract itself, so no request is made; a contract with an
     * empty id is rejected.
     */
    private void selectContractRoad() {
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

    /**
     * Uses the cached location list or requests category 4; mDataType was set to 4 by the caller.
     */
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

    /**
     * Uses the cached direction list or requests category 5; mDataType was set to 5 by the caller.
     */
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

    /**
     * A cached list is shown directly; otherwise a contract id and a road id are both required,
     * and the query also carries the current position inherited from LocationActivity as strings,
     * so a longitude of 120.5 is sent as "120.5".
     */
    private void selectPileNumRoad() {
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
                repairLogic.pileNOByUserLocation(currentContract.getContractId(), currentRoad.getRoadId(), "" + longitude, "" + latitude);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Diseases are queried by the current repair type key and contract id, so the list changes
     * when either changes.
     */
    private void selectDisease() {
        try {
            if (currentContract == null || TextUtils.isEmpty(currentContract.getContractId())) {
                showToast(getString(R.string.contract_id_null));
                return;
            }
            showProgress(getString(R.string.loading_text));
            repairLogic.getToRepairDiseaseInfo(currentType.getTypeKey(), currentContract.getContractId());
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * Second-level projects are fetched for the chosen first-level id, so the first level must be
     * picked before this row works.
     */
    private void selectProject() {
        try {
            if (TextUtils.isEmpty(currentFirstProjectId)) {
                showToast("请选择维修项目");
                return;
            }
            showProgress(getString(R.string.loading_text));
            repairLogic.getSecongProjectList(currentFirstProjectId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type key "13" offers BY/GH and any other key offers 200/300; the "1" tag makes the pick
     * return as a first-level ProjectEvent.
     */
    private void selectFirstProject() {
        try {
            if (currentType == null || currentType.getTypeKey() == null) {
                showToast("请选择维修类别");
                return;
            }
            if (currentType.getTypeKey().equals(String.valueOf(13))) {
                showProjectListDialog("1", mFirstProjectOneList);
            } else {
                showProjectListDialog("1", mFirstProjectTwoList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshView(boolean isRefresh) {
        // With isRefresh true, the contract list must be non-empty, because element 0 is taken
        // from it; a first contract without roads leaves the road unchosen.
        if (isRefresh) {
            currentContract = mContractList.getContractList().get(0);
            if (currentContract.getRoadList() != null && !currentContract.getRoadList().isEmpty()) {
                currentRoad = currentContract.getRoadList().get(0);
                repairRoad.setText(currentRoad.getRoadName());
            }
        }
        // With isRefresh false this only redraws the contract text from currentContract; the
        // serial-number row shows the contract number as well.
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

    /**
     * Key "11" shows the toll-station rows, hides the disease row and enables the road, location,
     * direction and pile rows with their arrows so they can be picked by hand. Other keys show the
     * disease row and disable those rows, since picking a disease fills them. Key "13" also shows
     * the second-level project row.
     */
    private void refreshTollGateView(TypeInfo typeInfo) {
        typeInfo1 = typeInfo;
        if (typeInfo.getTypeKey().equals("11")) {
            repair_tollGate_rl.setVisibility(View.VISIBLE);
            repair_tollGate_line_view1.setVisibility(View.VISIBLE);
            repair_tollGate_line_view2.setVisibility(View.VISIBLE);
            repair_tollGate_datetime_rl.setVisibility(View.VISIBLE);
            diseaseRl.setVisibility(View.GONE);
            diseaseLine.setVisibility(View.GONE);
            second_project.setVisibility(View.GONE);
            showRightImg(View.VISIBLE);
            setDiseaseDetailLayoutClickable(true);
        } else {
            repair_tollGate_rl.setVisibility(View.GONE);
            repair_tollGate_line_view1.setVisibility(View.GONE);
            repair_tollGate_line_view2.setVisibility(View.GONE);
            repair_tollGate_datetime_rl.setVisibility(View.GONE);
            diseaseRl.setVisibility(View.VISIBLE);
            diseaseLine.setVisibility(View.VISIBLE);
            if (typeInfo.getTypeKey().equals("13")) {
                second_project.setVisibility(View.VISIBLE);
            } else {
                second_project.setVisibility(View.GONE);
            }
            showRightImg(View.INVISIBLE);
            setDiseaseDetailLayoutClickable(false);
        }
        // Everything that depended on the previous type is cleared, including the cached contract
        // list, so contracts, roads, piles, projects and diseases must be picked again.
        mContractList = new ContractListInfo();
        currentContract = new ContractInfo();
        currentFirstProjectId = "";
        currentSecondProjectId = "";

        contractId.setText("");
        contractName.setText("");
        currentRoad = new RoadInfo();
        mPileNoList = new ArrayList<>();
        refreshView(false);
        currentPileName = "";
        repairLocation.setText("");
        repairRoadDirection.setText("");
        repairPileNum.setText("");
        repairRoad.setText("");
        mTvDisease.setText("");
        repairProjectText.setText("");
        repair_project_second_text.setText("");
        diseaseList.clear();
        mDiseaseAdapter.setDataSource(diseaseList);
        mDiseaseAdapter.notifyDataSetChanged();
        editOtherPos.setText("");
    }

    /**
     * The arrows mark the rows that accept taps, and setDiseaseDetailLayoutClickable is called
     * with the matching state.
     */
    public void showRightImg(int visibility) {
        imgRoadRepair.setVisibility(visibility);
        imgRepairRoadDirection.setVisibility(visibility);
        imgRepairLoaction.setVisibility(visibility);
        imgRepairPileNum.setVisibility(visibility);
    }

    public void setDiseaseDetailLayoutClickable(boolean clickable) {
        layoutRepairRoad.setClickable(clickable);
        layoutRepairLocation.setClickable(clickable);
        layoutRepairDirection.setClickable(clickable);
        layoutRepairPileNum.setClickable(clickable);
    }

    private DiseaseListAdapter mDiseaseAdapter;

    /**
     * The reply is stored in the cache named by the current mDataType and its dialog opened; when
     * mDataType is none of 7, 4, 5 or 13, the list is dropped.
     */
    private void getDictionaryTypeList(Message message) {
        if (checkResponse(message)) {
            try {
                InfoResult result = (InfoResult) message.obj;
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
     * A null result or data leaves the previous list and opens no dialog.
     */
    private void getDiseaseList(Message message) {
        if (checkResponse(message)) {
            try {
                InfoResult result = (InfoResult) message.obj;
                if (result != null && result.getData() != null) {
                    allDiseaseList = (List<DiseaseInfo>) result.getData();
                    showDiseaseDoialog(allDiseaseList);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The "2" tag makes the pick come back as a second-level ProjectEvent.
     */
    private void getProjectList(Message message) {
        if (checkResponse(message)) {
            try {
                InfoResult result = (InfoResult) message.obj;
                if (result.getData() != null) {
                    mProjectList = (List<ProjectInfo>) result.getData();
                    showProjectListDialog("2", mProjectList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks run in a fixed order and the first missing field shows its toast and stops the
     * submit, so the user is told about one problem at a time.
     */
    private void startPepair() {
        if(currentContract!=null){
            if (TextUtils.isEmpty(currentContract.getContractId())) {
                showToast(getString(R.string.patrol_entry_select_contract_error));
                return;
            }
        }else{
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
        // The id list is rebuilt from diseaseList on every attempt, so it is empty when
        // diseaseList is empty.
        diseaseIdList.clear();
        if (diseaseList.size() > 0) {
            for (DiseaseInfo info : diseaseList) {
                diseaseIdList.add(info.getDiseaseId());
            }
        }
        // Type key 11 needs a pile number or free-text position, a toll-station entrance and a
        // time; every other type needs at least one chosen disease instead.
        if (currentType != null && currentType.getTypeKey().equals("11")) {
            if(TextUtils.isEmpty(currentPileName)&&TextUtils.isEmpty(editOtherPos.getText().toString())){
                showToast("请选择桩号或者填写位置");
                return;
            }
            if (tollGateEntranceKey == null) {
                showToast("请选择维修进站口");
                return;
            }
            entranceDate = repair_tollGate_datetime_tv.getText().toString().trim();
            if (TextUtils.isEmpty(entranceDate)) {
                showToast("请选择维修进站口时间");
                return;
            }
        } else {
            if (diseaseIdList.size() < 1) {
                showToast("请选择病害");
                return;
            }
        }
        // When the crew section is visible, people, vehicles and devices must all have been
        // scanned. When it is hidden, the logged-in user becomes the only person, and a device "1"
        // and a fixed car entry are added to empty lists.
        if (layoutRepairContent.getVisibility() == View.VISIBLE) {
            if (currentUserIdList.size() < 1) {
                showToast(getString(R.string.pepair_work_cUserNameList_error));
                return;
            }
            if (currentCarList.size() < 1) {
                showToast(getString(R.string.pepair_work_deviceList_error));
                return;
            }
            if (currentVideo.size() < 1) {
                showToast(getString(R.string.pepair_work_deviceId_error));
                return;
            }
        } else {
            UserInfo userInfo = MyDroid.getsInstance().getUserInfo();
            currentUserIdList.clear();
            currentUserIdList.add(userInfo.getuId());
            if (currentDeviceList.isEmpty()) {
                currentDeviceList.add("1");
            }
            if (currentCarList.isEmpty()) {
                currentCarList.add("苏MN5755");
            }
        }
        // The first-level project is required unless the contract's getOldNewProject() is 2, the
        // same case in which onContractEventEvent hides the project row.
        if (TextUtils.isEmpty(currentFirstProjectId)&&currentContract.getOldNewProject()!=2) {
            showToast(getString(R.string.pepair_work_project_list));
            return;
        }
        // The second level is required only when its row is visible, which refreshTollGateView
        // allows for type key 13.
        if (second_project.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(currentSecondProjectId)) {
                showToast(getString(R.string.pepair_work_second_project_list));
                return;
            }
        }
        if(TextUtils.isEmpty(etDeviceAndMaterial.getText().toString())){
            showToast("请输入施工设备和材料");
            return;
        }

        // Both images must have been uploaded, that is, no longer the "head" sentinel.
        if (controlImage.equals("head")) {
            showToast(getString(R.string.pepair_work_controlImage_error));
            return;
        }

        if (willRepairImage.equals("head")) {
            showToast(getString(R.string.pepair_work_willRepairImage_error));
            return;
        }
        // Rebuilt from every scanned batch at each attempt, so batches [[3, 4], [7]] become the
        // ids "3", "4" and "7".
        currentDeviceList.clear();
        for (List<VideoInfo> videoInfos : currentVideo) {
            for (VideoInfo videoInfo : videoInfos) {
                currentDeviceList.add(String.valueOf(videoInfo.getId()));
            }
        }
        showProgress(getString(R.string.loading_text));
        // The last argument is "1" when the other-position box is empty and "0" when it has text.
        repairLogic.createRepair(currentContract.getContractId(),currentRoad.getRoadId(),"" + currentType.getTypeKey(),currentDirectional,currentPileName,currentRoadWay,currentFirstProjectId,
                currentSecondProjectId,controlImage,willRepairImage,tollGateEntranceKey,entranceDate,diseaseIdList,currentUserIdList,currentCarList,currentDeviceList,
                weatherType,etDeviceAndMaterial.getText().toString(),editOtherPos.getText().toString(),TextUtils.isEmpty(editOtherPos.getText().toString())?"1":"0");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContractEventEvent(ContractEvent event) {
        if (event.getType().equals("4")) {
            currentContract = event.getData();

            contractId.setText(currentContract.getContractNO());
            contractName.setText(currentContract.getContractName());

            currentRoad = new RoadInfo();
            mPileNoList = new ArrayList<>();
            refreshView(false);
            currentPileName = "";
            repairPileNum.setText("");
            repairRoad.setText("");
            mTvDisease.setText("");
            diseaseList.clear();
            mDiseaseAdapter.setDataSource(diseaseList);
            mDiseaseAdapter.notifyDataSetChanged();

            if(currentContract.getOldNewProject()==2){
                repair_project_view.setVisibility(View.GONE);
            }else{
                repair_project_view.setVisibility(View.VISIBLE);
            }

            if (typeInfo1.getTypeKey().equals("13")) {
                second_project.setVisibility(View.VISIBLE);
            } else {
                second_project.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiseaseEvent(DiseaseEvent event) {
        if (event.getType().equals("3") && event.getData().size() > 0) {
            List<DiseaseInfo> dList = event.getData();
            DiseaseInfo data = dList.get(0);
            diseaseList.add(data);
            TypeInfo diseaseType = data.getDiseaseType();
            RoadInfo diseaseRoad = data.getDiseaseRoad();
            TypeInfo diseaseLocation = data.getDiseaseLocation();
            TypeInfo diseaseDirection = data.getDiseaseDirection();
            PileNOInfo diseasePileNO = data.getDiseasePileNO();
            if (diseaseType != null)
                mTvDisease.setText(diseaseType.getTypeValue());
            // The disease's road, location, direction and pile number become the current values,
            // which is how non-toll-gate types fill those rows without picking them; currentRoad
            // is assigned even when the disease has no road.
            currentRoad = diseaseRoad;
            if (diseaseRoad != null) {
                repairRoad.setText(diseaseRoad.getRoadName());
            }
            if (diseaseLocation != null) {
                currentRoadWay = diseaseLocation.getTypeKey();
                repairLocation.setText(diseaseLocation.getTypeValue());
            }
            if (diseaseDirection != null) {
                currentDirectional = diseaseDirection.getTypeKey();
                repairRoadDirection.setText(diseaseDirection.getTypeValue());
            }
            if (diseasePileNO != null) {
                currentPileName = diseasePileNO.getPileNOName();
                repairPileNum.setText(diseasePileNO.getPileNOName());
            }

            // The ramp text goes into the other-position box with the cursor at its end; a null
            // ramp places it at 0.
            String ramp = data.getRamp();
            editOtherPos.setText(ramp);
            editOtherPos.setSelection(ramp!=null?ramp.length():0);

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTypeEvent(DictionaryTypeEvent event) {
        switch (mDataType) {
            case 7:
                currentType = event.getData();
                repairTypeContract.setText(currentType.getTypeValue());
                refreshTollGateView(currentType);
                break;
            case 4:
                currentRoadWay = event.getData().getTypeKey();
                repairLocation.setText(event.getData().getTypeValue());
                break;
            case 5:
                currentDirectional = event.getData().getTypeKey();
                repairRoadDirection.setText(event.getData().getTypeValue());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProjectTypeEvent(ProjectEvent event) {
        if (event.getType().equals("1")) {
            currentFirstProjectId = event.getData().getProjectId();
            repairProjectText.setText(event.getData().getProjectName());
            Log.d("ZTC", "Key:" + currentFirstProjectId + "\t value:" + event.getData().getProjectName());
        } else if (event.getType().equals("2")) {
            currentSecondProjectId = event.getData().getProjectId();
            repair_project_second_text.setText(event.getData().getProjectName());
            Log.d("TAG", "Key:" + currentSecondProjectId + "\t value:" + event.getData().getProjectName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZxingEvent(ZxingEvent event) {
        try {
            if (event.getType().equals("5")) {
                boolean isHave = false;
                for (int i = 0; i < currentUserIdList.size(); i++) {
                    if (currentUserIdList.get(i).equals(event.getUserInfo().getuId()))
                        isHave = true;
                }
                if (isHave) {
                    return;
                }
                currentUserIdList.add(event.getUserInfo().getuId());
                currentUserName.add(event.getUserInfo().getUserName());
                mHAdapter = new PatrolEntryAdapter(this, currentUserName);
                mHAdapter.setOnItemClickListener(new PatrolEntryAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // Removal by position keeps the id list and the adapter's name list
                        // aligned.
                        currentUserIdList.remove(position);
                        mHAdapter.remove(position);
                    }
                });
                StaggeredGridLayoutManager layoutManager1 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
                repairPersonnelText.setLayoutManager(layoutManager1);
                mHAdapter.setHasStableIds(true);
                repairPersonnelText.setAdapter(mHAdapter);
            } else if (event.getType().equals("6")) {
                boolean isHave = false;
                for (int i = 0; i < currentCarList.size(); i++) {
                    if (currentCarList.get(i).equals(event.getCarNo()))
                        isHave = true;
                }
                if (isHave) {
                    return;
                }
                currentCarList.add(event.getCarNo());

                currentCar.add(event.getCarNo());
                m1Adapter = new PatrolEntryAdapter(this, currentCar);
                m1Adapter.setOnItemClickListener(new PatrolEntryAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        currentCarList.remove(position);
                        m1Adapter.remove(position);
                    }
                });
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
                repairEquipmentText.setLayoutManager(layoutManager);
                m1Adapter.setHasStableIds(true);
                repairEquipmentText.setAdapter(m1Adapter);

            } else if (event.getType().equals("8")) {
                // A new batch is rejected whole when any of its devices matches an existing one:
                // with [[3, 4]] already added, scanning [4, 9] adds nothing, not even 9.
                List<VideoInfo> videoInfos = event.getVideoInfos();
                boolean isHave = false;
                for (int i = 0; i < currentVideo.size(); i++) {
                    List<VideoInfo> videoInfos1 = currentVideo.get(i);
                    // 已添加的每台设备都与新扫描的设备比较
                    for (VideoInfo existing : videoInfos1) {
                        for (int j = 0; j < videoInfos.size(); j++) {
                            if (existing.getId() == videoInfos.get(j).getId()) {
                                isHave = true;
                            }
                        }
                    }
                }
                if (isHave) {
                    return;
                }
                currentVideo.add(videoInfos);
                patrolEntryDeviceAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so a destroyed activity no longer receives selection
        // events.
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
     * The dialog is shown before its content is set and sized, at 90% of the screen width, so a
     * 1080 px screen gives a 972 px dialog. The camera button passes 1 and the album button 0 as
     * the third argument to CapturePhotoHelper.
     */
    public void showDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.select_pic_dialog_view, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int) (screenWidth * 0.9);
        dialogWindow.setAttributes(lp);
        Button btnPhotograph = (Button) dialog.findViewById(R.id.dialog_pai_zhao);
        Button btnAlbum = (Button) dialog.findViewById(R.id.dialog_xiangce);
        btnPhotograph.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                photoHelper = new CapturePhotoHelper();
                photoHelper.onClick(getTakePhoto(), true, 1, 1, false);
            }
        });
        btnAlbum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                photoHelper = new CapturePhotoHelper();
                photoHelper.onClick(getTakePhoto(), true, 0, 1, false);
            }
        });
    }

    /**
     * Tag "4" is echoed back in ContractEvent; the size is the screen width minus 100 px by three
     * fifths of the height, so a 1080 × 1920 screen gives 980 × 1152.
     */
    public void toContractDoialog(List<ContractInfo> mData) {
        mContractSelectDialog = new ContractSelectDialog(this, "4", mData);
        mContractSelectDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
        mContractSelectDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 3 / 5;
        mContractSelectDialog.show();
    }

    /**
     * Tag "1" is passed to the dictionary dialog, but onTypeEvent decides by mDataType; the height
     * is two fifths of the screen, 768 px on a 1920 px screen.
     */
    public void toDoialog(List<TypeInfo> mData, String title) {
        DictionaryTypeListDialog dialog = new DictionaryTypeListDialog(this, "1", title, mData);
        dialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
        dialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 2 / 5;
        dialog.show();
    }

    /**
     * The selection is reported straight to onDepartmentItemClick through the listener, not
     * through EventBus.
     */
    public void toTollStationDialog(List<TypeInfo> mData) {
        SelectTollStationDialog tollStationDialog = new SelectTollStationDialog(this, mData);
        tollStationDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
        tollStationDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 2 / 5;
        tollStationDialog.setOnDepartmentItemClick(this);
        tollStationDialog.show();
    }

    /**
     * A contract with no road list shows the contract toast instead; tag "1" is the one
     * onRoadItemClick accepts.
     */
    public void showLoadDoialog() {
        if(currentContract.getRoadList()==null){
            showToast(getString(R.string.contract_id_null));
            return;
        }
        RoadListDialog roadListDialog = new RoadListDialog(this, "1", currentContract.getRoadList());
        roadListDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
        roadListDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 3 / 5;
        roadListDialog.setOnRoadItemClick(this);
        roadListDialog.show();
    }

    /**
     * After the warning is dismissed, the disease dialog opens with the list given here.
     */
    public void showNoMeasurePileNO(final List<DiseaseInfo> diseaseList) {
        AlertDialogUtils.show(this, "提示", "此路段下没有测量的基础桩号数据，请及时测量入库！", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDiseaseDoialog(diseaseList);
            }
        });
    }

    /**
     * Tag "3" is the one onDiseaseEvent accepts.
     */
    public void showDiseaseDoialog(List<DiseaseInfo> diseaseList) {
        SingleDiseaseSelectDialog dialog = new SingleDiseaseSelectDialog(this, "3", diseaseList);
        dialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
        dialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 3 / 5;
        dialog.show();
    }

    /**
     * The pick is reported to onPileNoOnItemClick; the dialog keeps its own default size.
     */
    public void showPileNoDialog(List<PileNOInfo> diseaseList) {
        SelectPileNoDialog dialog = new SelectPileNoDialog(this, diseaseList);
        dialog.setOnPileNoItemClick(this);
        dialog.show();
    }

    @Override
    public void onPileNoOnItemClick(PileNOInfo info) {
        currentPileName = info.getPileNOName();
        repairPileNum.setText(info.getPileNOName());
        diseaseList.clear();
        mDiseaseAdapter.notifyDataSetChanged();
    }

    /**
     * The type tag, "1" or "2", is echoed in ProjectEvent and decides which project level the pick
     * fills.
     */
    public void showProjectListDialog(String type, List<ProjectInfo> mData) {
        ProjectListDialog dialog = new ProjectListDialog(this, type, mData);
        dialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
        dialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 3 / 5;
        dialog.show();
    }

    //时间选取控件
    public void setTimePickView(final TextView t) {
        TimePickerView pvCustomTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // MyUtil.compareData compares the current time with the picked date; when it
                // returns true the date is written to t in "yyyy-MM-dd HH:mm" format, otherwise t
                // is left unchanged and a toast is shown. The boolean array turns off only the
                // seconds wheel.
                Date date1 = new Date();
                boolean isTrue = MyUtil.compareData(date1, date);
                if (isTrue) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    t.setText(sdf.format(date));
                } else {
                    showToast("选择的日期不能大于当前的日期，请重新选择！");
                }
            }
        }).setType(new boolean[]{true, true, true, true, true, false}).setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentSize(16)
                .setTitleSize(18)//标题文字大小
                .setTitleText("选择时间")//标题文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(getResources().getColor(R.color.main_blue))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.patrol_entry_left))//取消按钮文字颜色
                .setTitleBgColor(0xFFFFFFFF)//标题背景颜色
                .setBgColor(0xFFFFFFFF)//滚轮背景颜色
                .setLabel("", "", "", "", "", "")
                .isDialog(true)//是否显示为对话框样式
                .build();
        pvCustomTime.show();
    }

    /**
     * Camera and external-storage write are requested together, and isCamera records the outcome,
     * false when any is denied.
     */
    public void isAudioPermissions() {
        Acp.getInstance(NewRepairWorkActivity.this).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).build()
                , new AcpListener() {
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
    //选择收费站后的回调方法
    @Override
    public void onDepartmentItemClick(TypeInfo info) {
        // Only the key is kept for submission; the visible text shows the station's value.
        tollGateEntranceKey = info.getTypeKey();
        repair_tollGate_entrance_tv.setText(info.getTypeValue());
    }

    @Override
    public void onRoadItemClick(String type, int position) {
        // Only tag "1" from showLoadDoialog is handled; a new road invalidates the cached pile
        // numbers, the chosen pile and the diseases.
        if ("1".equals(type)) {
            currentRoad = currentContract.getRoadList().get(position);
            mPileNoList = new ArrayList<>();
            repairRoad.setText(currentRoad.getRoadName());
            currentPileName = "";
            repairPileNum.setText("");
            mTvDisease.setText("");
            diseaseList.clear();
            mDiseaseAdapter.setDataSource(diseaseList);
            mDiseaseAdapter.notifyDataSetChanged();
        }
    }
}
