/*
 * Builds and sends the parameter maps for the center screens: inspection records, status notices,
 * plans and plan notices, user lists, problems, diseases and repairs. Each public method makes a
 * new HashMap, puts the current uId and token from MyDroid's user info, and adds its own fields.
 * It then hands the call from the inherited highwayApi to sendRequest together with a matching
 * R.id value. Nothing is returned and no state is kept between calls, so methods can be called in
 * any order. Most optional fields are turned from null into an empty string, but some are stored
 * exactly as passed.
 */
package com.alvivik.highwaypatrol.logic.center;

import android.content.Context;

import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.basic.DispatchMyBaseLogic;

import java.util.HashMap;
import java.util.Map;

/**
 * 中心
 */
public class CenterLogic extends DispatchMyBaseLogic {
    /**
     * object and context go unchanged to DispatchMyBaseLogic, which is where the highwayApi and
     * sendRequest used by every method below are inherited from.
     */
    public CenterLogic(Object object, Context context) {
        super(object, context);
    }

    /**
     * 根据条件查看检查记录
     */
    public void checkRecordWithCondition(String contractId, String checkTypeKey, String checkerId, String pageNO, String pageSize) {
        // A new map is built on each call, so filters from an earlier request never leak into the
        // next one.
        Map<String, String> conditions = new HashMap<>();
        // getUserInfo() is dereferenced with no check, so it must return a non-null object.
        // Otherwise this line throws NullPointerException and no request is sent. The same holds
        // in every method below.
        conditions.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        conditions.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        // A null filter is sent as an empty value instead of a null entry. For example, checkerId
        // null gives the pair checkerId="".
        conditions.put("contractId", contractId == null ? "" : contractId);
        conditions.put("checkTypeKey", checkTypeKey == null ? "" : checkTypeKey);
        conditions.put("checkerId", checkerId == null ? "" : checkerId);
        // The paging values are not filtered, so a null pageNO or pageSize is stored in the map as
        // null. This differs from the three filters above.
        conditions.put("pageNO", pageNO);
        conditions.put("pageSize", pageSize);
        sendRequest(highwayApi.checkRecordWithCondition(conditions), R.id.checkRecordWithCondition);
    }

    /**
     * 路况审核  路况消息
     */
    public void statusCheckRecordWithCondition(String contractId, String statusNO, String checkerId, String pageNO, String pageSize) {
        // The map has the same shape as checkRecordWithCondition, except that statusNO takes the
        // place of checkTypeKey. The request goes to a different endpoint under its own R.id.
        Map<String, String> conditions = new HashMap<>();
        conditions.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        conditions.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        conditions.put("contractId", contractId == null ? "" : contractId);
        conditions.put("statusNO", statusNO == null ? "" : statusNO);
        conditions.put("checkerId", checkerId == null ? "" : checkerId);
        conditions.put("pageNO", pageNO);
        conditions.put("pageSize", pageSize);
        sendRequest(highwayApi.statusCheckRecordWithCondition(conditions), R.id.statusCheckRecordWithCondition);
    }

    /**
     * 路况审核  路况消息
     */
    public void statusNotifyWithCondition(String senderId, String pageNO, String pageSize) {
        Map<String, String> conditions = new HashMap<>();
        conditions.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        conditions.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        // senderId has no null check here, unlike the filter fields of the other query methods.
        conditions.put("senderId", senderId);
        conditions.put("pageNO", pageNO);
        conditions.put("pageSize", pageSize);
        sendRequest(highwayApi.statusNotifyWithCondition(conditions), R.id.statusNotifyWithCondition);
    }

    /**
     * 获取状态消息通知信息
     */
    public void statusNotifyList() {
        // The map uses the same keys as statusNotifyWithCondition, but every value except uId and
        // token is fixed. The request goes to the statusNotifyList endpoint instead.
        Map<String, String> conditions = new HashMap<>();
        conditions.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        conditions.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        conditions.put("senderId", "");
        // The fixed paging values "0" and "0" are sent as literal strings whatever the caller
        // needs.
        conditions.put("pageNO", "0");
        conditions.put("pageSize", "0");

        sendRequest(highwayApi.statusNotifyList(conditions), R.id.statusNotifyList);
    }

