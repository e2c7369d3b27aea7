/*
 * Gives subclasses a HighwayApi whose base address follows the dispatch info held by MyDroid,
 * always ending in a slash.
 */
package com.alvivik.highwaypatrol.basic;

import android.content.Context;

import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.api.HighwayApi;
import com.alvivik.highwaypatrol.model.DispatchInfo;
import com.alvivik.highwaypatrol.server.ServerIP;
import com.android.baseline.framework.logic.BaseLogic;

/**
 * 登录后接口的逻辑基类：highwayApi 指向登录时调度得到的项目地址（DispatchInfo.project_url），
 * 在创建时读取；还没有调度信息时用 ServerIP.BASE_URL
 */
public class DispatchMyBaseLogic extends BaseLogic {
    protected HighwayApi highwayApi;

    public DispatchMyBaseLogic(Object target, Context context) {
        super(target, context);
        DispatchInfo dispatchInfo = MyDroid.getsInstance().getDispatchInfo();
        String url = dispatchInfo == null ? ServerIP.BASE_URL : ServerIP.getDispatchServerUrl(dispatchInfo.getProject_url());
        // The slash matters because every HighwayApi path is relative: a base ending in /patrol
        // would resolve getUserLogin to /getUserLogin and drop patrol, while /patrol/ gives
        // /patrol/getUserLogin.
        highwayApi = createApi(url.endsWith("/") ? url : url + "/", HighwayApi.class);
    }
}
