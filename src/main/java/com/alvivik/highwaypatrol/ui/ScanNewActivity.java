/*
 * Opens the zxing capture screen, turns its result into a ZxingEvent posted on the default
 * EventBus, and finishes. Plate types post the text at once, and type "8" parses it as device
 * JSON. Any other type requests CenterLogic's user list and matches the text against each uId in
 * onResponse, so scanText, set in onActivityResult, is state that both steps share.
 */
package com.alvivik.highwaypatrol.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.api.even.ZxingEvent;
import com.alvivik.highwaypatrol.logic.center.CenterLogic;
import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 扫码：打开扫描页，把扫到的内容按 type 转成人员、车牌号或视频设备，以 ZxingEvent 交回打开本页的页面。
 * type：人员 "1" "3" "5" "7"（二维码为人员的 uId，即个人二维码名片的内容），车辆 "2" "4" "6"（二维码为车牌号），
 * 视频设备 "8"（二维码为该组设备的 JSON）
 */
public class ScanNewActivity extends BasicActivity {
    private static final int REQUEST_SCAN = 1;

    private String type;
    private String scanText;
    private CenterLogic centerLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        centerLogic = registLogic(new CenterLogic(this, this));
        // Only on a fresh start: after recreation the scanner's result still returns to this
        // activity, so launching again would stack a second scanner.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_SCAN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCAN) {
            return;
        }
        // Backing out of the scanner, or a result without extras, closes this page and posts
        // nothing.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            finish();
            return;
        }
        Bundle bundle = data.getExtras();
        // The empty default lets a missing result string reach the failure toast instead of
        // throwing on trim.
        scanText = bundle.getString(CodeUtils.RESULT_STRING, "").trim();
        if (bundle.getInt(CodeUtils.RESULT_TYPE) != CodeUtils.RESULT_SUCCESS || TextUtils.isEmpty(scanText)) {
            showToast("解析二维码失败");
            finish();
            return;
        }
        if ("2".equals(type) || "4".equals(type) || "6".equals(type)) {
            EventBus.getDefault().post(new ZxingEvent(type, scanText));
            finish();
        } else if ("8".equals(type)) {
            List<VideoInfo> videoInfos = toVideoInfos(scanText);
            if (videoInfos.isEmpty()) {
                showToast("无法识别的设备二维码");
            } else {
                EventBus.getDefault().post(new ZxingEvent(type, videoInfos));
            }
            finish();
        } else {
            // Covers the person types and also an unknown or missing type; the page stays open
            // until the user-list reply arrives.
            centerLogic.getAllUserListWithCondition();
        }
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        if (msg.what == R.id.getUserListWithCondition) {
            // When the check fails nothing is posted, but the page still closes below.
            if (checkResponse(msg)) {
                @SuppressWarnings("unchecked")
                List<UserInfo> users = ((InfoResult<List<UserInfo>>) msg.obj).getData();
                UserInfo scanned = null;
                if (users != null) {
                    for (UserInfo user : users) {
                        // There is no break, so if several users share the uId the last one is
                        // posted.
                        if (scanText.equals(user.getuId())) {
                            scanned = user;
                        }
                    }
                }
                if (scanned != null) {
                    EventBus.getDefault().post(new ZxingEvent(type, scanned));
                } else {
                    showToast("未找到该人员");
                }
            }
            finish();
        }
    }

    /**
     * 设备二维码：一组设备的 JSON 数组，或单个设备的 JSON 对象；不是设备时为空列表
     */
    private List<VideoInfo> toVideoInfos(String text) {
        // Example: an array holding devices with ids 5 and 0 yields one device, while plain text
        // such as a plate number yields an empty list.
        List<VideoInfo> list = new ArrayList<>();
        try {
            JsonElement json = JsonParser.parseString(text);
            Gson gson = new Gson();
            if (json.isJsonArray()) {
                List<VideoInfo> parsed = gson.fromJson(json, new TypeToken<List<VideoInfo>>() {
                }.getType());
                list.addAll(parsed);
            } else if (json.isJsonObject()) {
                list.add(gson.fromJson(json, VideoInfo.class));
            }
        } catch (RuntimeException e) {
            list.clear();
        }
        // Runs backwards so each removal leaves the indexes still to check unshifted; JSON nulls
        // in an array and entries with id 0 are dropped.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) == null || list.get(i).getId() == 0) {
                list.remove(i);
            }
        }
        return list;
    }
}
