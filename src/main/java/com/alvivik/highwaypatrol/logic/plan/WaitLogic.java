package com.alvivik.highwaypatrol.logic.plan;

import android.content.Context;

import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.basic.DispatchMyBaseLogic;

import java.util.HashMap;
import java.util.Map;

public class WaitLogic extends DispatchMyBaseLogic {

    public WaitLogic(Object moduleLogicCallBack, Context context) {
        super(moduleLogicCallBack, context);
    }

    /**
     * *** 待办列表 根据条件获取数据 ***
     *
     * @param reviewStatus 审核状态
     * @param todoTypeKey  代办类型
     * @param todoDate     日期
     * @param pageNO       页码
     * @param pageSize     列表显示数量
     */
    public void todoListwithCondition(String reviewStatus, String todoTypeKey, String todoDate, String pageNO, String pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        params.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        // Only reviewStatus is put as given, so a null stays null; the other filters and the
        // paging strings become an empty string when null.
        params.put("reviewStatus", reviewStatus);
        params.put("todoTypeKey", todoTypeKey == null ? "" : todoTypeKey);
        params.put("todoDate", todoDate == null ? "" : todoDate);
        params.put("pageNO", pageNO == null ? "" : pageNO);
        params.put("pageSize", pageSize == null ? "" : pageSize);
        sendRequest(highwayApi.todoListwithCondition(params), R.id.todoListwithCondition);
    }
}
