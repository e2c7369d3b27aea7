/*
 * Shows the patrol vehicles of one contract as markers on an AMap map and lets the user switch
 * contracts and open a vehicle's details. On setup it requests monitor data for the most recent
 * contract, and `PatrolLogic` answers through `onResponse`, which routes each message by its
 * `what` id to a handler that stores the car list and contract and redraws the header and markers.
 * Picking a contract in `ContractSelectDialog` comes back as a `ContractEvent` and triggers a
 * fresh request, while a background thread repeats that request while the fragment is visible.
 * Tapping a marker finds the matching car by position and opens a popup whose video entries launch
 * the video screen and whose message area opens a chat.
 */
package com.alvivik.highwaypatrol.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicFragment;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.ContractEvent;
import com.alvivik.highwaypatrol.logic.patrol.PatrolLogic;
import com.alvivik.highwaypatrol.model.ContractInfo;
import com.alvivik.highwaypatrol.model.ContractListInfo;
import com.alvivik.highwaypatrol.model.LocationInfo;
import com.alvivik.highwaypatrol.model.MonitorCarsInfo;
import com.alvivik.highwaypatrol.model.PatrolMonitorInfo;
import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.model.VideoInfo;
import com.alvivik.highwaypatrol.ui.home.adapter.VideoNameRecordAdapter;
import com.alvivik.highwaypatrol.ui.message.ChatSendPersonalActivity;
import com.alvivik.highwaypatrol.ui.monitor.SurfaceViewVideoActivity;
import com.alvivik.highwaypatrol.ui.view.CircleImageView;
import com.alvivik.highwaypatrol.ui.view.dialog.ContractSelectDialog;
import com.alvivik.highwaypatrol.util.ClickEventUtils;
import com.alvivik.highwaypatrol.util.MyUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PatrolFragment extends BasicFragment implements AMap.OnMarkerClickListener, AMapLocationListener, View.OnClickListener ,
        VideoNameRecordAdapter.OnItemClickListener {

    private final String TAG = PatrolFragment.class.getName();
    private Context mContext;
    private PatrolMonitorInfo patrolMonitorCarInfo;
    /**
     * Kept because `MapView.onCreate` needs the saved state but runs later, in
     * `afterSetContentView`, not in `onCreateView`.
     */
    private Bundle mSavedInstanceState;
    MapView mMapView = null;
    private TextView contractId;
    private TextView contractName;
    // 设置定位蓝点
    private MyLocationStyle myLocationStyle;

    /**
     * Replaced by a new client on each `setMyLocation` call; `onStop` stops it and `onDestroy`
     * destroys it.
     */
    public AMapLocationClient mapLocationClient = null;
    public AMapLocationClientOption mapLocationClientOption = null;
    protected String[] needPermissions = {"android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"};

    /**
     * Read once in `afterSetContentView` and used only to offset the popup for a car that has no
     * video channels.
     */
    private int screenheight;
    private int screenwidth;
    private PatrolLogic patrolLogic;
    private AMap aMap;
    /**
     * Cleared after the first successful fix, so later fixes leave the camera where the user put
     * it.
     */
    private boolean isFirstInMap = true;

    private UiSettings mUiSettings = null;
    /**
     * Coordinates of the last successful fix, 0.0 until one arrives; `handleMonitoringMapLev`
     * falls back to them when no car has a location.
     */
    private double lat = 0.0, lon = 0.0;
    /**
     * Polling interval in milliseconds: 30000 means one refresh request every 30 s while the
     * fragment is visible.
     */
    private int refreshMapTime=30000;
    private LinearLayout contractDetailView;
    private ContractSelectDialog mContractSelectDialog;
    /**
     * Car list from the latest non-empty response of either request; `onMarkerClick` searches it
     * to match a tapped marker.
     */
    private List<MonitorCarsInfo> patrolMonitorCarInfoList;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Contract list cache: loaded on the first selection and reused for every later one.
     */
    private ContractListInfo mContractList;
    /**
     * Contract whose ID the polling thread sends; set by the recent-contract response and by a
     * `ContractEvent`.
     */
    private ContractInfo currentContract;

    /**
     * True between `onStart`/`onResume` and `onPause`/`onStop`; the polling thread sends requests
     * only while it is true.
     */
    private boolean isCurrent = false;
    /**
     * Makes the no-data toast show only once per selected contract, so repeated empty polls stay
     * silent; re-armed on each new selection.
     */
    private boolean isShowNOData = true;
    /**
     * Started at most once, on the first recent-contract response that carries a contract;
     * interrupted and cleared in `onDestroy`.
     */
    private Thread pollThread;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        return inflate(inflater, container, R.layout.fragment_patrol, this);
    }

    @Override
    protected void afterSetContentView(View contentView) {
        super.afterSetContentView(contentView);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        screenwidth = wm.getDefaultDisplay().getWidth();
        screenheight = wm.getDefaultDisplay().getHeight();
        mMapView=(MapView) contentView.findViewById(R.id.map);
        contractId=(TextView)contentView.findViewById(R.id.contract_id);
        contractName=(TextView) contentView.findViewById(R.id.contract_name);
        contractDetailView = (LinearLayout) contentView.findViewById(R.id.contract_detail_view);
        contractDetailView.setOnClickListener(this);
        // Must run before `getMap` and before the other `MapView` lifecycle calls forwarded from
        // this fragment's lifecycle methods.
        mMapView.onCreate(mSavedInstanceState);
        // The null check makes `setUpMap` run only once for this fragment instance, even if the
        // view is set up again.
        if (aMap == null) {
            aMap = mMapView.getMap();
            setUpMap();
        }
        // 注册EventBus事件
        EventBus.getDefault().register(this);
        // `mContext` is set here because the selection dialog and the video intent use it.
        mContext = getActivity();
        // The logic is registered before its first request so that replies reach `onResponse`.
        patrolLogic = registLogic(new PatrolLogic(this, getActivity()));
        setMapViewUI();
        setMyLocation();
        // The progress indicator is hidden again by the matching case in `onResponse`.
        showProgress(getString(R.string.loading_text));
        patrolLogic.monitorInfoWithRecentContract();
    }

    @Override
    public void onItemClick(View view, VideoInfo pChannelInfo) {
        // A null channel from the adapter is ignored, so no video screen opens without data.
        if(pChannelInfo!=null){
            Intent i = new Intent(mContext, SurfaceViewVideoActivity.class);
            i.putExtra("video_info",pChannelInfo);
            mContext.startActivity(i);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contract_detail_view:
                // When the helper reports true, the click is dropped, so a quick double tap cannot
                // open two dialogs.
                if (ClickEventUtils.needRaiseClickEvent()) {
                    return;
                }
                selectContract();
                break;
        }
    }

    @Override
    public void onResponse(Message message) {
        super.onResponse(message);
        // Each case hides the progress that was shown before its request, then hands the message
        // to its handler.
        switch (message.what) {
            case R.id.getContractList:
                hideProgress();
                getContractList(message);
                break;
            case R.id.monitorInfoWithRecentContract:
                hideProgress();
                getRecentContractList(message);
                break;
            case R.id.monitorInfoWithContract:
                hideProgress();
                getMonitorContractList(message);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the list requested by `selectContract`: it caches the list and calls
     * `selectContract` again, which now opens the dialog because the cache is set. Null data
     * leaves the cache empty, so the next tap requests the list again.
     */
    private void getContractList(Message message) {
        if (checkResponse(message)) {
            try {
                InfoResult result = (InfoResult) message.obj;
                if (result.getData() != null) {
                    mContractList = (ContractListInfo) result.getData();
                    selectContract();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void selectContract() {
        try {
            // With the cache filled, the dialog opens at once; otherwise the list is fetched first
            // and the dialog opens from `getContractList`.
            if (mContractList != null) {
                toDoialog(mContractList);
            } else {
                showProgress(getString(R.string.loading_text));
                patrolLogic.getContractList("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the dialog from the screen: on a 1080×1920 screen it is 1080−100 = 980 px wide and
     * 1920×3/5 = 1152 px high. Touching outside does not close it.
     */
    public void toDoialog(ContractListInfo mContractList) {
        if (mContractList != null) {
            // The "23" tag passed here must equal the type checked in `onContractEventEvent`, or
            // the selection is ignored.
            mContractSelectDialog = new ContractSelectDialog(mContext, "23", mContractList.getContractList());
            mContractSelectDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(mContext) - 100;
            mContractSelectDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(mContext) * 3 / 5;
            mContractSelectDialog.setCanceledOnTouchOutside(false);
            mContractSelectDialog.show();
        }
    }

    /**
     * Handles the startup request: it stores the cars and contract, updates the header, starts
     * polling once and draws the markers.
     */
    private void getRecentContractList(Message message) {
        if (checkResponse(message)) {
            try {
                InfoResult result = (InfoResult) message.obj;
                if (result.getData() != null) {
                    // The list is replaced only when it is non-empty; an empty or missing result
                    // shows a toast and keeps whatever list was stored before.
                    if (((PatrolMonitorInfo) result.getData()).getResult() != null && ((PatrolMonitorInfo) result.getData()).getResult().size() > 0) {
                        patrolMonitorCarInfoList = ((PatrolMonitorInfo) result.getData()).getResult();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.fragment_patrol_no_loading_data), Toast.LENGTH_LONG).show();
                    }
                    if(((PatrolMonitorInfo) result.getData()).getContract()!=null){
                        currentContract = ((PatrolMonitorInfo) result.getData()).getContract();
                        refreshSelectView();
                        // A single polling thread is started on the first recent-contract response
                        // that carries a contract.
                        if (pollThread == null) {
                            pollThread=new Thread(new ThreadShow());
                            pollThread.start();
                        }
                    }
                    // On an empty response this can still hold the list from an earlier response,
                    // which is then redrawn.
                    if (patrolMonitorCarInfoList != null) {
                        refreshCarView(patrolMonitorCarInfoList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getMonitorContractList(Message message) {
        // The map is cleared before the response is checked, so a failed poll leaves an empty map
        // and falls through to a new location fix.
        aMap.clear();
        if (checkResponse(message)) {
            try {
                InfoResult result = (InfoResult) message.obj;
                // Here the data is used directly as a list of `MonitorCarsInfo`, unlike the
                // wrapped `PatrolMonitorInfo` of the recent-contract response.
                if (result.getData() != null&&((List<MonitorCarsInfo>)result.getData()).size()>0) {
                    patrolMonitorCarInfoList = (List<MonitorCarsInfo>)result.getData();
                    refreshCarView(patrolMonitorCarInfoList);
                } else {
                    if(isShowNOData) {
                        isShowNOData = false;
                        Toast.makeText(getActivity(), getString(R.string.fragment_patrol_no_loading_data), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            // A failed response starts a one-shot location fix instead of drawing cars.
            setMyLocation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContractEventEvent(ContractEvent pContractEvent) {
        // Only events tagged "23", the tag given to the contract dialog, and carrying a contract
        // are handled; all others are ignored.
        if (pContractEvent.getData() != null&& pContractEvent.getType().equals("23")) {
            currentContract = pContractEvent.getData();
            refreshSelectView();
            // Re-arms the no-data toast so the new contract can report an empty result once.
            isShowNOData = true;
            showProgress(getString(R.string.loading_text));
            patrolLogic.monitorInfoWithContract(currentContract.getContractId());
        }
    }

    private void refreshSelectView() {
        if (currentContract != null) {
            // Shows the contract number and name in the header; with no contract set, the header
            // keeps its old text.
            contractId.setText(currentContract.getContractNO());
            contractName.setText(currentContract.getContractName());
        }
    }

    /**
     * Moves the camera on the calling thread, using the shared list (both callers pass that same
     * list), then builds the markers on a new worker thread that has a `Looper` prepared.
     */
    private void refreshCarView(List<MonitorCarsInfo> pInfo) {
        handleMonitoringMapLev(patrolMonitorCarInfoList);
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                addMarkersToMap(pInfo);
                Looper.myLooper().quit();
                Looper.loop();
            }
        }.start();
    }


    //设置一些amap的属性
    private void setUpMap() {
        try {
            // The blue-dot style keeps the own-position marker hidden (`showMyLocation(false)`)
            // while still locating once.
            myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
            myLocationStyle.strokeColor(R.color.blue);
            myLocationStyle.radiusFillColor(R.color.white);
            myLocationStyle.showMyLocation(false);
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
            aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setMyLocationButtonEnabled(false);// 设置隐藏自带定位按钮
            // Marker taps go to `onMarkerClick`, which finds the car by the marker's position.
            aMap.setOnMarkerClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*设置mapview的一些加载属性*/
    private void setMapViewUI() {
        try {
            // Compass and scale bar stay visible, while zoom buttons and the built-in locate
            // button are hidden.
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);
            mUiSettings.setMyLocationButtonEnabled(false);// 设置隐藏自带定位按钮
            mUiSettings.setCompassEnabled(true);//是否显示指南针
            mUiSettings.setScaleControlsEnabled(true);//是否显示比例尺。
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*启动一次高精度定位*/
    private void setMyLocation() {
        try {
            // Requests one fresh high-accuracy fix with address, no cache and no mock locations;
            // the result arrives in `onLocationChanged`.
            mapLocationClient = new AMapLocationClient(getActivity());
            mapLocationClient.setLocationListener(this);
            mapLocationClientOption = new AMapLocationClientOption();
            mapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mapLocationClientOption.setNeedAddress(true);
            mapLocationClientOption.setOnceLocation(true);
            mapLocationClientOption.setOnceLocationLatest(true);
            mapLocationClientOption.setWifiActiveScan(true);
            mapLocationClientOption.setMockEnable(false);
            mapLocationClientOption.setLocationCacheEnable(false);
            mapLocationClient.setLocationOption(mapLocationClientOption);
            mapLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        Log.e("Amap", "patrolfragment onLocationChanged");
        if (aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                int locationType = aMapLocation.getLocationType();
                lat = aMapLocation.getLatitude();
                lon = aMapLocation.getLongitude();
                String locationTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                // Only the first successful fix moves the camera, to the fix at zoom 16.
                if (isFirstInMap == true) {
                    //首次定位成功后将视角移到当前位置
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 16));
                    isFirstInMap = false;
                }

                Log.e("经纬度", "纬度::" + lat + "-----经度::" + lon + "===时间：" + locationTime);
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
                // Only a connection failure is shown to the user; other error codes are just
                // logged.
                if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_CONNECTION) {
                    showToast(getString(R.string.requesting_failure));
                }
            }
        }
    }

    /**
     * Builds and shows a popup with the driver name, car number and optional video list. The
     * message area opens a chat with the car's users.
     */
    private void showPopupWindow(final String carNo, final String personnelName, final List<VideoInfo> pChannelInfo, List<UserInfo> pMonitorInfoList) {
        try {
            // A final copy is kept so the click listener below can pass the users to the chat
            // screen.
            final List<UserInfo> monitorInfoList = pMonitorInfoList;
            View popupWindow_view = View.inflate(getActivity(), R.layout.layout_monitor_popupwindow, null);
            popupWindow_view.findViewById(R.id.popup_message_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickEventUtils.needRaiseClickEvent()) {
                        return;
                    }
                    Intent i = new Intent(getActivity(), ChatSendPersonalActivity.class);
                    // The users are passed as a `Serializable` extra under "JumpMonitorInfoList".
                    i.putExtra("JumpMonitorInfoList", (Serializable) monitorInfoList);
                    startActivity(i);
                }
            });
            TextView popup_personnel_name = (TextView) popupWindow_view.findViewById(R.id.popup_personnel_name);
            TextView popup_car_name = (TextView) popupWindow_view.findViewById(R.id.popup_car_numb);
            popup_personnel_name.setText(personnelName);
            popup_car_name.setText(carNo);
            initVideoName(popupWindow_view,pChannelInfo);
            PopupWindow pop = new PopupWindow(popupWindow_view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Measuring with `UNSPECIFIED` gives the content's natural size; that width is used
            // for the offset below.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            popupWindow_view.measure(w, h);
            w = popupWindow_view.getMeasuredWidth();
            h = popupWindow_view.getMeasuredHeight();

            pop.setBackgroundDrawable(new ColorDrawable(0xAA000000));
            pop.setOutsideTouchable(true);
            int[] location = new int[2];

            popupWindow_view.getLocationOnScreen(location);
            // This background replaces the dark one set above. Together with outside-touchable and
            // focusable, it lets a touch outside the popup dismiss it.
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setOutsideTouchable(true);
            pop.setFocusable(true);
            // With video channels, the popup drops below its anchor. Without them it is offset
            // toward the screen centre: on a 1080×1920 screen with w = 400, x = 540−400−75 = 65
            // and y = 960−100 = 860.
            if (pChannelInfo != null && pChannelInfo.size() > 0) {
                pop.showAsDropDown(popupWindow_view);
            } else {
                pop.showAsDropDown(popupWindow_view, (screenwidth / 2) - w - 75, (screenheight / 2) - 100);
            }
            Log.e("坐标：", "w::" + w + "h::" + h);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initVideoName(View popupWindow_view,List<VideoInfo> pChannelInfo) {
        // The video section becomes visible only when there are channels. Pull-to-refresh and
        // load-more are off, and item taps reach `onItemClick`.
        if(pChannelInfo!=null&&pChannelInfo.size()>0){
            try {
                LinearLayout video_surveillance_list_layout = (LinearLayout) popupWindow_view.findViewById(R.id.popup_video_surveillance_list_layout);
                video_surveillance_list_layout.setVisibility(View.VISIBLE);
                XRecyclerView video_name_xrv = (XRecyclerView) popupWindow_view.findViewById(R.id.video_name_xrv);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                video_name_xrv.setLayoutManager(mLayoutManager);
                video_name_xrv.setPullRefreshEnabled(false);
                video_name_xrv.setLoadingMoreEnabled(false);
                VideoNameRecordAdapter mAdapter = new VideoNameRecordAdapter(getActivity(), pChannelInfo, R.layout.patrol_video_name_item);
                mAdapter.setOnItemClickListener(this);
                video_name_xrv.setAdapter(mAdapter);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    // 页面可见时定时刷新当前合同下的车辆监控信息
    class ThreadShow implements Runnable {
        @Override
        public void run() {
            while(!Thread.currentThread().isInterrupted()){
                try {
                    if(isCurrent) {
                        Thread.sleep(refreshMapTime);
                        patrolLogic.monitorInfoWithContract(currentContract.getContractId());
                    }
                }catch (InterruptedException e){
                    // An interrupt during the sleep, sent by `onDestroy`, ends the thread.
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * 为每辆有位置信息的车辆在地图上绘制marker
     */
    private void addMarkersToMap(List<MonitorCarsInfo> pCarsInfo) {
        try {
            ArrayList<MarkerOptions> points = new ArrayList<>();
            for (MonitorCarsInfo carsInfo : pCarsInfo) {
                if (carsInfo.getLocation() != null) {
                    MonitorCarsInfo info = carsInfo;
                    View view = View.inflate(getActivity(), R.layout.map_marker_layout, null);
                    TextView textView = (TextView) view.findViewById(R.id.marker_text);
                    CircleImageView circleImageView = (CircleImageView) view.findViewById(R.id.popup_header);
                    textView.setText(info.getCarType());
                    // `loadImageSync` blocks until the image is loaded, which this code does on
                    // the worker thread from `refreshCarView`.
                    if (!TextUtils.isEmpty(info.getHeadURL())) {
                        try {
                            Bitmap bitmap = imageLoader.loadImageSync(info.getHeadURL());
                            circleImageView.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The marker view is laid out at its natural size and captured as the icon
                    // bitmap.
                    Bitmap bitmap = convertViewToBitmap(view);
                    MarkerOptions markerOptions = new MarkerOptions();
                    Marker marker = drawMarkerOnMap(new LatLng(info.getLocation().getLatitude(), info.getLocation().getLongitude()), bitmap);
                    points.add(markerOptions);
                }
            }
            aMap.addMarkers(points, true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Measures the view with no limits, lays it out at its measured size and returns its drawing
     * cache as the bitmap.
     */
    public static Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * 根据指定的经纬度和图片，在地图上绘制marker
     *
     * @param latLng     用于指定marker地图经纬度坐标
     * @param markResult 用于marker显示的图片
     * @return Marker对象
     */
    private Marker drawMarkerOnMap(LatLng latLng, Bitmap markResult) {
        // With no map or no position, no marker is added and null is returned.
        if (aMap == null || latLng == null) {
            return null;
        }
        Marker marker = null;
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markResult));
        marker = aMap.addMarker(markerOptions);
        return marker;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in `afterSetContentView`, so no
        // `ContractEvent` reaches this fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
        if (pollThread != null) {
            // Interrupting the poll thread wakes it from its sleep so its loop returns.
            pollThread.interrupt();
            pollThread = null;
        }
        mMapView.onDestroy();
        mapLocationClient.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with `onStart`, this lets the poll thread send requests again.
        isCurrent = true;
        mMapView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        isCurrent = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Polling pauses, and any pending location request is stopped while the fragment is not
        // visible.
        isCurrent = false;
        if(mapLocationClient!=null) {
            mapLocationClient.stopLocation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Clears the flag so the poll thread stops sending requests while the fragment is
            // paused.
            isCurrent = false;
            mMapView.onPause();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Forwards state to the map view; it comes back through `mSavedInstanceState` on the
            // next `MapView.onCreate`.
            mMapView.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean onMarkerClick(Marker pMarker) {
        if (aMap != null) {
            try {
                for (int i = 0; i < patrolMonitorCarInfoList.size(); i++) {
                    LocationInfo info = patrolMonitorCarInfoList.get(i).getLocation();
                    if (info == null) {
                        continue;
                    }
                    LatLng latLng = new LatLng(info.getLatitude(), info.getLongitude());
                    // Two cars at identical coordinates both match, so each opens its own popup.
                    if (latLng.equals(pMarker.getPosition())) {
                        String carNo = "";
                        if (patrolMonitorCarInfoList.get(i).getCarNOList() != null) {
                            // Only the first number in the car's number list is shown; with no
                            // list, the number stays empty.
                            carNo = patrolMonitorCarInfoList.get(i).getCarNOList().get(0);
                        }
                        showPopupWindow(carNo, patrolMonitorCarInfoList.get(i).getUserName(), patrolMonitorCarInfoList.get(i).getVideoShowList(), patrolMonitorCarInfoList.get(i).getUserInCarList());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Returning false leaves the map's default marker handling in place.
        return false;
    }

    /**
     * Centres the camera on the middle of the bounding box of all car locations, at a fixed zoom
     * of 16.
     */
    private void handleMonitoringMapLev(List<MonitorCarsInfo> pCarsInfo) {
        LatLng local = null;
        double minLat = 0;
        double maxLat = 0;
        double minLon = 0;
        double maxLon = 0;
        for (MonitorCarsInfo carsInfo : pCarsInfo) {
            if (carsInfo.getLocation() != null) {
                LocationInfo info = carsInfo.getLocation();
                local = new LatLng(info.getLatitude(), info.getLongitude());
                // A value of exactly 0 counts as not yet set, so the first location always
                // replaces the starting 0 minimum.
                if (minLat == 0 || minLat > local.latitude) {
                    minLat = local.latitude;
                }
                if (maxLat < local.latitude) {
                    maxLat = local.latitude;
                }
                if (minLon == 0 || minLon > local.longitude) {
                    minLon = local.longitude;
                }
                if (maxLon < local.longitude) {
                    maxLon = local.longitude;
                }
            }
        }
        // When no car has a location, the bounds fall back to the last fix, which is (0.0, 0.0)
        // before any fix succeeds.
        if (minLat == 0) {
            minLat = lat;
        }
        if (maxLat == 0) {
            maxLat = lat;
        }
        if (minLon == 0) {
            minLon = lon;
        }
        if (maxLon == 0) {
            maxLon = lon;
        }
        // For example, cars at latitudes 30.00 and 30.10 give a centre latitude of 30.05; the
        // longitude centre is found the same way.
        double centerLat = (minLat + (maxLat)) / 2;
        double centerLon = (minLon + (maxLon)) / 2;
        int zoomSize;
        double latDis = minLat - (maxLat);
        if (latDis < 0.02) {
            zoomSize = -1;
        } else if (latDis == 0.02) {
            zoomSize = 0;
        } else {
            zoomSize = 1;
        }
        double lonDis = minLon - (maxLon);
        if (lonDis < 0.02) {
            zoomSize = -1;
        } else if (lonDis == 0.02) {
            zoomSize = 0;
        } else {
            zoomSize = 1;
        }
        LatLng latLng = new LatLng(centerLat, centerLon);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
    }
}
