/*
 * Application subclass that publishes itself through static getters once onCreate has run, and
 * tracks the foreground Activity through UIStateHelper. The database methods are hooks, with a
 * default version of 1 and empty bodies.
 */
package com.android.baseline;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 应用基类：保存应用实例与上下文，并跟踪当前处于前台的界面
 */
public class AppDroid extends Application {
    private static AppDroid sInstance;

    /** 界面状态：当前处于前台的 Activity */
    public UIStateHelper uiStateHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this line runs, getInstance and getContext return null.
        sInstance = this;
        uiStateHelper = new UIStateHelper();
        registerActivityLifecycleCallbacks(uiStateHelper);
    }

    public static AppDroid getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    /** 数据库版本 */
    public int getDataBaseVersion() {
        return 1;
    }

    /** 创建数据库时调用，子类建表 */
    public void onDBCreate(SQLiteDatabase database) {
    }

    /** 数据库升级时调用 */
    public void onDBUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