    /**
     * 获取状态消息通知详情
     */
    public void statusNotifyDetail(String statusId) {
        Map<String, String> conditions = new HashMap<>();
        conditions.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        conditions.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        // statusId is stored as passed, so a null reaches highwayApi as a null map value.
        conditions.put("statusId", statusId);

        sendRequest(highwayApi.statusNotifyDetail(conditions), R.id.statusNotifyDetail);
    }

    /**
     * 状态消息驳回
     */
    public void rejectStatusNotify(String statusId, String sendDesc, String sendVoiceURL) {
        // Reject, receive and send-down all share the statusId, sendDesc and sendVoiceURL keys.
        // Only the endpoint, the R.id and, for send-down, the two extra list keys set them apart.
        Map<String, String> conditions = new HashMap<>();
        conditions.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        conditions.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        // All three inputs are filtered here. For example, a text-only rejection with sendVoiceURL
        // null sends sendVoiceURL="".
        conditions.put("statusId", statusId == null ? "" : statusId);
        conditions.put("sendDesc", sendDesc == null ? "" : sendDesc);
        conditions.put("sendVoiceURL", sendVoiceURL == null ? "" : sendVoiceURL);
        sendRequest(highwayApi.rejectStatusNotify(conditions), R.id.rejectStatusNotify);
    }

    /**
     * 状态消息接收
     */
    public void receiveStatusNotify(String statusId, String sendDesc, String sendVoiceURL) {
        // The map is identical to rejectStatusNotify. Only the highwayApi method and R.id decide
        // whether the notice is accepted or rejected, so these must stay paired correctly.
        Map<String, String> conditions = new HashMap<>();
        conditions.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        conditions.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        conditions.put("statusId", statusId == null ? "" : statusId);
        conditions.put("sendDesc", sendDesc == null ? "" : sendDesc);
        conditions.put("sendVoiceURL", sendVoiceURL == null ? "" : sendVoiceURL);
        sendRequest(highwayApi.receiveStatusNotify(conditions), R.id.receiveStatusNotify);
    }

    /**
     * 状态消息审核下发消息
     */
    public void sendDownStatusNotify(String statusId, String sendDesc, String sendVoiceURL, String uIdList, String roleIdList) {
        Map<String, String> conditions = new HashMap<>();
        conditions.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        conditions.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        // statusId is not filtered here, even though the description, voice and list fields below
        // are.
        conditions.put("statusId", statusId);
        conditions.put("sendDesc", sendDesc == null ? "" : sendDesc);
        conditions.put("sendVoiceURL", sendVoiceURL == null ? "" : sendVoiceURL);
        // uIdList and roleIdList are single strings, and any joining of several ids is done by the
        // caller. A null list is sent as empty.
        conditions.put("uIdList", uIdList == null ? "" : uIdList);
        conditions.put("roleIdList", roleIdList == null ? "" : roleIdList);
        sendRequest(highwayApi.sendDownStatusNotify(conditions), R.id.sendDownStatusNotify);
    }


    /**
     * 计划审核  计划消息
     */
    public void planWithCondition(String contractId, String planTypeId, String plannerId, String reviewType, String pageNO, String pageSize) {
        // The caller supplies contract, plan type, planner and review type filters, plus paging.
        // The four filters are null-safe and the paging values are not.
        Map<String, String> conditions = new HashMap<>();
        conditions.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        conditions.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        conditions.put("contractId", contractId == null ? "" : contractId);
        conditions.put("planTypeId", planTypeId == null ? "" : planTypeId);
        conditions.put("plannerId", plannerId == null ? "" : plannerId);
        conditions.put("reviewType", reviewType == null ? "" : reviewType);
        conditions.put("pageNO", pageNO);
        conditions.put("pageSize", pageSize);
        sendRequest(highwayApi.planWithCondition(conditions), R.id.planWithCondition);
    }

