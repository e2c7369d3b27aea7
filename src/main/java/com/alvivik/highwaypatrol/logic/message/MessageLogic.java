/*
 * Sends message and notification requests: listing messages, replying, sending to several
 * receivers, and querying system notices. Each method copies the current user's token and uId into
 * a new string map, adds its own fields, and hands the API call and a resource id to the inherited
 * sendRequest. Optional text fields become empty strings when null, so those keys are always
 * present.
 */
package com.alvivik.highwaypatrol.logic.message;

import android.content.Context;

import com.google.gson.Gson;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.basic.DispatchMyBaseLogic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：消息的逻辑类
 */
public class MessageLogic extends DispatchMyBaseLogic {

    public MessageLogic(Object target, Context context) {
        super(target, context);
    }

    /**
     * 描述：消息列表
     */
    public void messageList(String pageNO) {
        Map<String, String> map = new HashMap<>();
        map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        map.put("pageNO", pageNO);
        // The page size is fixed at 15; callers choose only the page number, which is put as
        // given.
        map.put("pageSize", "15");
        sendRequest(highwayApi.messageList(map), R.id.messageList);
    }

    /**
     * 描述：消息回复
     */
    public void replyMessage(String contractId, String senderId, String messageId, String messageDesc, String mVoiceURL, String mVoiceTime) {
        Map<String, String> map = new HashMap<>();
        map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        // contractId, messageDesc and the two voice fields fall back to an empty string when null,
        // while senderId and messageId are put as given.
        map.put("contractId", contractId == null ? "" : contractId);
        map.put("senderId", senderId);
        map.put("messageId", messageId);
        map.put("messageDesc", messageDesc == null ? "" : messageDesc);
        map.put("mVoiceURL", mVoiceURL == null ? "" : mVoiceURL);
        map.put("mVoiceTime", mVoiceTime == null ? "" : mVoiceTime);
        sendRequest(highwayApi.replyMessage(map), R.id.replyMessage);
    }

    /**
     * 描述：发送消息
     */
    public void sendMessage(List<String> receiverIdList, String contractId, String messageDesc, String mVoiceURL, String mVoiceTime) {
        Gson gson = new Gson();
        Map<String, String> map = new HashMap<>();
        map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        // Gson turns the receiver list into one JSON array string, for example ["a","b"], because
        // the map holds only strings; a null list becomes the text null.
        map.put("receiverIdListStr", gson.toJson(receiverIdList));
        map.put("contractId", contractId == null ? "" : contractId);
        map.put("messageDesc", messageDesc == null ? "" : messageDesc);
        map.put("mVoiceURL", mVoiceURL == null ? "" : mVoiceURL);
        map.put("mVoiceTime", mVoiceTime == null ? "" : mVoiceTime);
        sendRequest(highwayApi.sendMessage(map), R.id.sendMessage);
    }

    /**
     * 描述：查询系统通知
     */
    public void systemNotifyWithCondition(String beginDate, String endDate, String notifyType, String pageNO) {
        Map<String, String> map = new HashMap<>();
        map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        map.put("beginDate", beginDate == null ? "" : beginDate);
        map.put("endDate", endDate == null ? "" : endDate);
        map.put("notifyType", notifyType == null ? "" : notifyType);
        map.put("pageNO", pageNO);
        // The page size is fixed at 15, as in messageList, and the date and type filters become
        // empty strings when null.
        map.put("pageSize", "15");
        sendRequest(highwayApi.systemNotifyWithCondition(map), R.id.systemNotifyWithCondition);
    }

}
