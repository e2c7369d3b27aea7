/*
 * Sends account requests for the current user: logging out, changing the password, push settings,
 * profile details, and user and role lists for a department. Each method copies the token and uId
 * from the user info into a new string map, adds its fields, and passes the API call and a
 * resource id to the inherited sendRequest. Null text fields are sent as empty strings.
 */
package com.alvivik.highwaypatrol.logic.personal;

import android.content.Context;

import com.android.baseline.util.APKUtil;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.basic.DispatchMyBaseLogic;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：个人相关的逻辑类
 */
public class PersonalLogic extends DispatchMyBaseLogic {


    public PersonalLogic(Object target, Context context) {
        super(target, context);
    }

    /**
     * 描述：退出登录接口
     */
    public void exitAccount() {
        Map<String, String> map = new HashMap<>();
        map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        // The reply arrives under the logout resource id, not one named after exitAccount.
        sendRequest(highwayApi.exitAccount(map), R.id.logout);
    }

    /**
     * 描述：修改密码，新旧密码以 MD5 提交
     */
    public void changePasswd(String oldPwd, String newPwd) {
        Map<String, String> map = new HashMap<>();
        map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        // Each password is replaced by its MD5 hash from APKUtil before sending, so plain text
        // never enters the map; a null password is sent as an empty string rather than hashed.
        map.put("oldPwd", oldPwd == null ? "" : APKUtil.md5(oldPwd));
        map.put("newPwd", newPwd == null ? "" : APKUtil.md5(newPwd));
        sendRequest(highwayApi.changePasswd(map), R.id.changePasswd);
    }

    /**
     * 描述：推送设置
     * 参数：maintainPush  维修情况推送
     * unrepairedPush      未维修考核推送
     * aMessagePush        消息通知推送
     */
    public void updatePushStatus(String maintainPush, String unrepairedPush, String aMessagePush) {
        Map<String, String> map = new HashMap<>();
        map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        // The three push flags are passed through as strings, and the caller decides their values.
        map.put("maintainPush", maintainPush == null ? "" : maintainPush);
        map.put("unrepairedPush", unrepairedPush == null ? "" : unrepairedPush);
        map.put("aMessagePush", aMessagePush == null ? "" : aMessagePush);
        sendRequest(highwayApi.updatePushStatus(map), R.id.updatePushStatus);
    }

    /**
     * 描述：完善信息
     */
    public void perfectInformation(String headURL, String userName,
                                   String mobile, String wechat) {
        Map<String, String> map = new HashMap<>();
        map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        // Every profile field is optional here, since a null becomes an empty string.
        map.put("headURL", headURL == null ? "" : headURL);
        map.put("userName", userName == null ? "" : userName);
        map.put("mobile", mobile == null ? "" : mobile);
        map.put("wechat", wechat == null ? "" : wechat);
        sendRequest(highwayApi.perfectInformation(map), R.id.perfectInformation);
    }

    /**
     * 描述：查询用户列表
     */
    public void getUserListWithCondition(String departmentId) {
        Map<String, String> map = new HashMap<>();
        map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        // A null departmentId becomes an empty string; the role query below builds the same map
        // and differs only in endpoint and resource id.
        map.put("departmentId", departmentId == null ? "" : departmentId);
        sendRequest(highwayApi.getUserListWithCondition(map), R.id.getUserListWithCondition);
    }

    /**
     * 描述：查询角色列表
     */
    public void getRoleListWithCondition(String departmentId) {
        Map<String, String> map = new HashMap<>();
        map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        map.put("departmentId", departmentId == null ? "" : departmentId);
        sendRequest(highwayApi.getRoleListWithCondition(map), R.id.getRoleListWithCondition);
    }
}