    /**
     * 计划审核  通知消息
     */
    public void notifyWithCondition(String contractId, String planTypeId, String plannerId, String reviewType, String pageNO, String pageSize) {
        // The keys and filtering are identical to planWithCondition. Only the notifyWithCondition
        // endpoint and its R.id differ.
        Map<String, String> conditions = new HashMap<>();
        conditions.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        conditions.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        conditions.put("contractId", contractId == null ? "" : contractId);
        conditions.put("planTypeId", planTypeId == null ? "" : planTypeId);
        conditions.put("plannerId", plannerId == null ? "" : plannerId);
        conditions.put("reviewType", reviewType == null ? "" : reviewType);
        conditions.put("pageNO", pageNO);
        conditions.put("pageSize", pageSize);
        sendRequest(highwayApi.notifyWithCondition(conditions), R.id.notifyWithCondition);
    }

    /**
     * 获取用户列表信息
     */
    public void getAllUserListWithCondition() {
        // token and uId are the only caller-independent values. No paging keys are sent for this
        // list.
        Map<String, String> conditions = new HashMap<>();
        conditions.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        conditions.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        // departmentId is always the literal "0"; this method has no parameter to change it.
        conditions.put("departmentId", "0");
        // The R.id is getUserListWithCondition, not one named after this method, so the response
        // must be matched under that id.
        sendRequest(highwayApi.getUserListWithCondition(conditions), R.id.getUserListWithCondition);
    }


    /**
     * 通过计划Id获取计划详情
     */
    public void planDetail(String planId) {
        Map<String, String> conditions = new HashMap<>();
        conditions.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        conditions.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        // planId is stored as passed, while planNotifyDetail below turns a null planId into "".
        conditions.put("planId", planId);
        sendRequest(highwayApi.planDetail(conditions), R.id.planDetail);
    }

    /**
     * 获取计划通知详情
     */
    public void planNotifyDetail(String planId) {
        Map<String, String> conditions = new HashMap<>();
        conditions.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        conditions.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        conditions.put("planId", planId == null ? "" : planId);
        sendRequest(highwayApi.planNotifyDetail(conditions), R.id.planNotifyDetail);
    }

    /**
     * 计划审核通过
     */
    public void approvalPlan(String planId, String reviewDesc, String rVoiceURL, String rVoiceTime, String uIdList, String roleIdList) {
        // The review fields here are the same as in rejectPlan, plus uIdList and roleIdList.
        // rVoiceTime travels as a string, like every other value.
        Map<String, String> conditions = new HashMap<>();
        conditions.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        conditions.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        // Every field in this map is null-filtered, so the map never holds a null value. For
        // example, approving with no voice note sends rVoiceURL="" and rVoiceTime="".
        conditions.put("planId", planId == null ? "" : planId);
        conditions.put("reviewDesc", reviewDesc == null ? "" : reviewDesc);
        conditions.put("rVoiceURL", rVoiceURL == null ? "" : rVoiceURL);
        conditions.put("rVoiceTime", rVoiceTime == null ? "" : rVoiceTime);
        conditions.put("uIdList", uIdList == null ? "" : uIdList);
        conditions.put("roleIdList", roleIdList == null ? "" : roleIdList);
        sendRequest(highwayApi.approvalPlan(conditions), R.id.approvalPlan);
    }

    /**
     * 计划审核驳回
     */
    public void rejectPlan(String planId, String reviewDesc, String rVoiceURL, String rVoiceTime) {
        // This method shares its planId, reviewDesc, rVoiceURL and rVoiceTime keys with
        // rejectPlanNotify and receivePlan. The three differ only in the highwayApi method and the
        // R.id.
        Map<String, String> conditions = new HashMap<>();
        conditions.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        conditions.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        conditions.put("planId", planId == null ? "" : planId);
        conditions.put("reviewDesc", reviewDesc == null ? "" : reviewDesc);
        conditions.put("rVoiceURL", rVoiceURL == null ? "" : rVoiceURL);
        conditions.put("rVoiceTime", rVoiceTime == null ? "" : rVoiceTime);
        sendRequest(highwayApi.rejectPlan(conditions), R.id.rejectPlan);
    }


