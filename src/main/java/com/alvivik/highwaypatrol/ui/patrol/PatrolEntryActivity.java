/*
 * Collects the inputs for starting a patrol or inspection run and, once the server accepts it,
 * opens TrajectoryActivity. Setup reads jumpType and an optional CheckInfo from the intent,
 * requests camera and storage permission, loads the contract list through PatrolLogic and shows
 * the cached weather. Selections arrive asynchronously: the contract and patrol type come through
 * EventBus events, and people, cars and devices come through ZxingEvent from the scan screen, each
 * appended to the current-* lists after a duplicate check. startPatrol validates those lists,
 * goToTrajecttory sends startChecking, and onResponse turns the getStartChecking reply into a
 * CheckInfo and launches the map screen. The EventBus registration made in onCreate is undone in
 * onDestroy.
 */
package com.alvivik.highwaypatrol.ui.patrol;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.framework.ui.activity.annotations.event.OnClick;
import com.android.baseline.util.KVDBHelper;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.ContractEvent;
import com.alvivik.highwaypatrol.api.even.DictionaryTypeEvent;
import com.alvivik.highwaypatrol.api.even.ZxingEvent;
import com.alvivik.highwaypatrol.constants.Constants;
import com.alvivik.highwaypatrol.listener.OnItemClickListener;
import com.alvivik.highwaypatrol.logic.dictionary.DictionaryLogic;
import com.alvivik.highwaypatrol.logic.patrol.PatrolLogic;
import com.alvivik.highwaypatrol.model.CheckInfo;
import com.alvivik.highwaypatrol.model.ContractInfo;
import com.alvivik.highwaypatrol.model.ContractListInfo;
import com.alvivik.highwaypatrol.model.RoadInfo;
import com.alvivik.highwaypatrol.model.StartCheckingInfo;
import com.alvivik.highwaypatrol.model.TypeInfo;
import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.model.VideoInfo;
import com.alvivik.highwaypatrol.server.ServerIP;
import com.alvivik.highwaypatrol.ui.ScanNewActivity;
import com.alvivik.highwaypatrol.ui.check.activity.TrajectoryActivity;
import com.alvivik.highwaypatrol.ui.home.adapter.PatrolEntryAdapter;
import com.alvivik.highwaypatrol.ui.home.adapter.PatrolEntryDeviceAdapter;
import com.alvivik.highwaypatrol.ui.patrol.adapter.PatrolRoadAdapter;
import com.alvivik.highwaypatrol.ui.view.dialog.ContractSelectDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.DictionaryTypeListDialog;
import com.alvivik.highwaypatrol.util.AlertDialogUtils;
import com.alvivik.highwaypatrol.util.ClickEventUtils;
import com.alvivik.highwaypatrol.util.MyUtil;
import com.alvivik.highwaypatrol.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：巡察（巡检）录入
 */
public class PatrolEntryActivity extends BasicActivity implements View.OnClickListener {
    private String TAG = PatrolEntryActivity.class.getName();
    private PatrolLogic patrolLogic;

    @ViewInject(R.id.tv_direction)
    private TextView serialNumber;
    @ViewInject(R.id.contract_serial_number_text)
    private TextView contractSerialNumber;

    @ViewInject(R.id.road_xrv)
    private XRecyclerView roadRecyclerView;

    @ViewInject(R.id.patrol_type_view)
    private RelativeLayout patrolType;

    @ViewInject(R.id.patrol_type_contract)
    private TextView patrolTypeContract;

    @ViewInject(R.id.weather_text)
    private TextView weatherText;

    @ViewInject(R.id.contract_detail_view)
    private LinearLayout contractDetailView;

    @ViewInject(R.id.weather_view)
    private RelativeLayout weatherView;

    /**
     * Null until a DictionaryTypeEvent arrives; startPatrol refuses to continue while it is null,
     * and goToTrajecttory sends its type key.
     */
    private TypeInfo currentType;
    /**
     * Null until the first getContractList reply; it supplies the list for the contract dialog and
     * the check number sent with startChecking and stored in CheckInfo.
     */
    private ContractListInfo mContractList;
    private DictionaryLogic dictionaryLogic;

