/*
 * Base class for background services that keep a list of logic objects, receive their results
 * through onResponse, and stay in the foreground with an ongoing notification. applyNotiKeepMech
 * builds the notification and enters the foreground state. While it is active, each MapUpdateEvent
 * delivered on the main thread rewrites the notification text with the latest coordinates.
 * unApplyNotiKeepMech removes the notification and drops the builder, so later events are ignored.
 */
package com.alvivik.highwaypatrol.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;

import com.amap.api.maps.model.LatLng;
import com.alvivik.highwaypatrol.api.even.map.MapUpdateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 后台服务基类：注册逻辑类并接收其结果（onResponse），用常驻通知（前台服务）保持服务不被回收，
 * 通知随轨迹更新显示最新位置（子类在 EventBus 注册本服务）
 */
public abstract class NotiService extends Service {
    private static final int NOTI_ID = 1001;
    private static final String CHANNEL_ID = "patrol_track";

    /**
     * registLogic only ever appends to this list, so registered objects are held for the lifetime
     * of this service instance.
     */
    private final List<Object> logics = new ArrayList<>();
    /**
     * Non-null only between applyNotiKeepMech and unApplyNotiKeepMech; onMapUpdateEvent uses that
     * to decide whether to update or skip.
     */
    private Notification.Builder notiBuilder;

    /** 注册逻辑层对象，原样返回 */
    public <T> T registLogic(T logic) {
        logics.add(logic);
        return logic;
    }

    /**
     * 逻辑类请求的结果，子类按 msg.what 处理
     */
    public void onResponse(Message msg) {
    }

    /**
     * 以前台服务显示常驻通知，点击回到应用
     */
    public void applyNotiKeepMech() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android 8.0 a notification needs a channel; creating a channel that already
            // exists changes nothing, so calling this method again does not fail.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "巡查轨迹", NotificationManager.IMPORTANCE_LOW));
            notiBuilder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            notiBuilder = new Notification.Builder(this);
        }
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            // If the package has no launch activity, the notification is still shown but does
            // nothing when tapped.
            notiBuilder.setContentIntent(PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        notiBuilder.setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle("巡查轨迹记录中")
                .setContentText("正在记录巡查轨迹")
                .setOngoing(true);
        // onMapUpdateEvent reuses the same NOTI_ID, so each update replaces this notification
        // rather than adding a second one.
        startForeground(NOTI_ID, notiBuilder.build());
    }

    public void unApplyNotiKeepMech() {
        // Passing true also removes the notification; clearing the builder afterwards stops later
        // map events from posting it again.
        stopForeground(true);
        notiBuilder = null;
    }

    /**
     * 轨迹更新时在常驻通知里显示最新位置
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMapUpdateEvent(MapUpdateEvent event) {
        if (notiBuilder == null || event.getMarkerLatLng() == null) {
            return;
        }
        LatLng latLng = event.getMarkerLatLng();
        // With Locale.CHINA the decimal separator is a dot. For example, latitude 30.5 and
        // longitude 120.25 appear as "最新位置：30.500000, 120.250000".
        notiBuilder.setContentText(String.format(Locale.CHINA, "最新位置：%.6f, %.6f", latLng.latitude, latLng.longitude));
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTI_ID, notiBuilder.build());
    }
}
