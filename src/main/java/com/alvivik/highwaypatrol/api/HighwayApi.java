/*
 * Declares every server call of the app as a Retrofit method, under section comments naming the
 * logic that groups them. MyBaseLogic and DispatchMyBaseLogic turn it into a working client
 * through createApi. Since no path starts with a slash, each path is appended to whichever base
 * address they chose. A method only builds a Call: nothing is sent until the caller executes or
 * enqueues it, and one Call runs only once, so a retry needs clone(). Most methods take a map
 * filled by the caller, so the field names the server expects are set in the calling code rather
 * than here.
 */
package com.alvivik.highwaypatrol.api;

import com.android.baseline.framework.logic.InfoResult;
import com.alvivik.highwaypatrol.location.zhd.ZHDCorsLoginBean;
import com.alvivik.highwaypatrol.model.CheckInfo;
import com.alvivik.highwaypatrol.model.CheckRecordWithConditionInfo;
import com.alvivik.highwaypatrol.model.CheckResultInfo;
import com.alvivik.highwaypatrol.model.CheckingResult;
import com.alvivik.highwaypatrol.model.ContractListInfo;
import com.alvivik.highwaypatrol.model.DiseaseInfo;
import com.alvivik.highwaypatrol.model.DiseaseWithConditionInfo;
import com.alvivik.highwaypatrol.model.DispatchInfo;
import com.alvivik.highwaypatrol.model.HomeBannerInfo;
import com.alvivik.highwaypatrol.model.MessageChatInfo;
import com.alvivik.highwaypatrol.model.MessageNoticeInfo;
import com.alvivik.highwaypatrol.model.MonitorCarsInfo;
import com.alvivik.highwaypatrol.model.NewRepairSelfInfo;
import com.alvivik.highwaypatrol.model.NewRepairSelfInquireInfo;
import com.alvivik.highwaypatrol.model.NoticeStatusInfo;
import com.alvivik.highwaypatrol.model.OldDiseaseInfo;
import com.alvivik.highwaypatrol.model.PatrolMonitorInfo;
import com.alvivik.highwaypatrol.model.PicInfo;
import com.alvivik.highwaypatrol.model.PileNOInfo;
import com.alvivik.highwaypatrol.model.PlanDetailInfo;
import com.alvivik.highwaypatrol.model.PlanWithConditionInfo;
import com.alvivik.highwaypatrol.model.ProblemAddDieaseListInfo;
import com.alvivik.highwaypatrol.model.ProblemInfo;
import com.alvivik.highwaypatrol.model.ProblemWithConditionInfo;
import com.alvivik.highwaypatrol.model.ProjectInfo;
import com.alvivik.highwaypatrol.model.RecheckListResult;
import com.alvivik.highwaypatrol.model.RepairContinueResult;
import com.alvivik.highwaypatrol.model.RepairInfo;
import com.alvivik.highwaypatrol.model.RepairListWithConditionResult;
import com.alvivik.highwaypatrol.model.RoleInfo;
import com.alvivik.highwaypatrol.model.StartCheckingInfo;
import com.alvivik.highwaypatrol.model.StatusCheckInfo;
import com.alvivik.highwaypatrol.model.StatusNotifyDetailInfo;
import com.alvivik.highwaypatrol.model.SubProjectInfo;
import com.alvivik.highwaypatrol.model.TodoListwithConditionInfo;
import com.alvivik.highwaypatrol.model.TypeInfo;
import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.model.VersionInfo;
import com.alvivik.highwaypatrol.model.VoiceInfo;
import com.alvivik.highwaypatrol.model.statusNotifyWithConditionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 接口：路径为方法名，表单提交（上传为 multipart），返回 InfoResult，data 为界面读取的类型
 */
public interface HighwayApi {
    // LoginDispatchLogic
    @FormUrlEncoded
    @POST("updateApp")
    Call<InfoResult<VersionInfo>> updateApp(@Field("appType") int appType, @Field("version") int version);

    @FormUrlEncoded
    @POST("dispatchUserAuthen")
    Call<InfoResult<DispatchInfo>> dispatchUserAuthen(@Field("maID") String maID, @Field("mapToken") String mapToken);