    /**
     * Written only by the Acp callbacks in isAudioPermissions; the three scan buttons open the
     * scanner only while it is true.
     */
    private boolean isCamera;

    @ViewInject(R.id.contract_name)
    private TextView contractName;

    @ViewInject(R.id.contract_id)
    private TextView contractId;

    @ViewInject(R.id.patrol_personnel_tv)
    private TextView patrolPersonnelTv;

    @ViewInject(R.id.patrol_car_tv)
    private TextView patrolCarTv;

    @ViewInject(R.id.patrol_road_tv)
    private TextView patrolRoadTv;

    @ViewInject(R.id.patrol_type_tv)
    private TextView patrolTypeTv;

    @ViewInject(R.id.patrol_log)
    private TextView patrolLog;

    @ViewInject(R.id.start_tv)
    private TextView startTv;

    @ViewInject(R.id.maintain_unit_text)
    private TextView maintainUnit;

    @ViewInject(R.id.manage_unit_text)
    private TextView manageUnit;

    private PatrolRoadAdapter mAdapter;

    private PatrolEntryAdapter m1Adapter;

    private PatrolEntryAdapter mHAdapter;

    @ViewInject(R.id.patrol_personnel_recycler)
    private RecyclerView patrol_personnel_recycler;

    @ViewInject(R.id.patrol_car_text)
    private RecyclerView patrolCarText;

    private PatrolEntryDeviceAdapter patrolEntryDeviceAdapter;
    @ViewInject(R.id.repair_device_text)
    private RecyclerView repairDeviceText;

    private ContractSelectDialog mContractSelectDialog;
    private DictionaryTypeListDialog mPatrolTypeListDialog;

    @ViewInject(R.id.repair_device_view)
    private RelativeLayout repair_device_view;

    private KVDBHelper kvdbHelper;

    @ViewInject(R.id.start_patrol_button)
    private LinearLayout startPatrolButton;
    /**
     * Both are copied from the application's cached weather; if either stays empty, startPatrol
     * asks for confirmation before starting.
     */
    private String weatherType;
    private String temperature;

    private String allCurrentUserName;
    private List<String> currentUserName = new ArrayList<>();//当前巡察人员
    private List<String> currentCar = new ArrayList<>();//当前巡察车辆

    /**
     * Each element is the VideoInfo list from one device scan, so the device adapter shows and
     * removes whole groups, and goToTrajecttory flattens them to ids.
     */
    private List<List<VideoInfo>> currentVideo = new ArrayList<>();//当前巡察设备
    private List<TypeInfo> mCheckTypeList = new ArrayList<>();
    private List<RoadInfo> roadList = new ArrayList<>();
    /**
     * Starts as an empty ContractInfo rather than null, so the no-selection case in startPatrol is
     * caught by the empty contract id check.
     */
    private ContractInfo currentContract = new ContractInfo();
    /**
     * Filled in step with currentUserName in onZxingEvent, so index i in both lists refers to the
     * same person.
     */
    private List<String> currentUserIdList = new ArrayList<>();//当前巡察人员id
    private List<String> currentCarNOList = new ArrayList<>();//当前巡察车辆id

    private List<String> currentDeviceList = new ArrayList<>();//当前巡察设备id

    /**
     * The value "1" is used in several roles: the argument to getContractListByPatrol, the
     * getStartChecking result code that means the contract is already under patrol, the tag passed
     * to both dialogs, and the ContractEvent type that onContractEventEvent accepts.
     */
    private static final String ALREADY_IN_INSPECTION = "1";

