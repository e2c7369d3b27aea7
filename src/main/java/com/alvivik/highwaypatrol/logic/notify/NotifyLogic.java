/*
 * Sends one status notification built from the current user's token and uId plus image, text,
 * voice and recipient fields, through the inherited sendRequest tagged with its resource id.
 */
package com.alvivik.highwaypatrol.logic.notify;

import android.content.Context;

import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.basic.DispatchMyBaseLogic;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：通知的逻辑类
 */
public class NotifyLogic extends DispatchMyBaseLogic {
    public NotifyLogic(Object target, Context context) {
        super(target, context);
    }

    /**
     * 描述：发送状态通知
     * 参数 imageURLList  图片列表
     * notifyDesc  内容
     * voiceURL 语音
     * uIdList 通知人员 id
     * roleIdList 通知角色ID
     */
    public void sendStatusNotify(String imageURLList, String notifyDesc,
                                 String voiceURL, String uIdList,
                                 String roleIdList) {
        Map<String, String> map = new HashMap<>();
        map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        // The image and recipient lists arrive already joined as strings and are passed on
        // unchanged; each null argument becomes an empty string, so every key is sent.
        map.put("imageURLList", imageURLList == null ? "" : imageURLList);
        map.put("notifyDesc", notifyDesc == null ? "" : notifyDesc);
        map.put("voiceURL", voiceURL == null ? "" : voiceURL);
        map.put("uIdList", uIdList == null ? "" : uIdList);
        map.put("roleIdList", roleIdList == null ? "" : roleIdList);
        sendRequest(highwayApi.sendStatusNotify(map), R.id.sendStatusNotify);
    }
}
