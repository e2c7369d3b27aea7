/*
 * Handles JPush broadcasts by branching on the intent action. Registration, custom-message,
 * rich-push and connection-change events are only logged. A delivered notification parses the JSON
 * extra to set one of the user's two unread flags and send an in-app broadcast, and it may pass
 * data to the screen currently in front. An opened notification clears both flags and starts a
 * screen chosen by the same JSON's "id". Each helper parses the extra on its own and catches its
 * own exceptions, so a bad payload only skips that helper's step.
 */
package com.alvivik.highwaypatrol.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.ui.center.activity.PlanRecordDetailActivity;
import com.alvivik.highwaypatrol.ui.center.activity.RoadProtectDetailActivity;
import com.alvivik.highwaypatrol.ui.center.activity.StateInformDetailActivity;
import com.alvivik.highwaypatrol.ui.check.activity.TrajectoryActivity;
import com.alvivik.highwaypatrol.ui.message.MessageActivity;
import com.alvivik.highwaypatrol.util.BroadcastManager;
import com.alvivik.highwaypatrol.util.LogUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state between broadcasts; every value comes from the incoming intent or from the
 * app-wide user object.
 */
public class MyReceiver extends BroadcastReceiver
{
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try {
			// bundle is null when the intent has no extras; the getString calls below then throw,
			// and the outer catch only logs.
			Bundle bundle = intent.getExtras();
			// Each known action is compared with intent.getAction() in turn; anything else falls
			// through to the unhandled log.
			if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction()))
			{

				Log.d(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

			} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()))
			{
				Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

			} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction()))
			{
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
				// sendMessageBroad and refreshCuccentMessage each parse the extra separately, so a
				// failure in one does not stop the other.
				sendMessageBroad(context, bundle);
				refreshCuccentMessage(bundle);
			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()))
			{
				Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
				// Both unread flags are cleared on any tap, before gotoActivity runs and whatever
				// it opens, including ids that open nothing.
				updateMessageStatus(false);
                updateDbMessageStatus(false);
				gotoActivity(context, bundle);

			} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction()))
			{
				Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

			} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction()))
			{
				// Defaults to false when the extra is absent.
				boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
				Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
			} else
			{
				Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		}catch (Exception e){
			LogUtils.e(e.toString());
		}
	}

	/**
	 * 发送跟新消息消息通知
	 * @param context
	 * @param bundle
	 */
	private void sendMessageBroad(Context context, Bundle bundle)
	{
		try {
			// The JSON is stored as a string under EXTRA_EXTRA; a missing or malformed value
			// throws here, and the catch below skips the whole update.
			JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
			Log.e(TAG, json.toString());
			// optString returns "" for a missing "id", and parseInt("") throws, so no flag is set
			// and no broadcast is sent.
			int id = Integer.parseInt(json.optString("id"));
			if (id > 0) {
				// Ids 5 to 8 set the general message flag and broadcast "message"; ids 1 to 3 set
				// the other flag and broadcast "dbmessage"; id 4 and any other positive id change
				// nothing. For example, id 7 sets newMessage to true and sends "message".
				if (id == 5 || id == 7 || id == 8 || id == 6) {
					updateMessageStatus(true);
					BroadcastManager.getInstance(context).sendBroadcast("message");
				}else if (id == 1 || id == 2 || id == 3){
                    updateDbMessageStatus(true);
                    BroadcastManager.getInstance(context).sendBroadcast("dbmessage");
                }
			}

		}catch(Exception e){
			LogUtils.e(e.toString());
		}
	}

	/**
	 * Sets the new-message flag on the app-wide user object; when there is no user object the call
	 * does nothing.
	 */
	private void updateMessageStatus(boolean res)
	{
		try {
			if (MyDroid.getsInstance().getUserInfo() != null)
			{
				MyDroid.getsInstance().getUserInfo().setNewMessage(res);
			}
		}catch(Exception e){
			LogUtils.e(e.toString());
		}
	}
    /**
     * Same as updateMessageStatus, but for the separate db-message flag that ids 1 to 3 set.
     */
    private void updateDbMessageStatus(boolean res)
    {
        try {
            if (MyDroid.getsInstance().getUserInfo() != null)
            {
                MyDroid.getsInstance().getUserInfo().setNewDbMessage(res);
            }
        }catch(Exception e){
            LogUtils.e(e.toString());
        }
    }

	//打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet())
		{
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID))
			{
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE))
			{
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}else if (key.equals(JPushInterface.EXTRA_EXTRA))
			{
				// An empty or absent extra adds no lines and is only logged.
				if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA)))
				{
					Log.i(MyReceiver.TAG, "This message has no Extra data");
					continue;
				}

				try
				{
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it =  json.keys();

					while (it.hasNext())
					{
						String myKey = it.next().toString();
						// Each field keeps the outer key name; for example, an extra {"id":"2"}
						// adds a line ending in "value: [id - 2]".
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e)
				{
					// A malformed extra adds no lines, and the loop goes on with the remaining
					// keys.
					Log.e(MyReceiver.TAG, "Get message extra JSON error!");
				}

			}else
			{
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 *  接收到推送消息刷新当前界面
	 * @param bundle
	 */
	private void refreshCuccentMessage(Bundle bundle)
	{
		try {
			JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
			LogUtils.log2File(TAG, json.toString());
			Activity currentActivity = MyDroid.getInstance().uiStateHelper.getCurrentActivity();
			// If the screen in front is neither of these two types, nothing is refreshed.
			if (currentActivity instanceof MessageActivity) {
				// Parsing and converting back to a string normalises the value, so "07" becomes
				// "7"; a non-numeric or missing uId throws and skips the refresh.
				int type = Integer.parseInt(json.optString("uId"));
				((MessageActivity) currentActivity).refreshPushData(type + "");
			}else if(currentActivity instanceof TrajectoryActivity) {
				int uid = Integer.parseInt(json.optString("uId"));
				// The trajectory screen is refreshed only for uId 9999; any other number is
				// ignored.
				if (uid == 9999){
					((TrajectoryActivity) currentActivity).refreshPushData(uid + "");
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 根据推送内容跳转界面
	 *
	 * @param context
	 * @param bundle
	 */
	private void gotoActivity(Context context, Bundle bundle){
		try {
			JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
			// As in sendMessageBroad, a missing or non-numeric "id" throws here, and nothing
			// opens.
			int id = Integer.parseInt(json.optString("id"));
			// cid stays "" when absent, so the isEmpty checks below never see null.
			String cid  = "";
			if (!TextUtils.isEmpty(json.optString("cid"))){
				cid = json.optString("cid");
			}
			// Id 1 opens even without a cid; ids 2, 3 and 4 need a cid; any other id opens
			// nothing.
			switch (id) {
				case 1:
					{
						Intent notificationIntent = new Intent(context, StateInformDetailActivity.class);
						notificationIntent.putExtra("statusId", cid);
						// NEW_TASK is needed because the context here is not an Activity.
						// CLEAR_TOP reuses an existing instance of the screen and removes the
						// screens above it.
						notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(notificationIntent);
						break;
					}
				case 2:
				{
					if (!TextUtils.isEmpty(cid)) {
						Intent notificationIntent = new Intent(context, PlanRecordDetailActivity.class);
						notificationIntent.putExtra("isJPush", true);
						// Ids 2 and 3 open the same detail screen and differ only in this type, 1
						// versus 2.
						notificationIntent.putExtra("type", 1);
						notificationIntent.putExtra("isFromCenter", false);
						notificationIntent.putExtra("planId", cid);
						notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(notificationIntent);
					}
						break;
				}
				case 3:
				{
					if (!TextUtils.isEmpty(cid)) {
						Intent notificationIntent = new Intent(context, PlanRecordDetailActivity.class);
						notificationIntent.putExtra("isJPush", true);
						notificationIntent.putExtra("type", 2);
						notificationIntent.putExtra("isFromCenter", false);
						notificationIntent.putExtra("planId", cid);
						notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(notificationIntent);
					}
					break;
				}
				case 4:
					{
						if (!TextUtils.isEmpty(cid)) {
							Intent notificationIntent = new Intent(context, RoadProtectDetailActivity.class);
							notificationIntent.putExtra("isJPush", true);
							notificationIntent.putExtra("isFromCenter", false);
							// The cid is passed under the key RepairListWithConditionResult,
							// together with a fixed record_type of "20".
							notificationIntent.putExtra("record_type", "20");
							notificationIntent.putExtra("RepairListWithConditionResult", cid);
							notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(notificationIntent);
						}
						break;
					}
				// Ids 5, 7 and 8 open the message list with type 1; id 6 below uses type 2.
				case 5:
				case 7:
				case 8:
					{
						Intent notificationIntent = new Intent(context, MessageActivity.class);
						notificationIntent.putExtra("isJPush", true);
						notificationIntent.putExtra("type",1);
						// Copies every push extra, including the raw JSON, into the launch intent
						// so the message screen can read them.
						notificationIntent.putExtras(bundle);
						notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(notificationIntent);
						break;
					}
				case 6:
					{
						Intent notificationIntent = new Intent(context, MessageActivity.class);
						notificationIntent.putExtra("isJPush", true);
						notificationIntent.putExtra("type", 2);
						notificationIntent.putExtras(bundle);
						notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(notificationIntent);
						break;
					}
			}
		}catch (Exception e){
			LogUtils.e(e.toString());
		}
	}
}
