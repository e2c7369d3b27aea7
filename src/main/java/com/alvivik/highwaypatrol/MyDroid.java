/*
 * The app-wide Application object. It installs MultiDex, starts third-party SDKs and configures
 * ImageLoader once at startup. It also caches session data for the rest of the app. User and
 * dispatch info are read lazily from BaseInfoSharePreference on first access and written through
 * to it on set. Weather and coordinates live only in memory. A shared location client, if one has
 * been set, is stopped when the application terminates.
 */
package com.alvivik.highwaypatrol;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocationClient;
import com.android.baseline.AppDroid;
import com.android.baseline.util.KVDBHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.alvivik.highwaypatrol.model.DispatchInfo;
import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.model.WeatherInfo;
import com.alvivik.highwaypatrol.store.BaseInfoSharePreference;
import com.tencent.bugly.crashreport.CrashReport;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.io.File;

public class MyDroid extends AppDroid {
    /**
     * Set in onCreate, so getsInstance returns the running application once the framework has
     * created it.
     */
    private static MyDroid sInstance;
    private double latitude;
    private double longitude;
    private DispatchInfo dispatchInfo;
    private Gson gson;
    /**
     * Public so other code can assign the client. onTerminate stops and destroys it if it is
     * non-null.
     */
    public AMapLocationClient mapLocationClient = null;
    private KVDBHelper kvdbHelper;
    private UserInfo userInfo;
    private WeatherInfo weather;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes from secondary dex files can load
        // before any SDK initialisation touches them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        kvdbHelper = new KVDBHelper();
        gson = new Gson();
        Fresco.initialize(this);
        initImageLoader(getApplicationContext());
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        ZXingLibrary.initDisplayOpinion(this);
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
    }


    public static synchronized MyDroid getsInstance() {
        if (sInstance == null) {
            sInstance = new MyDroid();
        }
        return sInstance;
    }

    @Override
    public int getDataBaseVersion() {
        return super.getDataBaseVersion();
    }

    /**
     * Loads from preferences only while the cached field is null. A stored value of any other type
     * is ignored and null is returned.
     */
    public UserInfo getUserInfo() {
        if (userInfo == null) {
            Object valueByKey = BaseInfoSharePreference.getInstance().getValueByKey(getContext(), "user_info");
            if (valueByKey instanceof UserInfo) {
                userInfo = (UserInfo) valueByKey;
            }
        }
        return userInfo;
    }

    /**
     * Null removes the stored entry and clears the cache. A non-null value is saved and also
     * cached, so the next getUserInfo skips the preference read.
     */
    public void setUserInfo(UserInfo info) {
        BaseInfoSharePreference preference = BaseInfoSharePreference.getInstance();
        if (info == null) {
            preference.removeInfo(getContext(), "user_info", 0);
        } else {
            preference.saveInfo(getContext(), "user_info", info, 0);
        }
        userInfo = info;
    }

    public DispatchInfo getDispatchInfo() {
        if (dispatchInfo == null) {
            Object valueByKey = BaseInfoSharePreference.getInstance().getValueByKey(getContext(), "dispatch_project_info");
            if (valueByKey instanceof DispatchInfo) {
                dispatchInfo = (DispatchInfo) valueByKey;
            }
        }
        return dispatchInfo;
    }

    /**
     * Null clears only the cached field. The stored entry is kept, so a later getDispatchInfo
     * reads it back from preferences.
     */
    public void setDispatchInfo(DispatchInfo mUserInfo) {
        BaseInfoSharePreference preference = BaseInfoSharePreference.getInstance();
        if (mUserInfo != null) {
            preference.saveInfo(getContext(), "dispatch_project_info", mUserInfo, 0);
        }
        dispatchInfo = mUserInfo;
    }

    /**
     * Checks only the cached field, so it returns false until getUserInfo or setUserInfo has
     * filled it in this process.
     */
    public boolean isLogin() {
        return userInfo != null;
    }

    public WeatherInfo getWeather() {
        return weather;
    }

    public void setWeather(WeatherInfo weather) {
        this.weather = weather;
    }

    @Override
    public void onDBCreate(SQLiteDatabase database) {
        super.onDBCreate(database);
    }

    @Override
    public void onDBUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        super.onDBUpgrade(database, oldVersion, newVersion);
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The client is optional and may never be assigned, hence the null check before stopping
        // and destroying it.
        if (null != mapLocationClient) {
            mapLocationClient.stopLocation();
            mapLocationClient.onDestroy();
        }
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * 初始化ImageLoader
     */
    public static void initImageLoader(Context context) {
        //缓存文件的目录
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "highwaypatrol/imageloader/Cache");
        // Images are cached on disk under the app's own cache directory at
        // highwaypatrol/imageloader/Cache.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Thread.NORM_PRIORITY is 5, so loader threads run at priority 3, below the UI thread.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        // Disk cache file names are the MD5 of each image URI.
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // LIFO loads the most recently requested image first, for example the rows just scrolled
        // into view.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        //配置缓存的目录，使用的缓存处理类
        config.discCache(new UnlimitedDiskCache(cacheDir));

        // Weak references let the garbage collector reclaim cached bitmaps under memory pressure.
        config.memoryCache(new WeakMemoryCache());//缓存方式
        // Images decoded for the memory cache are capped at 480x800 pixels.
        config.memoryCacheExtraOptions(480, 800);//运存缓存最大宽高// default = device screen dimensions

        // The chained init call must run before any ImageLoader use. The downloader uses a 5000 ms
        // connect timeout and a 30000 ms read timeout.
        config.writeDebugLogs(); // Remove for release app
        //此行必须设置，即初始化ImageLoader
        ImageLoader.getInstance().init(config.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                .build());
    }
}
