/*
 * Sends two server requests through the inherited sendRequest, each paired with its own R.id
 * value. One is an update check built from an app type and version. The other is device
 * authentication, where only the MD5 digest of the token is passed to highwayApi.
 */
package com.alvivik.highwaypatrol.logic;

import android.content.Context;

import com.android.baseline.util.APKUtil;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.basic.MyBaseLogic;

public class LoginDispatchLogic extends MyBaseLogic {

    public LoginDispatchLogic(Object object, Context context) {
        super(object, context);
    }


    /**
     * 接口检测更新
     *
     * @param appType 应用类型
     * @param version 当前版本
     */
    public void updateApp(int appType, int version) {
        sendRequest(highwayApi.updateApp(appType, version), R.id.updateApp);
    }

    /**
     * 调用接口设备认证，令牌以 MD5 摘要发送
     */
    public void dispatchUserAuthen(String maID, String mapToken) {
        sendRequest(highwayApi.dispatchUserAuthen(maID, APKUtil.md5(mapToken)), R.id.dispatchUserAuthen);
    }
}