    /**
     * 驳回通知消息
     */
    public void rejectPlanNotify(String planId, String reviewDesc, String rVoiceURL, String rVoiceTime) {
        // The map is the same as rejectPlan's. The request is routed to rejectPlanNotify with its
        // own R.id.
        Map<String, String> conditions = new HashMap<>();
        conditions.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        conditions.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        conditions.put("planId", planId == null ? "" : planId);
        conditions.put("reviewDesc", reviewDesc == null ? "" : reviewDesc);
        conditions.put("rVoiceURL", rVoiceURL == null ? "" : rVoiceURL);
        conditions.put("rVoiceTime", rVoiceTime == null ? "" : rVoiceTime);
        sendRequest(highwayApi.rejectPlanNotify(conditions), R.id.rejectPlanNotify);
    }

    /**
     * 接收计划
     */
    public void receivePlan(String planId, String reviewDesc, String rVoiceURL, String rVoiceTime) {
        // The map is the same as the two rejection methods above. Only the receivePlan endpoint
        // and its R.id mark this as acceptance.
        Map<String, String> conditions = new HashMap<>();
        conditions.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        conditions.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        conditions.put("planId", planId == null ? "" : planId);
        conditions.put("reviewDesc", reviewDesc == null ? "" : reviewDesc);
        conditions.put("rVoiceURL", rVoiceURL == null ? "" : rVoiceURL);
        conditions.put("rVoiceTime", rVoiceTime == null ? "" : rVoiceTime);
        sendRequest(highwayApi.receivePlan(conditions), R.id.receivePlan);
    }

    /**
     * 通知审核下发消息
     */
    public void approvalPlanNotify(String planId, String reviewDesc, String rVoiceURL, String rVoiceTime, String uIdList, String roleIdList) {
        // The keys and null handling match approvalPlan exactly. The request is sent to
        // approvalPlanNotify instead.
        Map<String, String> conditions = new HashMap<>();
        conditions.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        conditions.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        conditions.put("planId", planId == null ? "" : planId);
        conditions.put("reviewDesc", reviewDesc == null ? "" : reviewDesc);
        conditions.put("rVoiceURL", rVoiceURL == null ? "" : rVoiceURL);
        conditions.put("rVoiceTime", rVoiceTime == null ? "" : rVoiceTime);
        conditions.put("uIdList", uIdList == null ? "" : uIdList);
        conditions.put("roleIdList", roleIdList == null ? "" : roleIdList);
        sendRequest(highwayApi.approvalPlanNotify(conditions), R.id.approvalPlanNotify);
    }


    /**
     * 养护中心  根据条件查看审核问题列表
     */
    public void problemWithCondition(String contractId, String roadId, String reviewStatus, String startDate, String endDate, String pageNO, String pageSize) {
        // The problem list filters on contract, road, review status and a date range. startDate
        // and endDate are passed as given, with no format check, and a null date becomes "".
        Map<String, String> conditions = new HashMap<>();
        conditions.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        conditions.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        conditions.put("contractId", contractId == null ? "" : contractId);
        conditions.put("roadId", roadId == null ? "" : roadId);
        conditions.put("reviewStatus", reviewStatus == null ? "" : reviewStatus);
        conditions.put("startDate", startDate == null ? "" : startDate);
        conditions.put("endDate", endDate == null ? "" : endDate);
        // The paging values here are not null-filtered, unlike the paging in diseaseWithCondition.
        conditions.put("pageNO", pageNO);
        conditions.put("pageSize", pageSize);
        sendRequest(highwayApi.problemWithCondition(conditions), R.id.problemWithCondition);
    }


    /**
     * 根据条件查看审核病害列表
     */
    public void diseaseWithCondition(String contractId, String roadId, String reviewStatus,
                                     String startDate, String endDate,
                                     String pageNO, String pageSize, String isOverTime) {
        // This builds the same filters as problemWithCondition, plus isOverTime.
        Map<String, String> conditions = new HashMap<>();
        conditions.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        conditions.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        conditions.put("contractId", contractId == null ? "" : contractId);
        conditions.put("roadId", roadId == null ? "" : roadId);
        conditions.put("reviewStatus", reviewStatus == null ? "" : reviewStatus);
        conditions.put("startDate", startDate == null ? "" : startDate);
        conditions.put("endDate", endDate == null ? "" : endDate);
        // Unlike most list queries in this class, pageNO and pageSize are null-filtered here too.
        // So a null page number is sent as pageNO="", not as a null entry.
        conditions.put("pageNO", pageNO == null ? "" : pageNO);
        conditions.put("pageSize", pageSize == null ? "" : pageSize);
        conditions.put("isOverTime", isOverTime == null ? "" : isOverTime);
        sendRequest(highwayApi.diseaseWithCondition(conditions), R.id.diseaseWithCondition);
    }


