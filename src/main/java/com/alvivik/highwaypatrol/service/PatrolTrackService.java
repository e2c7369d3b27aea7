/*
 * Runs as a sticky started service that records a patrol track from the AMap location client and,
 * on CORS-capable devices, from the ZHD CORS receiver once it connects, falling back to AMap when
 * the connection fails. Both sources feed updateMapTrack. It drops the first two valid points,
 * then uploads a point whenever NmeaDataUtil accepts the distance from the last uploaded point,
 * and it reports a rest when too many seconds passed since that upload. The last upload time and
 * position live in KVDBHelper, which onDestroy resets. AMap results also go to a Wi-Fi delegate
 * when that delegate reports itself useful.
 */
package com.alvivik.highwaypatrol.service;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.util.KVDBHelper;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.map.MapAddNewPointEvent;
import com.alvivik.highwaypatrol.api.even.map.MapUpdateEvent;
import com.alvivik.highwaypatrol.location.amap.MapLocationClient;
import com.alvivik.highwaypatrol.location.amap.MapLocationManager;
import com.alvivik.highwaypatrol.location.zhd.DiffDataBroadcastReceiver;
import com.alvivik.highwaypatrol.location.zhd.NmeaDataUtil;
import com.alvivik.highwaypatrol.location.zhd.ZHDCorsGPRSClient;
import com.alvivik.highwaypatrol.location.zhd.ZHDCorsLoginBean;
import com.alvivik.highwaypatrol.logic.check.CheckLogic;
import com.alvivik.highwaypatrol.logic.user.UserLogic;
import com.alvivik.highwaypatrol.model.PatroRestInfo;
import com.alvivik.highwaypatrol.util.LogUtils;
import com.alvivik.highwaypatrol.util.MyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class PatrolTrackService extends NotiService implements AMapLocationListener, ZHDCorsGPRSClient.OnGetNmeaDataListener {
    private static final String TAG = "PatrolTrackService";

    /**
     * A new client is created on each onStartCommand; it is stopped while ZHD CORS supplies
     * positions and restarted on CORS errors.
     */
    private MapLocationClient mapLocationClient;
    private CheckLogic checkLogic;
    /**
     * Counts the valid points discarded before uploading starts; it never resets, so only the
     * first two valid points in the service's life are dropped.
     */
    private int roundingPointCount = 0;
    private static final int ROUNDING_POINT_COUNT = 2;//开始上传前先舍弃的点个数
    private UserLogic userLogic;
    private ZHDCorsGPRSClient zhdCorsGPRSClient;
    private CorsHandler corsHandler;
    private DiffDataBroadcastReceiver diffDataBroadcastReceiver;
    private LatLng startLatlng;


    private IWifiAutoCloseDelegate mWifiAutoCloseDelegate = new WifiAutoCloseDelegate();
    private boolean mIsWifiCloseable = false;
    private boolean isReconnect = true;
    /**
     * With reconnectTime starting at 1, the limit allows two delayed reconnects: failures at
     * counts 1 and 2 each schedule a retry, and the failure at count 3 disables CORS.
     */
    private static final int RECONNECT_MAX_TIME = 3;
    private int reconnectTime = 1;
    /**
     * Stores the patrol state shared by updateMapTrack and onDestroy: the rest threshold, the
     * patrol id, the last upload time and the last uploaded coordinates.
     */
    private KVDBHelper kvdbHelper;
    private List<LatLng> latLngList = new ArrayList<>();
    Random random = new Random();
    /**
     * Posted by CorsHandler after a connection error; zhdCorsGPRSClient is set in initZHDCorsGPS
     * before the receiver that feeds that handler is registered.
     */
    private Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            zhdCorsGPRSClient.reconnectCorsGPS(PatrolTrackService.this);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service works only as a started
        // service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        // Each logic gets this service as its callback, so results arrive in onResponse; the
        // EventBus registration is undone in onDestroy.
        checkLogic = registLogic(new CheckLogic(this, this));
        userLogic = registLogic(new UserLogic(this, this));
        kvdbHelper = new KVDBHelper();
    }

    private void initZHDCorsGPS(ZHDCorsLoginBean corsLoginBean) {
        // Called from onResponse once the CORS login info arrives; the handler is built first
        // because the receiver delivers connection results to it.
        corsHandler = new CorsHandler();
        diffDataBroadcastReceiver = new DiffDataBroadcastReceiver(corsHandler);
        zhdCorsGPRSClient = new ZHDCorsGPRSClient(corsLoginBean);
        zhdCorsGPRSClient.launchCorsGPRSService(this);
        zhdCorsGPRSClient.registerBroadcastReceiver(this, diffDataBroadcastReceiver);
        zhdCorsGPRSClient.setOnGetNmeaDataListener(this);
    }


    /**
     * Handles the receiver's connection results, where what is 0 on success and -1 on error; other
     * codes are ignored.
     */
    private class CorsHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                if (msg.what == 0) {
                    // 中海达CORS连接成功
                    mapLocationManager.setZHDCorsEnable(true);
                    LogUtils.log2File(TAG, "Connect ZHDCores success, now you can get diff data.");
                    // 停止原来的高德定位,改用中海达的.
                    zhdCorsGPRSClient.initZHDCorsGPS(PatrolTrackService.this);
                    mapLocationClient.stopLocationClient();
                } else if (msg.what == -1) {
                    LogUtils.log2File(TAG, "Connect ZHDCores error, current reconnect status: " + isReconnect
                            + ", reconnect times: " + reconnectTime);
                    // AMap resumes on every error, so positions keep arriving while a reconnect is
                    // pending.
                    mapLocationClient.startLocationClient();
                    if (isReconnect) {
                        if (reconnectTime < RECONNECT_MAX_TIME) {
                            corsHandler.postDelayed(reconnectRunnable, 5000); // 5秒后进行重连.
                            reconnectTime++;
                        } else {
                            // After the last allowed retry, CORS is switched off and the ZHD
                            // receiver is torn down, which leaves AMap as the only source.
                            mapLocationManager.setZHDCorsEnable(false);
                            zhdCorsGPRSClient.destoryZHDLocation(PatrolTrackService.this, diffDataBroadcastReceiver);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log2File(TAG, "Service..........onDestroy................");
        unApplyNotiKeepMech();
        // Both clients are null-checked because the ZHD client exists only after login info
        // arrived, and the AMap client only after onStartCommand ran.
        if (mapLocationClient != null) {
            mapLocationClient.destoryLocationClient();
        }
        if (zhdCorsGPRSClient != null) {
            zhdCorsGPRSClient.destoryZHDLocation(this, diffDataBroadcastReceiver);
        }
        // Resetting the upload time to 0 makes the first upload of the next patrol report no rest,
        // and the rest threshold goes back to its 30-second default.
        kvdbHelper.putInteger("patrol_rest_time", 30);
        kvdbHelper.putLong("patrol_pre_upload_timemillis", 0l);
        kvdbHelper.putDouble("patrol_pre_location_latitude", 0d);
        kvdbHelper.putDouble("patrol_pre_location_longitude", 0d);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResponse(Message msg) {
        // Only the CORS login result changes state; the two upload results are only logged.
        switch (msg.what) {
            case R.id.get_cors_login_info:
                if (msg.obj instanceof InfoResult) {
                    InfoResult info = (InfoResult) msg.obj;
                    if (info.getData() instanceof ZHDCorsLoginBean) {
                        initZHDCorsGPS((ZHDCorsLoginBean) info.getData());

                    }
                }
                break;
            case R.id.uploadUserLocation:
                if (msg.obj instanceof InfoResult) {
                    InfoResult info = (InfoResult) msg.obj;
                    LogUtils.log2File(TAG, TAG + ": " + info.toString() + ",位置信息上传成功");
                }

                break;
            case R.id.uploadPatrolRest:
                if (msg.obj instanceof InfoResult) {
                    InfoResult info = (InfoResult) msg.obj;
                    LogUtils.log2File(TAG, TAG + ": " + info.toString() + ",停车时长上传成功");
                }

                break;
            default:
                break;
        }
    }

    MapLocationManager mapLocationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        LogUtils.log2File(TAG, "Service..........onStartCommand................");
        // The manager is fetched before the location client is created, so it is already set when
        // the first location callback reaches updateMapTrack.
        mapLocationManager = MapLocationManager.getInstance();

        // On CORS devices the flag is set at once while login info is requested; the AMap client
        // below still starts and serves positions until CORS connects.
        if (NmeaDataUtil.isZHDCorsDevice()) {
            userLogic.getCorsLoginInfo(MyUtil.getIMEI(this));
            mapLocationManager.setZHDCorsEnable(true);
        }
        mapLocationClient = new MapLocationClient(this, this);
        mapLocationClient.init();
        applyNotiKeepMech();

        if (mWifiAutoCloseDelegate.isUseful(getApplicationContext())) {
            mIsWifiCloseable = true;
            mWifiAutoCloseDelegate.initOnServiceStarted(getApplicationContext());
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {//errCode 等于0 定位成功
                double latitude = amapLocation.getLatitude();//获取纬度
                double longitude = amapLocation.getLongitude();//获取经度
                // A fix with a zero latitude or longitude is dropped by returning, which also
                // keeps it from the Wi-Fi delegate.
                if (longitude == 0 || latitude == 0)
                    return;

                LatLng mLatlng = new LatLng(latitude, longitude);

                updateMapTrack(mLatlng);

            }
        }


        if (!mIsWifiCloseable) {
            return;
        }

        // 根据定位结果交由代理决定是否关闭Wifi
        if (null != amapLocation && amapLocation.getErrorCode() == 0) {
            // A success passes whether mobile data is available; a failure passes whether Wi-Fi is
            // connected, and a null location is reported as ERROR_CODE_FAILURE_LOCATION.
            mWifiAutoCloseDelegate.onLocateSuccess(getApplicationContext(), PowerManagerUtil
                    .getInstance().isScreenOn(getApplicationContext()), NetUtil.getInstance()
                    .isMobileAva(getApplicationContext()));
        } else {
            mWifiAutoCloseDelegate.onLocateFail(getApplicationContext(),
                    amapLocation == null ? AMapLocation.ERROR_CODE_FAILURE_LOCATION : amapLocation.getErrorCode(),
                    PowerManagerUtil.getInstance().isScreenOn(getApplicationContext()),
                    NetUtil.getInstance().isWifiCon(getApplicationContext()));
        }


    }

    @Override
    public void getNameData(LatLng latLng) {
        LogUtils.log2File(TAG, "ZHD:" + latLng.latitude + "," + latLng.longitude);
        updateMapTrack(latLng);
    }

    private void updateMapTrack(LatLng latLng) {
        // The rest threshold is in seconds and defaults to 30; when no patrol id is stored, the
        // manager's check id is used.
        int restTime = kvdbHelper.getInteger("patrol_rest_time", 30);
        String patrolId = kvdbHelper.getString("patrol_check_id", mapLocationManager.getCheckId());

        // The current position is recorded before the validity check, so invalid coordinates still
        // reach the manager.
        mapLocationManager.setCurLatitude(latLng.latitude);
        mapLocationManager.setCurLongitude(latLng.longitude);

        if (mapLocationManager.isFirstLocation()) {
            EventBus.getDefault().post(new MapAddNewPointEvent(latLng));
        }
        if (NmeaDataUtil.isValidLatlng(latLng.latitude) && NmeaDataUtil.isValidLatlng(latLng.longitude)) {
            // The first ROUNDING_POINT_COUNT valid points only advance the counter; from the third
            // valid point on, the distance to the last uploaded point decides whether to upload.
            if (roundingPointCount >= ROUNDING_POINT_COUNT) {
                // With no stored previous point, the current one is used, so the distance passed
                // to the check is 0.
                double latitude = kvdbHelper.getDouble("patrol_pre_location_latitude", latLng.latitude);
                double longitude = kvdbHelper.getDouble("patrol_pre_location_longitude", latLng.longitude);
                startLatlng = new LatLng(latitude, longitude);
                if (NmeaDataUtil.isNeedUploadPoint(NmeaDataUtil.calculateLineDistance(startLatlng, latLng))) {
                    // With no stored time, or the zero that a new patrol and onDestroy store, the
                    // current time is used, so stopTime is 0 and no rest is reported. Example: last
                    // upload at 10:00:00 and now 10:01:30 gives stopTime 90, which is over 30, so a
                    // 90-second rest is reported.
                    long preTimeMillis = kvdbHelper.getLong("patrol_pre_upload_timemillis", 0L);
                    if (preTimeMillis == 0) {
                        preTimeMillis = System.currentTimeMillis();
                    }
                    long stopTime = (System.currentTimeMillis() - preTimeMillis) / 1000;//获取停留时间（当前位置与上一个点相比较）
                    LogUtils.log2File(TAG, "park time:" + stopTime);
                    if (stopTime != 0 && stopTime > restTime) {
                        PatroRestInfo info = new PatroRestInfo.Builder()//若停留时间大于要求的停留时间则调用接口进行上传停车数据
                                .setPatrolId(patrolId)
                                .setLongitude(String.valueOf(startLatlng.longitude))
                                .setLatitude(String.valueOf(startLatlng.latitude))
                                .setStartRestTime(MyUtil.dateTime())
                                .setRestDuration(stopTime)
                                .build();
                        checkLogic.uploadPatrolRest(info);
                    }

                    // The current point is uploaded whether or not a rest was reported, and it is
                    // then stored as the new reference, so the next distance and rest time are
                    // measured from it.
                    checkLogic.uploadUserLocation(patrolId, String.valueOf(latLng.longitude), String.valueOf(latLng.latitude), MyUtil.getSystemsTime("yyyy-MM-dd HH:mm:ss"), "", "1");

                    kvdbHelper.putLong("patrol_pre_upload_timemillis", System.currentTimeMillis());
                    kvdbHelper.putDouble("patrol_pre_location_latitude", latLng.latitude);
                    kvdbHelper.putDouble("patrol_pre_location_longitude", latLng.longitude);
                }
            } else {
                ++roundingPointCount;
            }
            // The event is posted for every valid point; startLatlng is still null for the two
            // discarded points, and after that it holds the previous uploaded point, not the
            // current one.
            EventBus.getDefault().post(new MapUpdateEvent(startLatlng, latLng));

        }
    }
}
