/*
 * Wraps LocalBroadcastManager in a process-wide singleton that keeps at most one receiver per
 * action string. Receivers are remembered in a map so they can later be unregistered by action
 * alone. register, sendBroadcast and unregister all go through the same LocalBroadcastManager.
 */
package com.alvivik.highwaypatrol.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用内广播：按名称注册、发送、注销
 */
public class BroadcastManager {
    private static BroadcastManager instance;
    private final LocalBroadcastManager localBroadcastManager;
    private final Map<String, BroadcastReceiver> receivers = new HashMap<>();

    private BroadcastManager(Context context) {
        // The application context is used because the singleton outlives any Activity passed in.
        localBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public static synchronized BroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastManager(context);
        }
        return instance;
    }

    public void register(String action, BroadcastReceiver receiver) {
        // Drops any receiver already registered for this action first, so registering twice
        // replaces delivery rather than doubling it.
        unregister(action);
        localBroadcastManager.registerReceiver(receiver, new IntentFilter(action));
        receivers.put(action, receiver);
    }

    public void sendBroadcast(String action) {
        // The intent carries only the action, no extras.
        localBroadcastManager.sendBroadcast(new Intent(action));
    }

    public void unregister(String action) {
        BroadcastReceiver receiver = receivers.remove(action);
        if (receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }
}