    /**
     * 养护中心  根据条件查看暂存病害
     */
    public void temporarySaveDisease(String contractId, String roadId, String pageNO, String pageSize) {
        // The map carries contract, road and paging fields, with all of them null-filtered.
        Map<String, String> conditions = new HashMap<>();
        conditions.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        conditions.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        conditions.put("contractId", contractId == null ? "" : contractId);
        conditions.put("roadId", roadId == null ? "" : roadId);
        conditions.put("pageNO", pageNO == null ? "" : pageNO);
        conditions.put("pageSize", pageSize == null ? "" : pageSize);
        // The endpoint and R.id are named getTemporaryDisease, not after this method, so search
        // for that name when tracing the response.
        sendRequest(highwayApi.getTemporaryDisease(conditions), R.id.getTemporaryDisease);
    }

    /**
     * 养护中心  根据条件查看审核维修列表
     */
    public void repairListWithCondition(String repairTypeKey, String contractId, String roadId, String startDate, String endDate, String pageNO, String pageSize) {
        // repairTypeKey is added ahead of the usual contract, road and date filters. All of these
        // become "" when null.
        Map<String, String> conditions = new HashMap<>();
        conditions.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        conditions.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        conditions.put("repairTypeKey", repairTypeKey == null ? "" : repairTypeKey);
        conditions.put("contractId", contractId == null ? "" : contractId);
        conditions.put("roadId", roadId == null ? "" : roadId);
        conditions.put("startDate", startDate == null ? "" : startDate);
        conditions.put("endDate", endDate == null ? "" : endDate);
        // The paging values are stored unfiltered, as in problemWithCondition.
        conditions.put("pageNO", pageNO);
        conditions.put("pageSize", pageSize);
        sendRequest(highwayApi.repairListWithCondition(conditions), R.id.repairListWithCondition);
    }


    /**
     * 养护中心  查看审核维修列表详情
     */
    public void repairDetail(String repairId) {
        // This is a single-id lookup. A null repairId is sent as an empty id instead of being left
        // out of the map.
        Map<String, String> conditions = new HashMap<>();
        conditions.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        conditions.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        conditions.put("repairId", repairId == null ? "" : repairId);
        sendRequest(highwayApi.repairDetail(conditions), R.id.repairDetail);
    }


    /**
     * 养护中心  查看问题详情
     */
    public void problemDetail(String problemId) {
        Map<String, String> conditions = new HashMap<>();
        conditions.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        conditions.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        // A null problemId becomes "", the same as the other detail lookups that filter their id.
        conditions.put("problemId", problemId == null ? "" : problemId);

        sendRequest(highwayApi.problemDetail(conditions), R.id.problemDetail);
    }

    /**
     * 养护中心  查看审核病害详情
     */
    public void diseaseDetail(String diseaseId) {
        // This lookup uses the key diseaseId, the same key as getTemporaryDiseaseDetail below.
        // Only the endpoint and R.id tell the two lookups apart.
        Map<String, String> conditions = new HashMap<>();
        conditions.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        conditions.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        conditions.put("diseaseId", diseaseId == null ? "" : diseaseId);
        sendRequest(highwayApi.diseaseDetail(conditions), R.id.diseaseDetail);
    }

    /**
     * 查看暂存病害详情
     */
    public void getTemporaryDiseaseDetail(String diseaseId) {
        Map<String, String> conditions = new HashMap<>();
        conditions.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        conditions.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        conditions.put("diseaseId", diseaseId == null ? "" : diseaseId);
        // The request goes to temporaryDiseaseDetail with a matching R.id. The map is identical to
        // the one diseaseDetail sends.
        sendRequest(highwayApi.temporaryDiseaseDetail(conditions), R.id.temporaryDiseaseDetail);
    }

}
