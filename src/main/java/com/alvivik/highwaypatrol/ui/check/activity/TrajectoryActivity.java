/*
 * Shows an active patrol or inspection on an AMap map, drawing the recorded track and a marker
 * with the user's avatar, and lets the user list, delete or complete the diseases and problems
 * found, report new ones, read and reply to messages, and end the check. On entry it seeds
 * MapLocationManager with the check's earlier track and starts PatrolTrackService if it is not
 * running. New points arrive as a MapAddNewPointEvent, which redraws the track and posts a
 * MapUpdateEvent. A background handler renders the avatar marker bitmap and posts a
 * MapMarkerEvent, which draws the marker on the main thread. Server calls go through the logic
 * objects, and their results all come back to onResponse, which dispatches on the message id.
 */
package com.alvivik.highwaypatrol.ui.check.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.framework.ui.activity.annotations.event.OnClick;
import com.android.baseline.framework.ui.view.ToastCommom;
import com.android.baseline.util.KVDBHelper;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.map.MapAddNewPointEvent;
import com.alvivik.highwaypatrol.api.even.map.MapMarkerEvent;
import com.alvivik.highwaypatrol.api.even.map.MapUpdateEvent;
import com.alvivik.highwaypatrol.constants.Constants;
import com.alvivik.highwaypatrol.location.amap.MapLocationManager;
import com.alvivik.highwaypatrol.logic.check.CheckLogic;
import com.alvivik.highwaypatrol.logic.check.DiseaseLogic;
import com.alvivik.highwaypatrol.logic.check.ProblemLogic;
import com.alvivik.highwaypatrol.logic.message.MessageLogic;
import com.alvivik.highwaypatrol.logic.user.UserLogic;
import com.alvivik.highwaypatrol.model.CheckInfo;
import com.alvivik.highwaypatrol.model.ContractInfo;
import com.alvivik.highwaypatrol.model.DiseaseInfo;
import com.alvivik.highwaypatrol.model.LocationInfo;
import com.alvivik.highwaypatrol.model.MessageChatInfo;
import com.alvivik.highwaypatrol.model.ProblemAddDieaseListInfo;
import com.alvivik.highwaypatrol.model.ProblemInfo;
import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.model.VoiceInfo;
import com.alvivik.highwaypatrol.service.PatrolTrackService;
import com.alvivik.highwaypatrol.ui.message.dialog.ChatMessageItemDialog;
import com.alvivik.highwaypatrol.ui.view.CircleImageView;
import com.alvivik.highwaypatrol.util.AlertDialogUtils;
import com.alvivik.highwaypatrol.util.AppUtil;
import com.alvivik.highwaypatrol.util.BroadcastManager;
import com.alvivik.highwaypatrol.util.ListUtil;
import com.alvivik.highwaypatrol.util.LogUtils;
import com.alvivik.highwaypatrol.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrajectoryActivity extends BasicActivity implements View.OnClickListener, CheckedTrajectoryActivityRightDialog.DeleteCallBack {

    /**
     * Location and phone-state permissions checked together; the track service is started only
     * once all of them are held.
     */
    private static String[] REQUEST_PERMISSIONS = new String[] { Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE };

    MapView mMapView = null;
    private AMap aMap;
    private UiSettings mUiSettings = null;
    private MyLocationStyle myLocationStyle;
    private Bitmap bitmap = null;
    private ProblemAddDieaseListInfo infoModel = new ProblemAddDieaseListInfo();

    /**
     * 1 means a patrol ("巡查") and 2 an inspection ("巡检"); any other value leaves the title bar and
     * the end button text unset.
     */
    private int jumpType;
    @ViewInject(R.id.check_or_patrol)
    private TextView check_or_patrol;
    private KVDBHelper kvdbHelper;
    private MapLocationManager mapLocationManager;
    private CheckInfo checkInfo;

    private CheckLogic checkLogic;
    /**
     * Stays empty when the intent has no checkInfo, so the list request from the right title
     * button would then send an empty id.
     */
    private String checkId = "";
    private static final String TAG = "TrajectoryActivity";
    private static final int REQUEST_DISEASE_LIST = 1;
    public List<ProblemAddDieaseListInfo> mData = new ArrayList<ProblemAddDieaseListInfo>();

    /**
     * Created on first use in showCheckedDialog and reused afterwards, so it keeps its delete
     * callback across refreshes.
     */
    private CheckedTrajectoryActivityRightDialog mCheckedTrajectoryDialog;

    /**
     * Class name used by AppUtil.isServiceRunning to decide whether PatrolTrackService still needs
     * starting.
     */
    private String trajectoryServiceName;
    public UserLogic userLogic;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * The list handed to the right-side dialog; it is cleared and refilled from each list response
     * rather than replaced, so the dialog and this activity share one instance.
     */
    public List<ProblemAddDieaseListInfo> mProblemAddDieaseList = new ArrayList<ProblemAddDieaseListInfo>();// 已检病害/问题集合
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rajectory);
        // Placeholder images for the avatar shown in the map marker: "normal" while loading or
        // when there is no URL, "icon_default" when loading fails.
        options = new DisplayImageOptions
                .Builder()
                .showImageForEmptyUri(
                        R.mipmap.normal)
                .showImageOnLoading(R.mipmap.normal)
                .showImageOnFail(R.mipmap.icon_default)
                .build();
        trajectoryServiceName = PatrolTrackService.class.getName();
        mMapView = (MapView) findViewById(R.id.trajectory_map);
        // MapView needs every lifecycle call forwarded; this one gets the saved state so the map
        // can restore itself.
        mMapView.onCreate(savedInstanceState);

        // aMap is null on a fresh instance, so this always runs here; setUpMap runs before
        // setMapViewUI, and the latter's settings win where both touch the same option.
        if (aMap == null) {
            aMap = mMapView.getMap();
            setUpMap();
        }
        registerBR();
        EventBus.getDefault().register(this);
        setMapViewUI();

        initData();
    }

    /**
     * Listens on the "message" channel and shows or hides the unread red dot from the global user
     * info; exceptions are caught because redPoint or the user info may not be ready.
     */
    private void registerBR() {
        BroadcastManager.getInstance(this).register("message", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (MyDroid.getsInstance().getUserInfo().isNewMessage()) {
                        redPoint.setVisibility(View.VISIBLE);
                    } else {
                        redPoint.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private DiseaseLogic mDiseaseLogic;
    private ProblemLogic mProblemLogic;

    /**
     * The delete logic objects report to onResponse through the same registLogic path as the other
     * logic objects.
     */
    private void initData() {
        mDiseaseLogic = registLogic(new DiseaseLogic(this, this));
        mProblemLogic = registLogic(new ProblemLogic(this, this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        mapLocationManager.setFirstLocation(true);

        // 反注册监听
        BroadcastManager.getInstance(this).unregister("message");
        EventBus.getDefault().unregister(TrajectoryActivity.this);
        // 如果是点击结束巡查，则清空轨迹记录
        if (isEndCheck) {
            mapLocationManager.clearAllLocationInfoListPoint();
        }

    }

    /**
     * Row index from the last delete or complete tap; onResponse uses it to remove that row once
     * the delete succeeds.
     */
    private int mPosition;
    /**
     * Reset to -1 when the list is requested from the title button and set from the result of
     * FindStateActivity; nothing in the shown code reads it.
     */
    private int mFromType;
    /**
     * The one avatar marker on the map; each new marker replaces it.
     */
    private Marker mMarker;

    /**
     * First call builds the dialog with the current list and the jump type; later calls only
     * refresh its data and show it again if it was dismissed.
     */
    private void showCheckedDialog() {
        if (mCheckedTrajectoryDialog == null) {
            mCheckedTrajectoryDialog = new CheckedTrajectoryActivityRightDialog(TrajectoryActivity.this, mProblemAddDieaseList, jumpType);
            mCheckedTrajectoryDialog.setDeleteCallBack(this);
            mCheckedTrajectoryDialog.show();
        } else {
            mCheckedTrajectoryDialog.refreshData(mProblemAddDieaseList);
            if (!mCheckedTrajectoryDialog.isShowing()) {
                mCheckedTrajectoryDialog.show();
            }
        }
    }

    /**
     * Hides zoom buttons and the location button and shows the compass and scale bar; because it
     * runs after setUpMap, the location button ends up hidden.
     */
    private void setMapViewUI() {
        mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);// 设置缩小放大按钮可见性
        mUiSettings.setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示，非必需设置。
        mUiSettings.setCompassEnabled(true);
        mUiSettings.setScaleControlsEnabled(true);

    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        kvdbHelper = new KVDBHelper();
        mapLocationManager = MapLocationManager.getInstance();
        try {
            jumpType = getIntent().getIntExtra(Constants.JUMP_TYPE_INTENT_TAG, 0);
            checkInfo = (CheckInfo) getIntent().getSerializableExtra("checkInfo");
            if (jumpType == 1) {// 巡查过来
                setTitleBar(true, "巡查轨迹", true);
                check_or_patrol.setText("结束巡查");
            } else if (jumpType == 2) {
                setTitleBar(true, "巡检轨迹", true);
                check_or_patrol.setText("结束巡检");
            }
            checkLogic = registLogic(new CheckLogic(this, this));
            userLogic = registLogic(new UserLogic(this, this));
            messageLogic = registLogic(new MessageLogic(this, this));
            setRightDrawable(R.mipmap.map_right);
            // The right title button fetches the disease and problem list for this check; the
            // reply arrives in onResponse under getCheckingDiseaseAndProblemList, which opens the
            // dialog.
            llRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showProgress(getString(R.string.loading_text));
                    mFromType = -1;
                    checkLogic.getCheckingDiseaseAndProblemList(checkId);
                }
            });
            if (null != checkInfo) {
                checkId = checkInfo.getCheckId();
                // A park time of 0 is stored as 30, so the service always reads a nonzero rest
                // time; for example getParkTime() == 0 stores 30 and 45 stores 45.
                kvdbHelper.putInteger("patrol_rest_time",
                        checkInfo.getParkTime() == 0 ? 30 : checkInfo.getParkTime());
                kvdbHelper.putString("patrol_check_id", checkId);
                List<LocationInfo> locationList = checkInfo.getTrackList();
                // 将巡查或巡检之前的轨迹加入到轨迹记录中
                if (locationList != null && locationList.size() > 0) {
                    mapLocationManager.clearAllLocationInfoListPoint();
                    mapLocationManager.addIntoLocationInfoList(locationList);

                    // The last server point is stored as the previous location, so the next live
                    // fix can be measured against where the track ended.
                    LocationInfo lastInfo = locationList.get(locationList.size() - 1);
                    kvdbHelper.putDouble("patrol_pre_location_latitude", lastInfo.getLatitude());
                    kvdbHelper.putDouble("patrol_pre_location_longitude", lastInfo.getLongitude());
                }
            }
            // The service is started either at once or from the grant callback, never on denial.
            if (!PermissionsUtil.hasPermission(this, REQUEST_PERMISSIONS)) { // 先请求权限
                PermissionsUtil.requestPermission(this, new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permissions) {
                        afterGetPermission();
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permissions) {
                        // Denial closes the screen and explains that location must be enabled in
                        // system settings.
                        finish();
                        ToastCommom.createToastConfig().ToastShow(TrajectoryActivity.this, "请到系统设置中打开定位权限，否则部分功能不可用");
                    }
                }, REQUEST_PERMISSIONS, false, null);
            } else {
                afterGetPermission();
            }
            // Initial state of the unread dot; later changes come from the "message" broadcast and
            // from the message button.
            if (MyDroid.getsInstance().getUserInfo().isNewMessage()) {
                redPoint.setVisibility(View.VISIBLE);
            } else {
                redPoint.setVisibility(View.GONE);
            }
            hideProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guards against a second PatrolTrackService start when the track service is already running
     * from an earlier visit.
     */
    private void afterGetPermission() {
        // 轨迹服务未运行时才启动
        if (!AppUtil.isServiceRunning(this, trajectoryServiceName)) {
            startService(new Intent(this, PatrolTrackService.class));
        }
    }

    /**
     * Read in onDestroy to decide whether the recorded track is wiped.
     */
    private boolean isEndCheck = false;

    /**
     * 地图新增轨迹点
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMapTrack(MapAddNewPointEvent event) {
        if (null != event) {
            LatLng newLatLng = event.getNewLatLng();
            LogUtils.log2File(TAG , newLatLng.latitude + "--------" + newLatLng.longitude);
            // This same list object is filtered in place by addPolylinesWithColors, so near-zero
            // points are gone before it is used in the event below.
            List<LatLng> latLngList = mapLocationManager.getAllLatLngList();

            // 画轨迹布，轨迹线
            addPolylinesWithColors(latLngList);
            // 移动地图至最新位置
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newLatLng, 16f));
            // 更新完成后设置为false
            mapLocationManager.setFirstLocation(false);
            // With one or no points, start and marker are both the new point; otherwise start is
            // the list's last point, so the connecting line drawn in onMapMarkerEvent runs from it
            // to the new point.
            EventBus.getDefault().post(new MapUpdateEvent(latLngList == null || latLngList.size() <= 1 ? newLatLng : latLngList.get(latLngList.size() - 1), newLatLng));
        }
    }

    MarkerOptions markerOptions;

    @SuppressWarnings("all")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMapMarkerEvent(MapMarkerEvent event) {
        if (null != event) {
            markerOptions = new MarkerOptions();
            markerOptions.position(event.getLatLng());
            markerOptions.visible(true);

            // drawMarkerOnMap does nothing when aMap or the position is null.
            drawMarkerOnMap(event.getLatLng(), event.getMarkerBitmap());

            // A two-point list means addPolylinesWithColors draws a single segment, or nothing if
            // either point is near zero.
            List<LatLng> latLngList = new ArrayList<>();
            latLngList.add(event.getStartLatLng());
            latLngList.add(event.getLatLng());

            addPolylinesWithColors(latLngList);
        }
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.deleteDisease:// 删除病害
            case R.id.deleteQuestion:// 删除问题
                // Both delete kinds remove the row at mPosition from the dialog, the index stored
                // by onItemDelete.
                if (checkResponse(msg)) {
                    if (mCheckedTrajectoryDialog != null) {
                        mCheckedTrajectoryDialog.removeCallBack(mPosition);
                    }
                }
                break;
            //结束巡检或者巡查
            case R.id.endChecking:
                if (checkResponse(msg)) {
                    // Set before finish so onDestroy also clears the track after this screen
                    // closes.
                    isEndCheck = true;
                    // Cleared here as well as in onDestroy, before CheckResultActivity starts.
                    mapLocationManager.clearAllLocationInfoListPoint();
                    Intent intent = new Intent(TrajectoryActivity.this, CheckResultActivity.class);
                    intent.putExtra("checkId", checkId);
                    // Maps patrol (1) to TRAJECTORY_CHECK and inspection (2) to TRAJECTORY_PATROL;
                    // any other jump type sends no type extra.
                    if (jumpType == 1) {
                        intent.putExtra(Constants.JUMP_TYPE_INTENT_TAG, Constants.TRAJECTORY_CHECK);
                    } else if (jumpType == 2) {
                        intent.putExtra(Constants.JUMP_TYPE_INTENT_TAG, Constants.TRAJECTORY_PATROL);
                    }
                    startActivity(intent);

                    // Tracking stops only after a successful end response, so a failed request
                    // leaves the service recording.
                    stopService(new Intent(this, PatrolTrackService.class));
                    finish();
                }
                break;
            //查询病害问题
            case R.id.getCheckingDiseaseAndProblemList:
                hideProgress();
                if (checkResponse(msg)) {
                    // The progress spinner is hidden before checkResponse, so it closes on failure
                    // too.
                    InfoResult<List<ProblemAddDieaseListInfo>> result = (InfoResult<List<ProblemAddDieaseListInfo>>) msg.obj;
                    mData = result.getData();
                    mProblemAddDieaseList.clear();
                    // Copied into the shared list instead of reassigning it, because the dialog
                    // built earlier keeps a reference to it.
                    mProblemAddDieaseList.addAll(mData);
                    showCheckedDialog();
                }
                break;
            case R.id.messageList:// 消息列表
                hideProgress();
                initChatData(msg);
                break;
            case R.id.sendMessage:// 发送回复消息
                hideProgress();
                if (checkResponse(msg)) {// 更新回复消息
                    showToast("发送成功");
                }
                // The reply dialog is dismissed and dropped whether or not sending succeeded, so
                // the next message tap builds a new one.
                if (chatMessageItemDialog != null && chatMessageItemDialog.isShowing()) {
                    chatMessageItemDialog.dismiss();
                    chatMessageItemDialog = null;
                }
                break;
            case R.id.uploadVoice:// 录音*
                hideProgress();
                if (checkResponse(msg)) {
                    @SuppressWarnings("unchecked")
                    InfoResult<VoiceInfo> result = (InfoResult<VoiceInfo>) msg.obj;
                    // The uploaded voice's URL and time are kept until the next reply sends them,
                    // after which they are reset.
                    repairVoiceURL = result.getData().getVoiceURL();
                    repairVoiceTime = result.getData().getVoiceTime();
                    ListUtil.getInstance().setResetVoiceInfo(result.getData());
                    showToast("语音上传成功！");
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void addMarkerToMap(MapUpdateEvent event) {
        try {
            View view = View.inflate(TrajectoryActivity.this, R.layout.map_marker_layout, null);
            TextView textView = (TextView) view.findViewById(R.id.marker_text);
            CircleImageView popup_header = (CircleImageView) view.findViewById(R.id.popup_header);

            if (null != MyDroid.getsInstance().getUserInfo()
                    && !TextUtils.isEmpty(MyDroid.getsInstance().getUserInfo().getHeadURL())) {
                // Without a user or avatar URL the layout's default image stays; a null bitmap
                // also leaves it unchanged.
                Bitmap headBitmap = imageLoader.loadImageSync(MyDroid.getsInstance().getUserInfo().getHeadURL(), options);
                if (headBitmap != null) {
                    popup_header.setImageBitmap(headBitmap);
                }
            }
            textView.setVisibility(View.GONE);

            // The bitmap is also kept in the bitmap field.
            bitmap = convertViewToBitmap(view);

            // Carries the start and marker points through unchanged so the main-thread handler can
            // draw the connecting segment.
            EventBus.getDefault().post(new MapMarkerEvent(event.getStartLatLng(), event.getMarkerLatLng(), bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在地图上添加marker
     */
    private void drawMarkerOnMap(LatLng latLng, Bitmap bitmap) {
        if (aMap == null) {
            return;
        }
        if (latLng == null) {
            return;
        }
        try {
            // Removal errors are only logged, so a new marker is still added.
            if (mMarker != null) {
                mMarker.remove();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMarker = aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
        if (!bitmap.isRecycled())
            bitmap.recycle();
    }

    /**
     * Measures the detached view at its natural size, lays it out at that size and returns its
     * drawing cache as the bitmap.
     */
    public static Bitmap convertViewToBitmap(View view) {
        // UNSPECIFIED with size 0 lets the layout choose its own width and height.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        if (aMap == null) {
            return;
        }
        myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
        myLocationStyle.strokeColor(R.color.blue);// 设置定位蓝点精度圆圈的边框颜色
        myLocationStyle.radiusFillColor(R.color.white);;// 设置定位蓝点精度圆圈的填充颜色
        myLocationStyle.showMyLocation(false);
        myLocationStyle.myLocationType(1);// 设置定位的类型为定位模式
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
    }

    /**
     * 绘制轨迹线，过滤掉经纬度接近0的无效点
     */
    private void addPolylinesWithColors(List<LatLng> latLngList) {
        if (aMap == null) {
            return;
        }
        for (int i = 0; i < latLngList.size(); i++) {
            LatLng latLng = latLngList.get(i);
            // A point is dropped only when both latitude and longitude are below 0.000001; for
            // example (0, 0) is dropped and (0, 120.5) is kept. After a removal i is stepped back
            // so the element that shifted into slot i is checked too.
            if (latLng.latitude < Math.pow(10, -6) && latLng.longitude < Math.pow(10, -6)) {
                latLngList.remove(i);
                i--;
            }
        }
        // Fewer than two points cannot form a line, so a single point or an empty list draws
        // nothing.
        if (latLngList.size() < 2) {
            return;
        }
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.width(16);
        polylineOptions.addAll(latLngList);
        polylineOptions.color(getResources().getColor(R.color.trajectory_color));
        aMap.addPolyline(polylineOptions);
    }

    @Override
    @OnClick({ R.id.tv_finish_chek, R.id.tv_find_problem, R.id.float_message_layout })
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_finish_chek:// 结束巡查
                // The first listener does nothing; only the second sends endChecking, whose reply
                // is handled in onResponse.
                AlertDialogUtils.show(TrajectoryActivity.this, "提示", "是否结束巡查？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkLogic.endChecking(checkId);
                    }
                });
                break;
            case R.id.tv_find_problem:// 发现状况
                // Needs checkInfo because FindStateActivity gets it; the reply returns through
                // onActivityResult with REQUEST_DISEASE_LIST.
                if (checkInfo != null) {
                    Intent intent = new Intent(TrajectoryActivity.this, FindStateActivity.class);
                    intent.putExtra(Constants.JUMP_TYPE_INTENT_TAG, Constants.TRAJECTORY_PATROL);
                    intent.putExtra("checkInfo", checkInfo);
                    startActivityForResult(intent, REQUEST_DISEASE_LIST);
                }
                break;
            case R.id.float_message_layout:// 消息
                showProgress(getString(R.string.loading_text));
                // Marks messages read locally and hides the dot before the list request, so the
                // dot stays hidden even if the request fails.
                MyDroid.getsInstance().getUserInfo().setNewMessage(false);
                redPoint.setVisibility(View.GONE);
                messageLogic.messageList("1");
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private MessageLogic messageLogic;
    @ViewInject(R.id.new_message)
    private View redPoint;
    private ChatMessageItemDialog chatMessageItemDialog;

    /**
     * 初始化消息列表数据
     *
     * @param msg
     */
    private void initChatData(Message msg) {
        if (checkResponse(msg)) {
            try {
                @SuppressWarnings("unchecked")
                InfoResult<List<MessageChatInfo>> result = (InfoResult<List<MessageChatInfo>>) msg.obj;
                if (result.getData() != null) {
                    List<MessageChatInfo> messageChatList = result.getData();
                    // 获取当前界面的合同
                    ContractInfo contract = checkInfo.getContractInfo();
                    MessageChatInfo messageChatInfo = new MessageChatInfo();
                    // 遍历内容拿出当前合同的记录对象
                    for (int i = 0; i < messageChatList.size(); i++) {
                        MessageChatInfo message = messageChatList.get(i);
                        ContractInfo contractInfo = message.getContract();
                        // 发送者为9999的消息
                        if (message.getmSender() != null && message.getmSender().getuId().equals(String.valueOf(9999))) {
                            // 将当前合同的对象放进去
                            if (contract.getContractId().equals(contractInfo.getContractId())) {
                                messageChatInfo = message;
                                break;
                            }
                        }
                    }
                    // 当前合同
                    UserInfo sender = new UserInfo();
                    sender.setuId(String.valueOf(9999));
                    messageChatInfo.setmSender(sender);
                    messageChatInfo.setContract(contract);
                    openMessageDialog(messageChatInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        // Lifecycle forwarding for MapView, as its rendering depends on resume and pause.
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /*******************************************************************************************/
    /*-----------------------------------回复消息--------------------------------------------*/
    /*********************************************************************************************/

    private String repairVoiceURL = "";
    private String repairVoiceTime = "";

    /**
     * Called from outside this class; does nothing if the dialog was never built.
     */
    public void dismissCheckDialog() {
        if (null != mCheckedTrajectoryDialog) {
            mCheckedTrajectoryDialog.dismiss();
        }
    }

    public void changeCheckDialogLayoutParams() {
        if (null != mCheckedTrajectoryDialog) {
            mCheckedTrajectoryDialog.changeLayoutParam();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_DISEASE_LIST) {// 添加完病害，问题列表刷新
                // This local checkId shadows the field and comes from the result intent.
                String checkId = data.getStringExtra("checkId");
                // Defaults to 0 when the result has no type.
                mFromType = data.getIntExtra("diseaseOrProblemType", 0);
                if (!TextUtils.isEmpty(checkId)) {
                    if (mCheckedTrajectoryDialog != null && mCheckedTrajectoryDialog.isShowing()) {
                        mCheckedTrajectoryDialog.dismiss();
                    }

                    checkLogic.getCheckingDiseaseAndProblemList(checkId);
                }
            }
        }
    }

    @Override
    public void onItemDelete(int fromType, int position, List<ProblemAddDieaseListInfo> dataList) {
        // position indexes dataList, the dialog's list after earlier deletes. fromType is the id of
        // the tapped view and picks problem or disease. No request is sent when the row has no
        // problem or disease.
        mPosition = position;
        ProblemAddDieaseListInfo problemAddDieaseListInfo = dataList.get(position);
        switch (fromType) {
            case R.id.question_operation_value:// 删除问题
                if (problemAddDieaseListInfo != null) {
                    ProblemInfo problem = problemAddDieaseListInfo.getProblem();
                    if (problem != null) {
                        String problemId = String.valueOf(problem.getProblemId());
                        // Success is handled in onResponse under deleteQuestion, which removes row
                        // mPosition from the dialog.
                        mProblemLogic.deleteQuestion(problemId);
                    }
                }
                break;
            case R.id.disease_operation_value:// 删除病害
                if (problemAddDieaseListInfo != null) {
                    DiseaseInfo disease = problemAddDieaseListInfo.getDisease();
                    if (disease != null) {
                        String diseaseId = String.valueOf(disease.getDiseaseId());
                        mDiseaseLogic.deleteDisease(diseaseId);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete(int fromType, int position, List<ProblemAddDieaseListInfo> dataList) {
        mPosition = position;
        ProblemAddDieaseListInfo problemAddDieaseListInfo = dataList.get(position);
        if (problemAddDieaseListInfo != null) {
            DiseaseInfo sysDiseaseStorageVo = problemAddDieaseListInfo.getSysDiseaseStorageVo();
            if (sysDiseaseStorageVo != null) {
                Intent intent = new Intent(TrajectoryActivity.this, CompleteTemporaryDiseaseActivity.class);
                intent.putExtra(Constants.JUMP_TYPE_INTENT_TAG, Constants.TRAJECTORY_PATROL);
                // Uses checkInfo directly, so this path assumes the screen was opened with a
                // check.
                intent.putExtra("to_complete_disease_check_id", checkInfo.getCheckId());
                intent.putExtra("to_complete_disease_contact", checkInfo.getContract());
                intent.putExtra("to_complete_disease_id", sysDiseaseStorageVo.getDiseaseId());
                startActivityForResult(intent, REQUEST_DISEASE_LIST);
            }
        }
    }

    /**
     * 打开消息对话框
     *
     * @param info
     */
    private void openMessageDialog(MessageChatInfo info) {
        if (null == chatMessageItemDialog) {
            chatMessageItemDialog = new ChatMessageItemDialog(this, info);
            // For example on a 1080×1920 screen this gives a 980×1152 dialog.
            chatMessageItemDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
            chatMessageItemDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 3 / 5;
            chatMessageItemDialog.setCanceledOnTouchOutside(false);
        } else {
            chatMessageItemDialog.setMessageChatInfo(info);
        }
        // The listener is set again on every open; each callback routes back through this
        // activity's logic objects.
        chatMessageItemDialog.setOnChatMsgDialogListener(new ChatMessageItemDialog.OnChatMsgDialogListener() {
            @Override
            public void showToast(String msg) {
                TrajectoryActivity.this.showToast(msg);
            }

            @Override
            public void uploadVoice(String voiceUrl, String voiceTime) {
                userLogic.uploadVoice(voiceUrl, voiceTime);
            }

            @Override
            public void replyMsg(String contractId, String receiverId, String messageId, String messageDesc) {
                List<String> list = new ArrayList<>();
                list.add(String.valueOf(9999));
                // Sending needs text or an uploaded voice; the voice URL is set only by a
                // successful uploadVoice response.
                if (TextUtils.isEmpty(messageDesc) && TextUtils.isEmpty(repairVoiceURL)) {
                    showToast("请输入文字或语音");
                    return;
                }
                // The recipient list always holds only "9999", whatever receiverId the dialog
                // passes.
                messageLogic.sendMessage(list, contractId, messageDesc, repairVoiceURL, repairVoiceTime);
                // Cleared right after the request is issued, so a voice clip is attached to one
                // reply only.
                repairVoiceURL = "";
                repairVoiceTime = "";
            }

            @Override
            public void dialogClose() {

            }
        });
        chatMessageItemDialog.show();
    }

    public void refreshPushData(String tag) {

    }
}
