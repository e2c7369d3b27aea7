/*
 * Lets a user pick a contract, one of its roads and a pile number, then plans a driving route on
 * an AMap map from the current location to that pile. Location fixes from AMapLocationClient keep
 * startList holding the latest position, and both the pile-number request and route calculation
 * depend on it. Contract and pile-number lists arrive asynchronously through onResponse from
 * PatrolLogic and RepairLogic and are cached in fields; EventBus delivers the chosen contract,
 * while the road and pile dialogs call back directly. Choosing a contract resets road and pile,
 * and choosing a road resets the pile, so the three selections stay consistent. AMapNavi computes
 * the route, and onCalculateRouteSuccess draws it as an overlay.
 */
package com.alvivik.highwaypatrol.ui.route;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.android.baseline.framework.ui.activity.annotations.event.OnClick;
import com.android.baseline.framework.ui.view.ToastCommom;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.ContractEvent;
import com.alvivik.highwaypatrol.location.zhd.NmeaDataUtil;
import com.alvivik.highwaypatrol.logic.patrol.PatrolLogic;
import com.alvivik.highwaypatrol.logic.repair.RepairLogic;
import com.alvivik.highwaypatrol.model.ContractInfo;
import com.alvivik.highwaypatrol.model.ContractListInfo;
import com.alvivik.highwaypatrol.model.PileNOInfo;
import com.alvivik.highwaypatrol.model.RoadInfo;
import com.alvivik.highwaypatrol.ui.BasicAudioActivity;
import com.alvivik.highwaypatrol.ui.route.control.ErrorInfo;
import com.alvivik.highwaypatrol.ui.view.dialog.ContractSelectDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.RoadListDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.SelectPileNoDialog;
import com.alvivik.highwaypatrol.util.AppLog;
import com.alvivik.highwaypatrol.util.ListUtil;
import com.alvivik.highwaypatrol.util.MyUtil;
import com.alvivik.highwaypatrol.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity itself acts as the map's location source, the location client callback, the
 * orientation sensor listener and the navigation listener, so this one object is registered with
 * each service and must be unregistered from them in onDestroy.
 */
