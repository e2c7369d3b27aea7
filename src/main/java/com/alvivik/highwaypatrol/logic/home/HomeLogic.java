/*
 * Issues four home-screen queries that carry only the current user's token and uId. Each method
 * builds a fresh map, reads both values from the user info at call time, and passes the API call
 * to the inherited sendRequest with its own resource id, which is how a reply is routed back to
 * the target given to the constructor. The methods share no state and can be called in any order.
 */
package com.alvivik.highwaypatrol.logic.home;

import android.content.Context;

import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.basic.DispatchMyBaseLogic;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：描述首页相关的逻辑类
 */
public class HomeLogic extends DispatchMyBaseLogic {

    public HomeLogic(Object target, Context context) {
        super(target, context);
    }

    /**
     * 描述：获取首页广告
     */
    public void getHomeBanner() {
        Map<String, String> map = new HashMap<>();
        map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        // The resource id, not the method name, is what tells this reply apart from the other
        // three when results reach the target.
        sendRequest(highwayApi.getHomeBanner(map), R.id.getHomeBanner);
    }

    /**
     * 描述：查询路段运行轨迹
     */
    public void getCheckingTrack() {
        Map<String, String> map = new HashMap<>();
        map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        sendRequest(highwayApi.getCheckingTrack(map), R.id.getCheckingTrack);
    }

    /**
     * 描述：当前正在巡查整体状态信息
     */
    public void getCheckingStatus() {
        Map<String, String> map = new HashMap<>();
        map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        sendRequest(highwayApi.getCheckingStatus(map), R.id.getCheckingStatus);
    }

    /**
     * 描述：是否有未维修的巡查
     */
    public void getContinueRepair() {
        Map<String, String> map = new HashMap<>();
        map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        sendRequest(highwayApi.getContinueRepair(map), R.id.getContinueRepair);
    }
}
