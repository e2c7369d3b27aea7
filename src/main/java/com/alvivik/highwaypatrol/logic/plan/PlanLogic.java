/*
 * Builds and sends the requests for maintenance plans: submitting a repair plan for approval,
 * listing the diseases on one road section, and submitting a maintenance notice. Each method reads
 * the current token and uId from the MyDroid singleton and adds its own arguments as string
 * parameters to a fresh map. It then hands the matching highwayApi call to the inherited
 * sendRequest, paired with an R.id value named after the action. The class keeps no state between
 * calls, so the methods can be called in any order.
 */
package com.alvivik.highwaypatrol.logic.plan;

import android.content.Context;

import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.basic.DispatchMyBaseLogic;

import java.util.HashMap;
import java.util.Map;

/**
 * 养护计划
 */
public class PlanLogic extends DispatchMyBaseLogic {
    /**
     * Passes the callback object and context straight to DispatchMyBaseLogic; nothing is stored in
     * this class.
     */
    public PlanLogic(Object moduleLogicCallBack, Context context) {
        super(moduleLogicCallBack, context);
    }

    /**
     * 报批维修计划
     *
     * @param contractId    项目ID
     * @param roadId        路段ID
     * @param planTypeId    计划类型ID
     * @param pDiseaseIdList diseaseID集合
     * @param pTimeLimit    维修时限
     * @param planDesc      计划描述
     * @param planVoiceURL  语音消息URl
     * @param uIdList       协作人ID集合
     * @param roleIdList    协作人所在角色ID集合
     */
    public void applyForMaintenancePlan(String contractId, String roadId, String planTypeId,
                                        String pDiseaseIdList, String pTimeLimit, String planDesc, String planVoiceURL,
                                        String uIdList, String roleIdList) {
        Map<String, String> params = new HashMap<>();
        // Token and uId are read again on every call, so a change of user between calls shows up
        // in the next request; getUserInfo() must return a user object here, or the chained getter
        // call fails.
        params.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        params.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        // contractId, roadId and planTypeId are put as given, so a null stays a null map value;
        // each later optional field is replaced by an empty string when null.
        params.put("contractId", contractId);
        params.put("roadId", roadId);
        params.put("planTypeId", planTypeId);
        params.put("pDiseaseIdList", pDiseaseIdList == null ? "" : pDiseaseIdList);
        params.put("pTimeLimit", pTimeLimit == null ? "" : pTimeLimit);
        params.put("planDesc", planDesc == null ? "" : planDesc);
        params.put("planVoiceURL", planVoiceURL == null ? "" : planVoiceURL);
        params.put("uIdList", uIdList == null ? "" : uIdList);
        params.put("roleIdList", roleIdList == null ? "" : roleIdList);
        // R.id.applyForMaintenancePlan travels with the call into sendRequest as its tag.
        sendRequest(highwayApi.applyForMaintenancePlan(params), R.id.applyForMaintenancePlan);
    }
    /**
     * 根据路段查询病害列表
     *
     * @param contractId 项目ID
     * @param roadId     路段ID
     */
    public void getSimpleDiseaseListByRoad(String contractId, String roadId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        params.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        // Both filters fall back to an empty string, so the keys are always present even when the
        // caller passes null.
        params.put("contractId", contractId == null ? "" : contractId);
        params.put("roadId", roadId == null ? "" : roadId);
        sendRequest(highwayApi.getSimpleDiseaseListByRoad(params), R.id.getSimpleDiseaseListByRoad);
    }

    /**
     * 提交养护通知单
     */
    public void submitMaintenanceNotify(String contractId, String roadId, String planTypeId,
                                        String timeLimit, String notifyDes, String nVoiceURL, String diseaseIdList,
                                        String uIdList, String roleIdList, String diseaseStatus) {
        Map<String, String> params = new HashMap<>();
        params.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        params.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        // Same split as in applyForMaintenancePlan: the three identifying ids go in unchanged and
        // the rest default to an empty string. Here the time limit is sent under timeLimit rather
        // than pTimeLimit, and the disease ids under diseaseIdList.
        params.put("contractId", contractId);
        params.put("roadId", roadId);
        params.put("planTypeId", planTypeId);
        params.put("timeLimit", timeLimit == null ? "" : timeLimit);
        params.put("notifyDes", notifyDes == null ? "" : notifyDes);
        params.put("nVoiceURL", nVoiceURL == null ? "" : nVoiceURL);
        params.put("diseaseIdList", diseaseIdList == null ? "" : diseaseIdList);
        params.put("uIdList", uIdList == null ? "" : uIdList);
        params.put("roleIdList", roleIdList == null ? "" : roleIdList);
        params.put("diseaseStatus", diseaseStatus == null ? "" : diseaseStatus);
        sendRequest(highwayApi.submitMaintenanceNotify(params), R.id.submitMaintenanceNotify);
    }
}