public class RoutePlanActivity extends BasicAudioActivity
		implements LocationSource, AMapLocationListener, SensorEventListener,
		AMapNaviListener, View.OnClickListener, SelectPileNoDialog.OnPileNoItemClick,RoadListDialog.OnRoadItemClick {

	private static final String TAG = "RoutePlanActivity";

	@ViewInject(R.id.btn_calculate)
	private Button btnCalculate;
	@ViewInject(R.id.btn_navi)
	private Button btnStartNavi;
	@ViewInject(R.id.contract_id)
	private TextView contractId;
	@ViewInject(R.id.contract_name)
	private TextView contractName;
	@ViewInject(R.id.repair_road)
	private TextView repairRoad;
	@ViewInject(R.id.repair_pile_num)
	private TextView repairPileNum;

	/**
	 * Holds the dialog last built by toContractDoialog; each call replaces it with a new one.
	 */
	private ContractSelectDialog mContractSelectDialog;
	private OnLocationChangedListener mListener;
	private AMapNavi mAMapNavi;
	private SensorManager mSM;
	private Sensor mSensor;
	private RepairLogic repairLogic;
	private PatrolLogic patrolLogic;
	/**
	 * Contract list from the last successful getContractList response; selectContract reuses it
	 * instead of querying again when it has entries.
	 */
	private ContractListInfo mContractList;
	/**
	 * Pile numbers for the current contract and road near the user's position; emptied whenever
	 * the contract or road changes, so selectPileNumRoad fetches a fresh list.
	 */
	private List<PileNOInfo> mPileNoList = new ArrayList<PileNOInfo>();
	/**
	 * Both coarse and fine location are required; afterSetContentView asks for them and closes the
	 * screen if they are denied.
	 */
	private static String[] REQUEST_PERMISSIONS = {
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_plan);
		// Registered here and unregistered in onDestroy; the subscriber method is
		// onContractEventEvent.
		EventBus.getDefault().register(this);
		// Map setup follows setContentView because initMap looks up the map view, and the MapView
		// must receive onCreate with the saved state before its map is used.
		initMap(savedInstanceState);
	}

	@Override
	protected void afterSetContentView() {
		super.afterSetContentView();
		setTitleBar(true, "桩号导航", false);
		initView();
		initSensor();
		// Results of PatrolLogic and RepairLogic requests come back to onResponse, where they are
		// told apart by the message what.
		patrolLogic = registLogic(new PatrolLogic(this, this));
		repairLogic = registLogic(new RepairLogic(this, this));
		// The request runs only when a permission is missing. Granting needs no action because
		// location starts through the map's location source, while denial finishes the activity;
		// TipInfo supplies the title, message and button texts of the prompt that points to system
		// settings.
		if (!PermissionsUtil.hasPermission(this, REQUEST_PERMISSIONS)) {
			PermissionsUtil.requestPermission(this, new PermissionListener() {
				@Override
				public void permissionGranted(@NonNull String[] permissions) {
					// 权限是被授予的
				}

				@Override
				public void permissionDenied(@NonNull String[] permissions) {
					// 权限是被拒绝的，关闭页面
					RoutePlanActivity.this.finish();
				}
			}, REQUEST_PERMISSIONS, true, new PermissionsUtil.TipInfo("提示",
					"请到系统设置中打开定位权限，否则部分功能不可用", "取消", "去设置"));
		}
	}


	@Override
	public void onResponse(Message msg) {
		super.onResponse(msg);
		// Only two request ids are handled. The progress opened by selectContract or
		// selectPileNumRoad is hidden before the result is checked, so it also closes on failure.
		switch (msg.what) {
		case R.id.getContractList:
			hideProgress();
			getContractList(msg);
			break;
		case R.id.pileNOByUserLocation:
			hideProgress();
			if (checkResponse(msg)) {
				// The unchecked cast takes the response data as a List of PileNOInfo; the list is
				// also stored in the ListUtil singleton and shown at once.
				mPileNoList = (List<PileNOInfo>) ((InfoResult) msg.obj).getData();
				ListUtil.getInstance().setPileNoList(mPileNoList);
				showPileNoDialog(mPileNoList);
			}
			break;
		}
	}

	private void getContractList(Message msg) {
		// On success the list is cached in mContractList and the picker opens; any exception, such
		// as a data type mismatch or a null contract list, is printed and the picker stays closed.
		if (checkResponse(msg)) {
			try {
				mContractList = (ContractListInfo) ((InfoResult) msg.obj).getData();
				toContractDoialog(mContractList.getContractList());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 销毁地图
		mMapView.onDestroy();
		// The route point lists and overlays are cleared, and this activity is detached from
		// AMapNavi before the navigator is destroyed. The sensor and EventBus registrations made
		// in initSensor and onCreate are released.
		startList.clear();
		wayList.clear();
		endList.clear();
		routeOverlays.clear();
		mAMapNavi.removeAMapNaviListener(this);
		mAMapNavi.destroy();
		mSM.unregisterListener(this);
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs its host's resume, pause and save-state calls forwarded so it keeps
		// drawing and can restore its state.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * True until the first valid location fix, which recentres the camera once; later fixes only
	 * update the start point.
	 */
	private boolean isFirstLocation = true;

	/**
	 * 合同选择事件回来刷新界面
	 *
	 * @param e
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onContractEventEvent(ContractEvent e) {
		// Only events of type "4" are handled, the same type toContractDoialog passes to
		// ContractSelectDialog. The new contract replaces the road with a new RoadInfo and clears
		// the pile selection, the cached pile list and their labels.
		if (e.getType().equals("4")) {
			currentContract = e.getData();
			contractId.setText(currentContract.getContractNO());
			contractName.setText(currentContract.getContractName());
			currentRoad = new RoadInfo();
			// With false, refreshView only redraws the contract labels from the contract just set.
			refreshView(false);
			currentPileNo = null;
			mPileNoList.clear();
			repairPileNum.setText("");
			repairRoad.setText("");
		}
	}

	/**
	 * 刷新界面
	 *
	 * @param isFirst
	 */
	private void refreshView(boolean isFirst) {
		if (isFirst) {
			// With isFirst, the contract list must already be loaded and non-empty, or get(0)
			// throws. A contract without roads leaves the road unchosen.
			currentContract = mContractList.getContractList().get(0);
			if (currentContract.getRoadList() != null && !currentContract.getRoadList().isEmpty()) {
				currentRoad = currentContract.getRoadList().get(0);
				repairRoad.setText(currentRoad.getRoadName());
			}
		}
		// currentContract starts as an empty ContractInfo rather than null, so this branch clears
		// the labels only when it has been set to null.
		if (currentContract != null) {
			contractId.setText(currentContract.getContractNO());
			contractName.setText(currentContract.getContractName());
		} else {
			contractId.setText("");
			contractName.setText("");
		}
	}

	@OnClick({ R.id.btn_calculate, R.id.btn_navi, R.id.contract_detail_view,
			R.id.repair_road_rl, R.id.repair_pile_num_rl })
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_calculate:// 桩号算路
			// The three selections are checked in the order contract, road, pile, and the first
			// missing one is reported by toast.
			if (currentContract==null||TextUtils.isEmpty(currentContract.getContractId())) {
				showToast(getString(R.string.contract_id_null));
				return;
			}
			if (currentRoad==null||TextUtils.isEmpty(currentRoad.getRoadId())) {
				showToast(getString(R.string.road_id_null));
				return;
			}
			if (currentPileNo == null) {
				showToast(getString(R.string.please_select_pile_no));
				return;
			}
			// Both pile coordinates must parse as doubles; Y is read as latitude and X as
			// longitude, e.g. X "114.05", Y "22.54" gives LatLng(22.54, 114.05). That point is
			// converted through NmeaDataUtil.convertBaiDuToGaoDeLatLng before it becomes the
			// destination.
			if (StringUtil.isDouble(currentPileNo.getX())&&StringUtil.isDouble(currentPileNo.getY())) {
				LatLng point = NmeaDataUtil.convertBaiDuToGaoDeLatLng(this,new LatLng(StringUtil.convertToDouble(currentPileNo.getY()),StringUtil.convertToDouble(currentPileNo.getX())));
				endLatlng = new NaviLatLng(point.latitude, point.longitude);
			} else {
				showToast(getString(R.string.pile_no_error));
				return;
			}
			// The destination list holds only this pile, and old overlays are removed before the
			// new calculation so just one route is drawn. startList is passed as is: it holds the
			// latest location fix, or nothing if no fix has arrived.
			endList.clear();
			endList.add(endLatlng);
			clearRoute();
			// Only the first of the five preference flags is set, and the strategy code returned
			// is what calculateDriveRoute takes. The result arrives asynchronously in
			// onCalculateRouteSuccess or onCalculateRouteFailure.
			int strategyDriving = mAMapNavi.strategyConvert(true, false, false,
					false, false);
			mAMapNavi.calculateDriveRoute(startList, endList, wayList, strategyDriving);
			break;
		case R.id.btn_navi:// 开始导航
			if (currentContract==null||TextUtils.isEmpty(currentContract.getContractId())) {
				showToast(getString(R.string.contract_id_null));
				return;
			}
			if (currentRoad==null||TextUtils.isEmpty(currentRoad.getRoadId())) {
				showToast(getString(R.string.road_id_null));
				return;
			}
			if (currentPileNo == null) {
				showToast(getString(R.string.please_select_pile_no));
				return;
			}
			// After the same three selection checks, NavigationActivity is opened with only the
			// gps extra, set to true.
			Intent naviIntent = new Intent(getApplicationContext(), NavigationActivity.class);
			naviIntent.putExtra("gps", true);
			startActivity(naviIntent);
			break;
		case R.id.contract_detail_view:
			selectContract();
			break;
		case R.id.repair_road_rl:
			selectContractRoad();
			break;
		case R.id.repair_pile_num_rl:
			selectPileNumRoad();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取桩号列表
	 */
	private void selectPileNumRoad() {
		try {
			// A cached list is reused. A contract or road change clears it.
			if (mPileNoList.size()>0) {
				showPileNoDialog(mPileNoList);
			} else {
				if (currentContract == null||TextUtils.isEmpty(currentContract.getContractId())) {
					showToast(getString(R.string.contract_id_null));
					return;
				}
				if (currentRoad == null||TextUtils.isEmpty(currentRoad.getRoadId())) {
					showToast(getString(R.string.road_id_null));
					return;
				}
				showProgress(getString(R.string.loading_text));
				// The lookup is by the user's position, so it needs a location fix in startList;
				// without one the progress is hidden and only a log entry is written, with no
				// toast.
				if (startList!=null&&startList.size()>=1) {
					repairLogic.pileNOByUserLocation(currentContract.getContractId(),
							currentRoad.getRoadId(),
							String.valueOf(startList.get(0).getLongitude()),
							String.valueOf(startList.get(0).getLatitude()));
				} else {
					hideProgress();
					AppLog.e(TAG,"Start point is null");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showPileNoDialog(List<PileNOInfo> list) {
		// Each call builds a new dialog over the given list, and the tapped item comes back to
		// onPileNoItemClick.
		SelectPileNoDialog del= new SelectPileNoDialog(this, list,8);
		del.setOnPileNoItemClick(this);
		del.show();
	}

	/**
	 * 选择合同
	 */
	private void selectContract() {
		try {
			// A cached non-empty list opens the picker directly; otherwise the list is requested
			// with argument "1", and the picker opens later from onResponse.
			if (mContractList!=null&&mContractList.getContractList()!=null&&mContractList.getContractList().size()>0) {
				toContractDoialog(mContractList.getContractList());
			} else {
				showProgress(getString(R.string.loading_text));
				patrolLogic.getContractList("1");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示合同对话框
	 *
	 * @param list
	 */
	public void toContractDoialog(List<ContractInfo> list) {
		mContractSelectDialog = new ContractSelectDialog(this, "4", list);
		// Window attributes are set before show: width is the screen width minus 100 and height
		// three fifths of the screen height, e.g. a 1080 by 1920 screen gives 980 by 1152.
		mContractSelectDialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
		mContractSelectDialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 3 / 5;
		mContractSelectDialog.show();
	}

	/**
	 * 选择合同包含道路
	 */
	private void selectContractRoad() {
		try {
			// Roads come from the chosen contract's own list, so no request is made, but a
			// contract with an id is required first.
			if (currentContract==null||TextUtils.isEmpty(currentContract.getContractId())) {
				showToast(getString(R.string.patrol_entry_select_contract_error));
				return;
			}
			showLoadDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示道路对话框
	 */
	public void showLoadDialog() {
		// Type "1" matches the check in onRoadItemClick, and the position the dialog returns
		// indexes this same getRoadList list.
		RoadListDialog dialog = new RoadListDialog(this, "1",
				currentContract.getRoadList());
		dialog.getWindow().getAttributes().width = MyUtil.getScreenWidth(this) - 100;
		dialog.getWindow().getAttributes().height = MyUtil.getScreenHeight(this) * 3 / 5;
		dialog.setOnRoadItemClick(this);
		dialog.show();
	}


	// -----------------StartRegion------------------

	private NaviLatLng startLatlng;
	/**
	 * Destination built from the selected pile in onClick; startLatlng above is rebuilt from each
	 * valid location fix.
	 */
	private NaviLatLng endLatlng;

	private AMapLocationClientOption mLocationOption = null;

	private AMapLocationClient mlocationClient = null;

	private MapView mMapView = null;
	private AMap aMap = null;
	private UiSettings mUiSettings = null; // 可控制地图的设置,包括手势、路况、比例尺等界面元素
	/**
	 * startList holds at most one point, the latest fix, and endList only the selected pile;
	 * wayList is passed to calculateDriveRoute as an empty list.
	 */
	private List<NaviLatLng> startList = new ArrayList<NaviLatLng>();
	private List<NaviLatLng> wayList = new ArrayList<NaviLatLng>();
	private List<NaviLatLng> endList = new ArrayList<NaviLatLng>();
	/**
	 * 保存当前算好的路线
	 */
	private SparseArray<RouteOverLay> routeOverlays = new SparseArray<RouteOverLay>();

	/**
	 * Becomes true once drawRoutes has drawn a route and stays true afterwards.
	 */
	private boolean calculateSuccess = false;

	private void initMap(Bundle savedInstanceState) {
		/* 高德地图 */
		mMapView = (MapView) findViewById(R.id.map);
		mMapView.onCreate(savedInstanceState);

		// aMap is null on first setup, so the camera zoom, location layer and UI controls are
		// configured once; zoomBy(6) changes the zoom relative to the current level, and the first
		// fix later sets zoom 16.
		if (aMap == null) {
			aMap = mMapView.getMap();
			aMap.moveCamera(CameraUpdateFactory.zoomBy(6));
			locateMyPosition();
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setZoomControlsEnabled(false);
			mUiSettings.setMyLocationButtonEnabled(false);
			mUiSettings.setCompassEnabled(false);
			mUiSettings.setScaleControlsEnabled(false);
		}

		// AMapNavi is obtained with the application context; this activity is added as listener
		// here and removed in onDestroy before destroy is called.
		mAMapNavi = AMapNavi.getInstance(getApplicationContext());
		mAMapNavi.addAMapNaviListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		btnCalculate.setOnClickListener(this);
		btnStartNavi.setOnClickListener(this);
	}

	/**
	 * 初始化传感器
	 */
	private void initSensor() {
		mSM = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// The orientation sensor feeds onSensorChanged at UI rate; the listener is unregistered in
		// onDestroy.
		mSensor = mSM.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		mSM.registerListener(RoutePlanActivity.this, mSensor,
				SensorManager.SENSOR_DELAY_UI);
	}

	/**
	 * 显示定位小蓝点
	 */
	private void locateMyPosition() {
		// With this activity as location source, the map calls activate when the location layer is
		// enabled below and deactivate when it stops.
		aMap.setLocationSource(this);// 设置定位监听
		MyLocationStyle myLocStyle = new MyLocationStyle();
		// 自定义精度范围的圆形边框颜色
		myLocStyle.strokeColor(Color.argb(180, 3, 145, 255));
		//自定义精度范围的圆形边框宽度
		myLocStyle.strokeWidth(1);
		// 设置圆形的填充颜色
		myLocStyle.radiusFillColor(Color.argb(10, 0, 0, 180));
		// The location type code 0 and an interval of 5000 ms are set on the style before it is
		// applied.
		myLocStyle.myLocationType(0);
		myLocStyle.interval(5000);
		aMap.setMyLocationStyle(myLocStyle);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
	}

	/* 激活定位 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		// The client is created only when none exists. deactivate destroys it and sets it to null,
		// so a later activate builds a fresh one with the same high-accuracy, continuous options.
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mLocationOption.setOnceLocation(false);// 设置是否只定位一次,默认为false
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();// 启动定位
		}
	}

	/* 停止定位 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes are used only while the map's listener is set and the error code is 0. A fix with
		// longitude or latitude exactly 0 is skipped; any other fix replaces the single start
		// point used for pile lookup and route calculation.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				double locationLongitude = amapLocation.getLongitude();
				double locationLatitude = amapLocation.getLatitude();
				if (locationLongitude != 0 && locationLatitude != 0) {
					startList.clear();
					startLatlng = new NaviLatLng();
					startLatlng.setLatitude(locationLatitude);
					startLatlng.setLongitude(locationLongitude);
					startList.add(startLatlng);
					// Only the first valid fix recentres the camera, at zoom 16, so later fixes
					// leave the view where the user moved it.
					if (isFirstLocation) {
						// 设置定位的坐标为地图的中心点
						aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
								new LatLng(locationLatitude,
										locationLongitude), 16f));
						isFirstLocation = false;
					}
				}
			}
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			float x = event.values[SensorManager.DATA_X];
			// The camera bearing read into mCurrentZoom is added to the negated azimuth, e.g.
			// azimuth 90 and bearing 30 give a marker angle of -60.
			float mCurrentZoom = aMap.getCameraPosition().bearing;
			aMap.setMyLocationRotateAngle(-x + mCurrentZoom);
		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onInitNaviSuccess() {

	}

	@Override
	public void onCalculateRouteFailure(int i) {
		//计算路线失败
		ToastCommom.createToastConfig().ToastShow(this, "计算路线失败");
		// The error code is logged with the text ErrorInfo gives for it, while the user only sees
		// a general toast.
		AppLog.e(TAG,"计算路线失败，errorcode＝" + i + "，错误信息：" + ErrorInfo.getError(i));
	}

	@Override
	public void onCalculateRouteSuccess(int[] ints) {
		// Old entries are dropped from the array and the path from getNaviPath is drawn under key
		// -1.
		routeOverlays.clear();
		AMapNaviPath naviPath = mAMapNavi.getNaviPath();
		drawRoutes(-1, naviPath);
	}

	/**
	 * 绘制路线,绘制分段路线
	 * @param routeId : 路线ID
	 * @param path : AMapNaviPath
	 */
	private void drawRoutes(int routeId, AMapNaviPath path) {
		// Tilt is reset to 0 and traffic colouring turned off before the overlay is added; it is
		// stored under routeId so clearRoute can remove it from the map.
		calculateSuccess = true;
		aMap.moveCamera(CameraUpdateFactory.changeTilt(0));
		RouteOverLay routeOverLay = new RouteOverLay(aMap, path, this);
		routeOverLay.setTrafficLine(false);
		routeOverLay.addToMap();
		routeOverlays.put(routeId, routeOverLay);
	}

	/**
	 * 清除当前路线
	 */
	private void clearRoute() {
		// Each stored overlay is removed from the map before the array is emptied; clearing alone
		// would leave drawn lines on the map with nothing left to remove them by.
		for (int i = 0; i < routeOverlays.size(); i++) {
			RouteOverLay routeOverlay = routeOverlays.valueAt(i);
			routeOverlay.removeFromMap();
		}
		routeOverlays.clear();
	}

	/**
	 * This and the remaining navigation callbacks have empty bodies, because this screen uses only
	 * the route calculation results.
	 */
	@Override
	public void hideCross() {

	}

	@Override
	public void hideLaneInfo() {

	}

	@Override
	public void onArriveDestination() {

	}

	@Override
	public void onArrivedWayPoint(int arg0) {

	}

	@Override
	public void onEndEmulatorNavi() {

	}

	@Override
	public void OnUpdateTrafficFacility(
			AMapNaviTrafficFacilityInfo trafficFacilityInfo) {

	}

	@Override
	public void OnUpdateTrafficFacility(
			TrafficFacilityInfo trafficFacilityInfo) {

	}

	@Override
	public void OnUpdateTrafficFacility(
			AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

	}

	@Override
	public void showCross(AMapNaviCross arg0) {

	}

	@Override
	public void showLaneInfo(AMapLaneInfo[] arg0, byte[] arg1, byte[] arg2) {

	}

	@Override
	public void notifyParallelRoad(int i) {

	}

	@Override
	public void onGetNavigationText(String s) {

	}

	@Override
	public void onGpsOpenStatus(boolean b) {

	}

	@Override
	public void onInitNaviFailure() {

	}

	@Override
	public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

	}

	@Override
	public void onNaviInfoUpdate(NaviInfo naviInfo) {

	}

	@Override
	public void onPlayRing(int i) {

	}

	@Override
	public void onStartNavi(int i) {

	}

	@Override
	public void onTrafficStatusUpdate() {

	}

	@Override
	public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreas) {

	}

	@Override
	public void updateAimlessModeCongestionInfo(
			AimLessModeCongestionInfo aimLessModeCongestionInfo) {
	}

	@Override
	public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

	}

	@Override
	public void showModeCross(AMapModelCross aMapModelCross) {
	}

	@Override
	public void hideModeCross() {

	}

	@Override
	public void onGetNavigationText(int i, String s) {

	}

	@Override
	public void onReCalculateRouteForTrafficJam() {

	}

	@Override
	public void onReCalculateRouteForYaw() {

	}

	@Override
	public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

	}

	/**
	 * Pile chosen in the pile dialog; null until one is picked, and reset whenever the contract or
	 * road changes.
	 */
	private PileNOInfo currentPileNo = null;

	@Override
	public void onPileNoOnItemClick(PileNOInfo pileNo) {
		// The tapped item becomes the calculation target; nothing is requested until the calculate
		// button is pressed.
		repairPileNum.setText(pileNo.getPileNOName());
		currentPileNo = pileNo;
	}

	/* 当前道路 */
	private RoadInfo currentRoad = null;
	/* 当前合同 */
	private ContractInfo currentContract = new ContractInfo();

	@Override
	public void onRoadItemClick(String type,int position) {
		// Only type "1" from the dialog built in showLoadDialog is handled, and position indexes
		// the current contract's road list.
		if ("1".equals(type)) {
			currentRoad = currentContract.getRoadList().get(position);
			repairRoad.setText(currentRoad.getRoadName());
			// A new road invalidates the chosen pile number and the cached pile list, so both are
			// cleared.
			currentPileNo = null;
			mPileNoList.clear();
			repairPileNum.setText("");
		}
	}
}
