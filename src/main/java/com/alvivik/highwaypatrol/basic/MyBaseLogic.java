/*
 * Gives subclasses a HighwayApi built once in the constructor against a fixed base address, unlike
 * DispatchMyBaseLogic, which derives the address from dispatch info.
 */
package com.alvivik.highwaypatrol.basic;

import android.content.Context;

import com.alvivik.highwaypatrol.api.HighwayApi;
import com.alvivik.highwaypatrol.server.ServerIP;
import com.android.baseline.framework.logic.BaseLogic;

/**
 * 登录前（调度）接口的逻辑基类：highwayApi 指向 ServerIP.BASE_URL
 */
public class MyBaseLogic extends BaseLogic {
    protected HighwayApi highwayApi;

    public MyBaseLogic(Object target, Context context) {
        super(target, context);
        highwayApi = createApi(ServerIP.BASE_URL, HighwayApi.class);
    }
}