    /**
     * Backing list of the road adapter; initRoads refills it in place so the adapter keeps the
     * same list reference.
     */
    private List<RoadInfo> roadInfoList = new ArrayList<>();
    /**
     * Read from the intent with default 0; 1 and 2 choose the wording and trajectory mode, and 0
     * leaves the layout's own text.
     */
    private int jumpType;
    /**
     * May arrive from the intent; otherwise it is created when the server accepts the start
     * request.
     */
    private CheckInfo checkInfo;
    @ViewInject(R.id.layout_patrol_input)
    LinearLayout layoutPatrolInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any dialog or scan screen can post events, and matched by the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_patrol_entry);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        jumpType = getIntent().getIntExtra(Constants.JUMP_TYPE_INTENT_TAG, 0);
        checkInfo = (CheckInfo) getIntent().getSerializableExtra("checkInfo");

        // Requested at once so isCamera is usually set before the user taps a scan button; the
        // answer arrives asynchronously.
        isAudioPermissions();
        setTitleBar();
        // The road adapter must exist before the contract reply arrives, because refreshView calls
        // initRoads, which notifies mAdapter.
        initRecyclerView();
        dictionaryLogic = registLogic(new DictionaryLogic(this, this));
        patrolLogic = registLogic(new PatrolLogic(this, this));


        // This progress indicator is hidden in onResponse when the getContractList reply comes
        // back.
        showProgress(getString(R.string.loading_text));
        patrolLogic.getContractListByPatrol(ALREADY_IN_INSPECTION);

        // If the application has no weather, both fields stay null and startPatrol will show the
        // no-weather dialog.
        if (MyDroid.getsInstance().getWeather() != null) {
            weatherType = MyDroid.getsInstance().getWeather().getWeatherType();
            temperature = MyDroid.getsInstance().getWeather().getTemperature();
            // For temperature "25" and weatherType "晴" the label reads "25° 晴".
            weatherText.setText(temperature + "° " + weatherType);
        }

        kvdbHelper = new KVDBHelper();
        // Resets the stored patrol values before a new run: rest time 30, last upload time 0 and
        // last location 0.0, 0.0.
        kvdbHelper.putInteger("patrol_rest_time", 30);
        kvdbHelper.putLong("patrol_pre_upload_timemillis", 0L);
        kvdbHelper.putDouble("patrol_pre_location_latitude", 0.0);
        kvdbHelper.putDouble("patrol_pre_location_longitude", 0.0);


        // The adapter is bound directly to currentVideo, so onZxingEvent only has to append a
        // group and notify.
        patrolEntryDeviceAdapter = new PatrolEntryDeviceAdapter(this, currentVideo, R.layout.patrl_entry_name_list);
        patrolEntryDeviceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Removing by position drops the whole scanned group at that index, not a single
                // device.
                currentVideo.remove(position);
                patrolEntryDeviceAdapter.notifyDataSetChanged();
                patrolEntryDeviceAdapter.notifyItemRemoved(position);
            }
        });
        // A one-row horizontal staggered grid places the scanned entries side by side.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        repairDeviceText.setLayoutManager(manager);
        patrolEntryDeviceAdapter.setHasStableIds(true);
        repairDeviceText.setAdapter(patrolEntryDeviceAdapter);
        //若不需要输入人员车辆，则隐藏
        layoutPatrolInput.setVisibility(ServerIP.isGGZX() ? View.GONE : View.VISIBLE);
    }


    /**
     * @desc 初始化适配器
     */
    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        roadRecyclerView.setLayoutManager(manager);
        // Refresh and load-more are off; the list only ever shows the current contract's roads.
        roadRecyclerView.setPullRefreshEnabled(false);
        roadRecyclerView.setLoadingMoreEnabled(false);
        mAdapter = new PatrolRoadAdapter(this, roadInfoList, R.layout.patrol_cuccent_road_item);
        roadRecyclerView.setAdapter(mAdapter);
    }

    /**
     * @desc 根据巡察或巡检统一设置title以及一些固定的内容
     */
    public void setTitleBar() {
        // Only values 1 and 2 set texts; any other jumpType keeps the texts from the layout.
        if (jumpType == 2) {
            setTitleBar(true, "巡查录入", false);
            patrolTypeTv.setText("巡查类型");
            patrolLog.setText("巡查记录");
            patrolPersonnelTv.setText("巡查人员");
            patrolCarTv.setText("巡查车辆");
            patrolRoadTv.setText("巡查路段");
            startTv.setText("开始巡查");
        } else if (jumpType == 1) {
            setTitleBar(true, "巡检录入", false);
            patrolTypeTv.setText("巡检类型");
            patrolLog.setText("巡检记录");
            patrolPersonnelTv.setText("巡检人员");
            patrolCarTv.setText("巡检车辆");
            patrolRoadTv.setText("巡检路段");
            startTv.setText("开始巡检");
        }
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        // Each branch hides the progress indicator shown before its request.
        switch (msg.what) {
            case R.id.getContractList:
                hideProgress();
                getContractList(msg);
                break;
            case R.id.getDictionaryTypeList:
                hideProgress();
                getDictionaryTypeList(msg);
                break;
            case R.id.getStartChecking:
                hideProgress();
                if (checkResponse(msg)) {
                    InfoResult result = (InfoResult) msg.obj;
                    // Code "1" means the server refused because this contract is already under
                    // patrol; the server's message is shown if present, otherwise a default one,
                    // and no screen is opened.
                    if (ALREADY_IN_INSPECTION.equals(result.getCode())) {
                        showToast(StringUtil.isEmpty(result.getDesc()) ? "当前合同正在巡查中" : result.getDesc());
                        break;
                    }
                    if (result.getData() != null) {
                        // Only the contract id and road list are copied into a fresh ContractInfo
                        // for the CheckInfo passed on.
                        ContractInfo info = new ContractInfo();
                        info.setContractId(currentContract.getContractId());
                        info.setRoadList(currentContract.getRoadList());
                        if (checkInfo == null) {
                            checkInfo = new CheckInfo();
                        }
                        // On success the data is a StartCheckingInfo whose check id identifies the
                        // run that TrajectoryActivity continues.
                        checkInfo.setCheckId(((StartCheckingInfo) result.getData()).getCheckId());
                        checkInfo.setCheckNO(mContractList.getCheckNO());
                        checkInfo.setContractInfo(info);
                        Intent intent = new Intent(PatrolEntryActivity.this, TrajectoryActivity.class);
                        // jumpType 1 selects inspection mode and 2 patrol mode; any other value
                        // sends no mode extra.
                        if (jumpType == 1) {
                            intent.putExtra(Constants.JUMP_TYPE_INTENT_TAG, Constants.TRAJECTORY_CHECK);
                        } else if (jumpType == 2) {
                            intent.putExtra(Constants.JUMP_TYPE_INTENT_TAG, Constants.TRAJECTORY_PATROL);
                        }
                        intent.putExtra("checkInfo", checkInfo);
                        startActivity(intent);
                        // Finishing removes the entry form, so going back from the map screen does
                        // not return to it.
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    @OnClick({R.id.contract_detail_view, R.id.start_patrol_button, R.id.repair_device_view,
            R.id.repair_device_img, R.id.patrol_personnel_view, R.id.patrol_personnel_img,
            R.id.patrol_car_view, R.id.patrol_car_img, R.id.patrol_type_view, R.id.rl_root_view})
    public void onClick(View v) {
        // When this returns true the tap is dropped before any action runs.
        if (ClickEventUtils.needRaiseClickEvent()) {
            return;
        }
        switch (v.getId()) {
            case R.id.contract_detail_view:
                if (mContractList != null) {
                    // The tag passed here equals the ContractEvent type that onContractEventEvent
                    // accepts.
                    mContractSelectDialog = new ContractSelectDialog(PatrolEntryActivity.this, ALREADY_IN_INSPECTION, mContractList.getContractList());
                    WindowManager.LayoutParams layoutParams = mContractSelectDialog.getWindow().getAttributes();
                    // Width is screen width minus 100 pixels and height three fifths of the
                    // screen; on a 1080 x 1920 screen that gives 980 x 1152.
                    layoutParams.width = MyUtil.getScreenWidth(PatrolEntryActivity.this) - 100;
                    layoutParams.height = MyUtil.getScreenHeight(PatrolEntryActivity.this) * 3 / 5;
                    mContractSelectDialog.show();
                }
                break;
            case R.id.start_patrol_button:
                startPatrol();
                break;
            case R.id.repair_device_view:
            case R.id.repair_device_img:
                // Without permission a toast is shown and permission requested again; the user has
                // to tap once more after granting.
                if (isCamera) {
                    // Code "8" is the ZxingEvent type that onZxingEvent handles as a list of
                    // VideoInfo devices.
                    toZxing("8");
                } else {
                    showToast("请打开相机和存储权限");
                    isAudioPermissions();
                }
                break;
            case R.id.patrol_personnel_view:
            case R.id.patrol_personnel_img:
                if (isCamera) {
                    // Code "1" is handled in onZxingEvent as a scanned user.
                    toZxing("1");
                } else {
                    showToast("请打开相机和存储权限");
                    isAudioPermissions();
                }
                break;
            case R.id.patrol_car_view:
            case R.id.patrol_car_img:
                if (isCamera) {
                    // Code "2" is handled in onZxingEvent as a scanned car number.
                    toZxing("2");
                } else {
                    showToast("请打开相机和存储权限");
                    isAudioPermissions();
                }
                break;
            case R.id.patrol_type_view:
                selectTypeCheck();
                break;
            case R.id.rl_root_view:
                hideSoftKeyBoard();
                break;
        }
    }

    /**
     * @desc 开始巡察
     */
    private void startPatrol() {
        // Checks run in order: contract id, type, then, when inputs are visible, people, cars and
        // devices; the first failure shows a toast and stops.
        if (currentContract != null) {
            if (TextUtils.isEmpty(currentContract.getContractId())) {
                showToast(getString(R.string.patrol_entry_select_contract_error));
                return;
            }

            if (currentType == null) {
                showToast(getString(R.string.patrol_entry_type_error));
                return;
            }

            //隐藏了则不验证
            if (layoutPatrolInput.getVisibility() == View.VISIBLE) {
                if (currentUserIdList.size() < 1) {
                    showToast(getString(R.string.patrol_entry_cUserNameList_error));
                    return;
                }
                if (currentCarNOList.size() < 1) {
                    showToast(getString(R.string.patrol_entry_carNOList_error));
                    return;
                }
                if (currentVideo.size() < 1) {
                    showToast(getString(R.string.pepair_work_deviceId_error));
                    return;
                }
            } else {
                //如果不需要输入人员，则需要添加自己。否则无人员信息
                UserInfo userInfo = MyDroid.getsInstance().getUserInfo();
                // With inputs hidden, the logged-in user's id is added once so the request still
                // names a patrol person; the contains check avoids duplicates on repeated taps.
                if (!currentUserIdList.contains(userInfo.getuId())) {
                    currentUserIdList.add(userInfo.getuId());
                }
            }

            // Both weather values present leads straight to the request; otherwise the user
            // confirms starting without weather first.
            if (!(TextUtils.isEmpty(weatherType)) && !(TextUtils.isEmpty(temperature))) {
                goToTrajecttory();
            } else {
                getNoneWeatherDialog();
            }
        } else {
            showToast(getString(R.string.patrol_entry_select_contract_error));
        }
    }

    /**
     * @desc 跳转到地图页面
     */
    private void goToTrajecttory() {
        showProgress(getString(R.string.loading_text));
        // Cleared first so repeated attempts, such as after an "already under patrol" reply, do
        // not pile up ids.
        currentDeviceList.clear();
        // Flattens the groups: [[id 3, id 5], [id 9]] becomes ["3", "5", "9"].
        for (List<VideoInfo> videoInfoList : currentVideo) {
            for (VideoInfo videoInfo : videoInfoList) {
                currentDeviceList.add(String.valueOf(videoInfo.getId()));
            }
        }

        StringBuilder userNameStringBuilder = new StringBuilder();
        //姓名组装
        for (String name : currentUserName) {
            userNameStringBuilder.append(name + ",");
        }
        // Strips the trailing comma: names A and B build "A,B," and end as "A,B"; with no names
        // the string stays empty.
        if (!currentUserName.isEmpty()) {
            userNameStringBuilder.delete(userNameStringBuilder.length() - 1, userNameStringBuilder.length());
        }
        // The first argument is "1" for jumpType 1 and "0" otherwise; the reply comes back in
        // onResponse under getStartChecking.
        patrolLogic.startChecking(jumpType == 1 ? "1" : "0", currentContract.getContractId(), "", currentType.getTypeKey(), mContractList.getCheckNO(),
                weatherType, temperature,
                currentUserIdList, currentCarNOList, currentDeviceList, currentContract.getRailWay(), userNameStringBuilder.toString());
    }


    /**
     * @desc 获取天气失败dialog
     */
    private void getNoneWeatherDialog() {
        // The first listener only closes the dialog; the second closes it and proceeds with
        // goToTrajecttory without weather.
        AlertDialogUtils.show(this, "提示", "天气情况未获取到，可能未打开定位权限，确认继续吗？",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        goToTrajecttory();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContractEventEvent(ContractEvent contractEvent) {
        // Events with null data are ignored, and only events whose type is "1" replace the
        // contract.
        if (contractEvent.getData() != null) {
            if (contractEvent.getType().equals(ALREADY_IN_INSPECTION)) {
                currentContract = contractEvent.getData();
                // refreshView(false) keeps the contract from the event instead of resetting to the
                // first list entry.
                refreshView(false);
            }
        }
    }

    /**
     * 类型选择回调
     *
     * @param dictionaryEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPatrolTypeEvent(DictionaryTypeEvent dictionaryEvent) {
        if (dictionaryEvent.getData() != null) {
            // The stored TypeInfo supplies the type key sent in goToTrajecttory, and its value is
            // shown on screen.
            currentType = dictionaryEvent.getData();
            patrolTypeContract.setText(dictionaryEvent.getData().getTypeValue());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZxingEvent(ZxingEvent tagEvent) {
        // A scanned user whose uId is already in currentUserIdList is ignored.
        if (tagEvent.getType().equals("1")) {
            boolean isUserExist = false;
            for (int i = 0; i < currentUserIdList.size(); i++) {
                if (currentUserIdList.get(i).equals(tagEvent.getUserInfo().getuId())) {
                    isUserExist = true;
                }
            }
            if (isUserExist) {
                return;
            } else {
                currentUserIdList.add(tagEvent.getUserInfo().getuId());
                currentUserName.add(tagEvent.getUserInfo().getUserName());
            }
            // The adapter is rebuilt and reattached on every new scan rather than notified.
            mHAdapter = new PatrolEntryAdapter(this, currentUserName);
            mHAdapter.setOnItemClickListener(new PatrolEntryAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Removes the id at the tapped position so currentUserIdList stays aligned
                    // with the names shown.
                    currentUserIdList.remove(position);
                    mHAdapter.remove(position);
                }
            });
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
            patrol_personnel_recycler.setLayoutManager(manager);
            mHAdapter.setHasStableIds(true);
            patrol_personnel_recycler.setAdapter(mHAdapter);
        } else if (tagEvent.getType().equals("2")) {
            // A car number already in currentCarNOList is ignored; a new one is appended to both
            // currentCarNOList and currentCar.
            boolean isCarExist = false;
            for (int i = 0; i < currentCarNOList.size(); i++) {
                if (currentCarNOList.get(i).equals(tagEvent.getCarNo())) {
                    isCarExist = true;
                }
            }
            if (isCarExist) {
                return;
            } else {
                currentCarNOList.add(tagEvent.getCarNo());
                currentCar.add(tagEvent.getCarNo());
            }
            m1Adapter = new PatrolEntryAdapter(this, currentCar);
            m1Adapter.setOnItemClickListener(new PatrolEntryAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Removes the car number at the tapped position so currentCarNOList stays
                    // aligned with the displayed entries.
                    currentCarNOList.remove(position);
                    m1Adapter.remove(position);
                }
            });
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
            patrolCarText.setLayoutManager(manager);
            m1Adapter.setHasStableIds(true);
            patrolCarText.setAdapter(m1Adapter);
        } else if (tagEvent.getType().equals("8")) {
            // The whole scanned group is rejected if any of its ids matches any device already
            // held: held ids 3 and 5 with a scan of 5 and 7 adds nothing, so 7 is dropped too.
            List<VideoInfo> videoInfos = tagEvent.getVideoInfos();
            boolean isDeviceExist = false;
            for (int i = 0; i < currentVideo.size(); i++) {
                List<VideoInfo> videoInfoList = currentVideo.get(i);
                for (int k = 0; k < videoInfoList.size(); k++) {
                    for (int j = 0; j < videoInfos.size(); j++) {
                        if (videoInfoList.get(k).getId() == videoInfos.get(j).getId()) {
                            isDeviceExist = true;
                        }
                    }
                }
            }
            if (isDeviceExist) {
                return;
            }
            // Added as one group; since the adapter is bound to currentVideo, a notify is enough
            // to show it.
            currentVideo.add(videoInfos);
            patrolEntryDeviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 跳转到扫码页面
     *
     * @param type
     */
    public void toZxing(String type) {
        // The type string tells ScanNewActivity what is being scanned; the same codes are matched
        // in onZxingEvent.
        Intent intent = new Intent(this, ScanNewActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * 选择类型
     */
    private void selectTypeCheck() {
        try {
            // Once the type list has been fetched it is reused, so later taps open the dialog
            // without a request; otherwise the dialog opens from getDictionaryTypeList after the
            // reply.
            if (mCheckTypeList.size() > 0) {
                toDoialog(mCheckTypeList);
            } else {
                dictionaryLogic.getDictionaryTypeList(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param msg
     * @desc 获取合同列表
     */
    private void getContractList(Message msg) {
        if (checkResponse(msg)) {
            try {
                InfoResult info = (InfoResult) msg.obj;
                ContractListInfo contractListInfo;
                contractListInfo = (ContractListInfo) info.getData();
                // Kept for the contract dialog and for the check number used when starting.
                mContractList = contractListInfo;
                //刷新页面
                refreshView(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 刷新页面
     */
    private void refreshView(boolean isLoad) {


        // On the initial load the first contract in the list becomes current; after a selection,
        // isLoad is false and the chosen contract stays.
        if (isLoad && mContractList != null && mContractList.getContractList() != null) {
            currentContract = mContractList.getContractList().get(0);
        }

        if (currentContract != null) {
            // The contract number is shown in two places, and the check number comes from the
            // whole list rather than the contract.
            contractId.setText(currentContract.getContractNO());
            serialNumber.setText(mContractList.getCheckNO());
            contractName.setText(currentContract.getContractName());
            maintainUnit.setText(currentContract.getContractMUnit());
            manageUnit.setText(currentContract.getManagement());
            contractSerialNumber.setText(currentContract.getContractNO());
            initRoads();
        }
    }

    /**
     * 初始化路段数据
     */
    private void initRoads() {
        if (currentContract != null && currentContract.getRoadList() != null) {
            // Cleared and refilled in place so the adapter keeps its list reference; a contract
            // without roads leaves the previous roads shown.
            roadInfoList.clear();
            roadInfoList.addAll(currentContract.getRoadList());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取巡察类型列表
     *
     * @param msg
     */
    private void getDictionaryTypeList(Message msg) {
        if (checkResponse(msg)) {
            try {
                InfoResult info = (InfoResult) msg.obj;
                if (info.getData() != null) {
                    // Cached in mCheckTypeList so the next selectTypeCheck opens the dialog
                    // without another request.
                    mCheckTypeList = (List<TypeInfo>) info.getData();
                    toDoialog(mCheckTypeList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so no further events reach this finished activity.
        EventBus.getDefault().unregister(this);
    }

    public void toDoialog(List<TypeInfo> mCheckTypeList) {
        // The tag equals the one used for contracts; the dialog height is two fifths of the
        // screen, 768 pixels on a 1920-pixel screen.
        mPatrolTypeListDialog = new DictionaryTypeListDialog(PatrolEntryActivity.this, ALREADY_IN_INSPECTION, getString(R.string.patrol_type), mCheckTypeList);
        WindowManager.LayoutParams layoutParams = mPatrolTypeListDialog.getWindow().getAttributes();
        layoutParams.height = MyUtil.getScreenHeight(PatrolEntryActivity.this) * 2 / 5;
        mPatrolTypeListDialog.show();
    }

    /**
     * @desc 判断打开摄像头的权限
     */
    public void isAudioPermissions() {
        // Camera and external storage write permission are requested together; isCamera becomes
        // true on grant and false on denial, set asynchronously in the callbacks.
        Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).build(), new AcpListener() {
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