    // UserLogic
    @FormUrlEncoded
    @POST("getUserLogin")
    Call<InfoResult<UserInfo>> getUserLogin(@Field("userName") String userName, @Field("passWord") String passWord);

    @FormUrlEncoded
    @POST("deleteImage")
    Call<InfoResult<Object>> deleteImage(@FieldMap Map<String, String> map);

    /**
     * The reply is read into ZHDCorsLoginBean from the location package rather than a model class,
     * so that bean's fields decide what this call can return.
     */
    @FormUrlEncoded
    @POST("getCorsLoginInfo")
    Call<InfoResult<ZHDCorsLoginBean>> getCorsLoginInfo(@FieldMap Map<String, String> map);


    /**
     * uId and token go as named text parts, while the files list is added unnamed, so each part
     * must already carry its own form name and file name. One PicInfo comes back however many
     * files are sent, and an empty list sends just the two text parts.
     */
    @Multipart
    @POST("upLoadImage")
    Call<InfoResult<PicInfo>> upLoadImage(@Part("uId") RequestBody uId, @Part("token") RequestBody token,
                                          @Part List<MultipartBody.Part> files);

    /**
     * voiceTime is a third text part next to uId and token; the single file part, like the image
     * parts, must be built with its own name and file name, for example through
     * MultipartBody.Part.createFormData.
     */
    @Multipart
    @POST("uploadVoice")
    Call<InfoResult<VoiceInfo>> uploadVoice(@Part("uId") RequestBody uId, @Part("token") RequestBody token,
                                            @Part("voiceTime") RequestBody voiceTime, @Part MultipartBody.Part file);

    // CenterLogic
    @FormUrlEncoded
    @POST("checkRecordWithCondition")
    Call<InfoResult<List<CheckRecordWithConditionInfo>>> checkRecordWithCondition(@FieldMap Map<String, String> map);

    /**
     * Replies in the same List<CheckRecordWithConditionInfo> shape as checkRecordWithCondition, so
     * one list model serves both calls.
     */
    @FormUrlEncoded
    @POST("statusCheckRecordWithCondition")
    Call<InfoResult<List<CheckRecordWithConditionInfo>>> statusCheckRecordWithCondition(@FieldMap Map<String, String> map);

    /**
     * Its element type, statusNotifyWithConditionInfo, differs from the NoticeStatusInfo elements
     * of statusNotifyList below, so the two lists cannot be read into one model.
     */
    @FormUrlEncoded
    @POST("statusNotifyWithCondition")
    Call<InfoResult<List<statusNotifyWithConditionInfo>>> statusNotifyWithCondition(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("statusNotifyList")
    Call<InfoResult<List<NoticeStatusInfo>>> statusNotifyList(@FieldMap Map<String, String> map);

    /**
     * Returns one StatusNotifyDetailInfo object rather than a list, so callers read data directly
     * instead of indexing.
     */
    @FormUrlEncoded
    @POST("statusNotifyDetail")
    Call<InfoResult<StatusNotifyDetailInfo>> statusNotifyDetail(@FieldMap Map<String, String> map);

    /**
     * No model is bound to the data of this reply; the same holds for every other Object-typed
     * call in this interface.
     */
    @FormUrlEncoded
    @POST("rejectStatusNotify")
    Call<InfoResult<Object>> rejectStatusNotify(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("receiveStatusNotify")
    Call<InfoResult<Object>> receiveStatusNotify(@FieldMap Map<String, String> map);

    /**
     * This path is separate from sendStatusNotify in the notify section, although both take a map
     * and reply with untyped data.
     */
    @FormUrlEncoded
    @POST("sendDownStatusNotify")
    Call<InfoResult<Object>> sendDownStatusNotify(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("planWithCondition")
    Call<InfoResult<List<PlanWithConditionInfo>>> planWithCondition(@FieldMap Map<String, String> map);

    /**
     * Shares PlanWithConditionInfo with planWithCondition, so plan and notify lists can use the
     * same element model.
     */
    @FormUrlEncoded
    @POST("notifyWithCondition")
    Call<InfoResult<List<PlanWithConditionInfo>>> notifyWithCondition(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getUserListWithCondition")
    Call<InfoResult<List<UserInfo>>> getUserListWithCondition(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("planDetail")
    Call<InfoResult<PlanDetailInfo>> planDetail(@FieldMap Map<String, String> map);

    /**
     * Returns the same PlanDetailInfo as planDetail; only the path tells the two apart.
     */
    @FormUrlEncoded
    @POST("planNotifyDetail")
    Call<InfoResult<PlanDetailInfo>> planNotifyDetail(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("approvalPlan")
    Call<InfoResult<Object>> approvalPlan(@FieldMap Map<String, String> map);

    /**
     * Plans and plan notifies have separate approve and reject paths (approvalPlan and rejectPlan
     * versus approvalPlanNotify and rejectPlanNotify), while receivePlan has no notify twin here.
     */
    @FormUrlEncoded
    @POST("rejectPlan")
    Call<InfoResult<Object>> rejectPlan(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("rejectPlanNotify")
    Call<InfoResult<Object>> rejectPlanNotify(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("receivePlan")
    Call<InfoResult<Object>> receivePlan(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("approvalPlanNotify")
    Call<InfoResult<Object>> approvalPlanNotify(@FieldMap Map<String, String> map);

    /**
     * Returns ProblemWithConditionInfo elements, a different model from the ProblemInfo of
     * problemDetail, so the list element and the detail are read into different models.
     */
    @FormUrlEncoded
    @POST("problemWithCondition")
    Call<InfoResult<List<ProblemWithConditionInfo>>> problemWithCondition(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("diseaseWithCondition")
    Call<InfoResult<List<DiseaseWithConditionInfo>>> diseaseWithCondition(@FieldMap Map<String, String> map);

    /**
     * Shares DiseaseWithConditionInfo elements with diseaseWithCondition, so either list reads
     * into the same model.
     */
    @FormUrlEncoded
    @POST("getTemporaryDisease")
    Call<InfoResult<List<DiseaseWithConditionInfo>>> getTemporaryDisease(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("repairListWithCondition")
    Call<InfoResult<List<RepairListWithConditionResult>>> repairListWithCondition(@FieldMap Map<String, String> map);

    /**
     * RepairInfo is also what createRepair returns, so a freshly created repair and a fetched one
     * share a model.
     */
    @FormUrlEncoded
    @POST("repairDetail")
    Call<InfoResult<RepairInfo>> repairDetail(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("problemDetail")
    Call<InfoResult<ProblemInfo>> problemDetail(@FieldMap Map<String, String> map);

    /**
     * The detail types differ: diseaseDetail gives OldDiseaseInfo while temporaryDiseaseDetail
     * gives DiseaseInfo, so code switching between the two calls must switch models too.
     */
    @FormUrlEncoded
    @POST("diseaseDetail")
    Call<InfoResult<OldDiseaseInfo>> diseaseDetail(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("temporaryDiseaseDetail")
    Call<InfoResult<DiseaseInfo>> temporaryDiseaseDetail(@FieldMap Map<String, String> map);


    // CheckLogic
    @FormUrlEncoded
    @POST("uploadUserLocation")
    Call<InfoResult<Object>> uploadUserLocation(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("uploadPatrolRest")
    Call<InfoResult<Object>> uploadPatrolRest(@FieldMap Map<String, String> map);

    /**
     * Both checking lists here return ProblemAddDieaseListInfo elements, while the checked lists
     * in the patrol section each return a single CheckResultInfo object instead.
     */
    @FormUrlEncoded
    @POST("getCheckingDiseaseAndProblemList")
    Call<InfoResult<List<ProblemAddDieaseListInfo>>> getCheckingDiseaseAndProblemList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getStatusCheckingDiseaseAndProblemList")
    Call<InfoResult<List<ProblemAddDieaseListInfo>>> getStatusCheckingDiseaseAndProblemList(@FieldMap Map<String, String> map);

    /**
     * Shares StartCheckingInfo with startChecking in the patrol section; the matching end calls,
     * endChecking and endStatusChecking, both reply with untyped data.
     */
    @FormUrlEncoded
    @POST("startStatusChecking")
    Call<InfoResult<StartCheckingInfo>> startStatusChecking(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("endChecking")
    Call<InfoResult<Object>> endChecking(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("endStatusChecking")
    Call<InfoResult<Object>> endStatusChecking(@FieldMap Map<String, String> map);

    /**
     * Returns StatusCheckInfo elements, a model no other call in this interface uses.
     */
    @FormUrlEncoded
    @POST("getStatusList")
    Call<InfoResult<List<StatusCheckInfo>>> getStatusList(@FieldMap Map<String, String> map);


    // DiseaseLogic
    @FormUrlEncoded
    @POST("getOldDiseaseList")
    Call<InfoResult<ArrayList<OldDiseaseInfo>>> getOldDiseaseList(@FieldMap Map<String, String> map);

    /**
     * Both old-disease lists are declared as ArrayList of OldDiseaseInfo, the same type
     * diseaseDetail returns as its data.
     */
    @FormUrlEncoded
    @POST("getOldStatusDiseaseList")
    Call<InfoResult<ArrayList<OldDiseaseInfo>>> getOldStatusDiseaseList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("submitDisease")
    Call<InfoResult<Object>> submitDisease(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("temporaryStorage")
    Call<InfoResult<Object>> temporaryStorage(@FieldMap Map<String, String> map);

    /**
     * Each disease action (submit, temporary storage, update, delete) has a status twin at its own
     * path with the same map parameter, so the signature cannot catch a call to the wrong twin.
     */
    @FormUrlEncoded
    @POST("submitStatusDisease")
    Call<InfoResult<Object>> submitStatusDisease(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("temporaryStatusStorage")
    Call<InfoResult<Object>> temporaryStatusStorage(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("updateDisease")
    Call<InfoResult<Object>> updateDisease(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("updateStatusDisease")
    Call<InfoResult<Object>> updateStatusDisease(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("deleteDisease")
    Call<InfoResult<Object>> deleteDisease(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("deleteStatusDisease")
    Call<InfoResult<Object>> deleteStatusDisease(@FieldMap Map<String, String> map);


    // ProblemLogic
    @FormUrlEncoded
    @POST("submitStatusProblem")
    Call<InfoResult<Object>> submitStatusProblem(@FieldMap Map<String, String> map);

    /**
     * submitProblem pairs with submitStatusProblem, but updateProblem has no status twin; deletion
     * goes through the question paths deleteQuestion and deleteStatusQuestion.
     */
    @FormUrlEncoded
    @POST("submitProblem")
    Call<InfoResult<Object>> submitProblem(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("updateProblem")
    Call<InfoResult<Object>> updateProblem(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("deleteQuestion")
    Call<InfoResult<Object>> deleteQuestion(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("deleteStatusQuestion")
    Call<InfoResult<Object>> deleteStatusQuestion(@FieldMap Map<String, String> map);


    // DictionaryLogic
    @FormUrlEncoded
    @POST("getDictionaryTypeList")
    Call<InfoResult<List<TypeInfo>>> getDictionaryTypeList(@FieldMap Map<String, String> map);

    /**
     * Both dictionary calls return TypeInfo elements, so either list reads into the same model.
     */
    @FormUrlEncoded
    @POST("getDiseasedictionaryList")
    Call<InfoResult<List<TypeInfo>>> getDiseasedictionaryList(@FieldMap Map<String, String> map);


    // HomeLogic
    @FormUrlEncoded
    @POST("getHomeBanner")
    Call<InfoResult<List<HomeBannerInfo>>> getHomeBanner(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getCheckingTrack")
    Call<InfoResult<CheckingResult>> getCheckingTrack(@FieldMap Map<String, String> map);

    /**
     * getCheckingTrack and getCheckingStatus both reply with a CheckingResult, so one model
     * carries either reply.
     */
    @FormUrlEncoded
    @POST("getCheckingStatus")
    Call<InfoResult<CheckingResult>> getCheckingStatus(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getContinueRepair")
    Call<InfoResult<RepairContinueResult>> getContinueRepair(@FieldMap Map<String, String> map);


    // MessageLogic
    @FormUrlEncoded
    @POST("messageList")
    Call<InfoResult<List<MessageChatInfo>>> messageList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("replyMessage")
    Call<InfoResult<Object>> replyMessage(@FieldMap Map<String, String> map);

    /**
     * replyMessage and sendMessage are separate paths with untyped replies; the chat list itself
     * comes from messageList as MessageChatInfo elements.
     */
    @FormUrlEncoded
    @POST("sendMessage")
    Call<InfoResult<Object>> sendMessage(@FieldMap Map<String, String> map);

    /**
     * System notices come back as MessageNoticeInfo elements, a model distinct from the chat
     * elements of messageList.
     */
    @FormUrlEncoded
    @POST("systemNotifyWithCondition")
    Call<InfoResult<List<MessageNoticeInfo>>> systemNotifyWithCondition(@FieldMap Map<String, String> map);


    // NotifyLogic
    @FormUrlEncoded
    @POST("sendStatusNotify")
    Call<InfoResult<Object>> sendStatusNotify(@FieldMap Map<String, String> map);


    // PatrolLogic
    @FormUrlEncoded
    @POST("getContractList")
    Call<InfoResult<ContractListInfo>> getContractList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("startChecking")
    Call<InfoResult<StartCheckingInfo>> startChecking(@FieldMap Map<String, String> map);

    /**
     * Unlike the getCheckingDiseaseAndProblemList calls, both checked lists reply with one
     * CheckResultInfo object rather than a list.
     */
    @FormUrlEncoded
    @POST("checkedDiseaseAndProblemList")
    Call<InfoResult<CheckResultInfo>> checkedDiseaseAndProblemList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("statusCheckedDiseaseAndProblemList")
    Call<InfoResult<CheckResultInfo>> statusCheckedDiseaseAndProblemList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("checkDetail")
    Call<InfoResult<CheckInfo>> checkDetail(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("monitorInfoWithContract")
    Call<InfoResult<List<MonitorCarsInfo>>> monitorInfoWithContract(@FieldMap Map<String, String> map);

    /**
     * monitorInfoWithContract returns a list of MonitorCarsInfo, while this recent-contract call
     * returns one PatrolMonitorInfo object, so the two replies need different handling.
     */
    @FormUrlEncoded
    @POST("monitorInfoWithRecentContract")
    Call<InfoResult<PatrolMonitorInfo>> monitorInfoWithRecentContract(@FieldMap Map<String, String> map);


    // PersonalLogic
    @FormUrlEncoded
    @POST("exitAccount")
    Call<InfoResult<Object>> exitAccount(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("changePasswd")
    Call<InfoResult<Object>> changePasswd(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("updatePushStatus")
    Call<InfoResult<Object>> updatePushStatus(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("perfectInformation")
    Call<InfoResult<Object>> perfectInformation(@FieldMap Map<String, String> map);

    /**
     * Roles come back as RoleInfo elements, the same type PersonnelEvent carries in its roles
     * list.
     */
    @FormUrlEncoded
    @POST("getRoleListWithCondition")
    Call<InfoResult<List<RoleInfo>>> getRoleListWithCondition(@FieldMap Map<String, String> map);


    // PlanLogic / WaitLogic
    @FormUrlEncoded
    @POST("applyForMaintenancePlan")
    Call<InfoResult<Object>> applyForMaintenancePlan(@FieldMap Map<String, String> map);

    /**
     * getSimpleDiseaseListByRoad, getSimpleDiseaseListByPileNO and getToRepairDiseaseInfo all
     * return DiseaseInfo elements, the type DiseaseEvent carries.
     */
    @FormUrlEncoded
    @POST("getSimpleDiseaseListByRoad")
    Call<InfoResult<List<DiseaseInfo>>> getSimpleDiseaseListByRoad(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("submitMaintenanceNotify")
    Call<InfoResult<Object>> submitMaintenanceNotify(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("todoListwithCondition")
    Call<InfoResult<List<TodoListwithConditionInfo>>> todoListwithCondition(@FieldMap Map<String, String> map);


    // RepairLogic
    @FormUrlEncoded
    @POST("pileNOByUserLocation")
    Call<InfoResult<List<PileNOInfo>>> pileNOByUserLocation(@FieldMap Map<String, String> map);

    /**
     * Shares DiseaseInfo elements with the road query; pileNOByUserLocation above returns
     * PileNOInfo elements instead.
     */
    @FormUrlEncoded
    @POST("getSimpleDiseaseListByPileNO")
    Call<InfoResult<List<DiseaseInfo>>> getSimpleDiseaseListByPileNO(@FieldMap Map<String, String> map);

    /**
     * Unlike its neighbours, this call takes four named fields instead of a map; a null argument
     * is left out of the form rather than causing an error.
     */
    @FormUrlEncoded
    @POST("getToRepairDiseaseInfo")
    Call<InfoResult<List<DiseaseInfo>>> getToRepairDiseaseInfo(@Field("contractId") String contractId, @Field("roadId") String roadId, @Field("uId") String uId, @Field("token") String token);

    @FormUrlEncoded
    @POST("getProjectList")
    Call<InfoResult<List<ProjectInfo>>> getProjectList(@FieldMap Map<String, String> map);

    /**
     * Returns the same ProjectInfo elements as getProjectList; ProjectEvent carries one of these.
     */
    @FormUrlEncoded
    @POST("getSecongProjectList")
    Call<InfoResult<List<ProjectInfo>>> getSecongProjectList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getSubProjectList")
    Call<InfoResult<List<SubProjectInfo>>> getSubProjectList(@FieldMap Map<String, String> map);

    /**
     * Both sub-project lists return SubProjectInfo, the element type SubProjectEvent carries as a
     * list.
     */
    @FormUrlEncoded
    @POST("getRepairSubProList")
    Call<InfoResult<List<SubProjectInfo>>> getRepairSubProList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("createRepair")
    Call<InfoResult<RepairInfo>> createRepair(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("pauseRepair")
    Call<InfoResult<Object>> pauseRepair(@FieldMap Map<String, String> map);

    /**
     * pauseRepair, finishRepair, approvalRepair and rejectRepair all reply with untyped data and
     * differ only in path.
     */
    @FormUrlEncoded
    @POST("finishRepair")
    Call<InfoResult<Object>> finishRepair(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("approvalRepair")
    Call<InfoResult<Object>> approvalRepair(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("rejectRepair")
    Call<InfoResult<Object>> rejectRepair(@FieldMap Map<String, String> map);

    /**
     * Recheck rows come back as RecheckListResult elements; submitRecheckList below sends its map
     * and gets untyped data back.
     */
    @FormUrlEncoded
    @POST("getRecheckListWithCondition")
    Call<InfoResult<List<RecheckListResult>>> getRecheckListWithCondition(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("submitRecheckList")
    Call<InfoResult<Object>> submitRecheckList(@FieldMap Map<String, String> map);

    /**
     * The data is a list of lists, so callers index twice: data.get(0).get(1) is the second
     * NewRepairSelfInfo of the first inner list. NewRepairSelfEvent carries one such inner list
     * type.
     */
    @FormUrlEncoded
    @POST("inspectionList")
    Call<InfoResult<List<List<NewRepairSelfInfo>>>> inspectionList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("saveQualified")
    Call<InfoResult<Object>> saveQualified(@FieldMap Map<String, String> map);

    /**
     * Returns NewRepairSelfInquireInfo elements, a model distinct from the NewRepairSelfInfo that
     * inspectionList returns.
     */
    @FormUrlEncoded
    @POST("selectQualified")
    Call<InfoResult<List<NewRepairSelfInquireInfo>>> selectQualified(@FieldMap Map<String, String> map);

    /**
     * saveQualified and updateQualified are separate paths with the same map parameter and an
     * untyped reply.
     */
    @FormUrlEncoded
    @POST("updateQualified")
    Call<InfoResult<Object>> updateQualified(@FieldMap Map<String, String> map);
}
