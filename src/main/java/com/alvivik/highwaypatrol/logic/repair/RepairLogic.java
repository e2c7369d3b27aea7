/*
 * Builds and sends the requests behind the repair workflow. This covers finding pile numbers and
 * diseases near the user, and browsing first-level, second-level and sub-project lists. It also
 * covers creating a repair record, saving it part-way or as finished, approving or rejecting it,
 * rechecking it, and saving, querying or updating its qualified-state data. Every method reads the
 * token and uId from the MyDroid singleton and packs its arguments into a map of string
 * parameters. It then passes the matching highwayApi call to the inherited sendRequest with an
 * R.id tag. List and object arguments become JSON text through a new Gson instance per call, and
 * the methods share no state, so any ordering comes from the caller.
 */
package com.alvivik.highwaypatrol.logic.repair;

import android.content.Context;

import com.google.gson.Gson;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.basic.DispatchMyBaseLogic;
import com.alvivik.highwaypatrol.model.NewRepairCommitAllInfo;
import com.alvivik.highwaypatrol.model.UploadSubProjectListInfo;
import com.alvivik.highwaypatrol.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepairLogic extends DispatchMyBaseLogic {

    public RepairLogic(Object moduleLogicCallBack, Context context) {
        // Passes the callback object and context straight to DispatchMyBaseLogic; nothing is
        // stored in this class.
        super(moduleLogicCallBack, context);
    }

    /**
     * 根据用户位置查询路段病害桩号列表
     *
     * @param contractId 项目ID
     * @param roadId     路段ID
     * @param longitude  用户位置经度
     * @param latitude   用户位置纬度
     */
    public void pileNOByUserLocation(String contractId, String roadId, String longitude, String latitude) {
        Map<String, String> params = new HashMap<>();
        // Token and uId are fetched on each call, so getUserInfo() must not return null when any
        // method of this class runs.
        params.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        params.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        // Every parameter here, the coordinates included, falls back to an empty string when null.
        params.put("contractId", contractId == null ? "" : contractId);
        params.put("roadId", roadId == null ? "" : roadId);
        params.put("longitude", longitude == null ? "" : longitude);
        params.put("latitude", latitude == null ? "" : latitude);
        sendRequest(highwayApi.pileNOByUserLocation(params), R.id.pileNOByUserLocation);
    }

    /**
     * 根据桩号查询病害简单信息列表
     *
     * @param contractId        项目ID
     * @param diseasePileNOName 桩号
     * @param roadId            路段ID
     * @param longitude         经度，为空时传 "0"
     * @param latitude          纬度，为空时传 "0"
     */
    public void getSimpleDiseaseListByPileNO(String contractId, String diseasePileNOName, String roadId, String longitude, String latitude) {
        Map<String, String> params = new HashMap<>();
        params.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        params.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        params.put("contractId", contractId == null ? "" : contractId);
        params.put("diseasePileNOName", diseasePileNOName == null ? "" : diseasePileNOName);
        params.put("roadId", roadId == null ? "" : roadId);
        // Unlike pileNOByUserLocation, missing coordinates are sent as "0" rather than as an empty
        // string. When StringUtil.isEmpty reports a coordinate empty, "0" is used; for example an
        // empty longitude and a latitude of "30.5" are sent as longitude "0" and latitude "30.5".
        params.put("longitude", StringUtil.isEmpty(longitude) ? "0" : longitude);
        params.put("latitude", StringUtil.isEmpty(latitude) ? "0" : latitude);
        // The tag is R.id.getSimpleDiseaseListByPileNOName, whose name differs from the method and
        // the API call; code matching on tags must use this id.
        sendRequest(highwayApi.getSimpleDiseaseListByPileNO(params), R.id.getSimpleDiseaseListByPileNOName);
    }

    /**
     * 查询待维修病害信息列表
     */
    public void getToRepairDiseaseInfo(String contractId, String roadId) {
        // This endpoint takes positional arguments rather than a map, in the order contractId,
        // roadId, uId, token. None of them gets a fallback, so nulls are passed on unchanged.
        String token = MyDroid.getsInstance().getUserInfo().getToken();
        String uId = MyDroid.getsInstance().getUserInfo().getuId();
        sendRequest(highwayApi.getToRepairDiseaseInfo(contractId, roadId, uId, token), R.id.getToRepairDiseaseInfo);
    }

    /**
     * 查询一级养护项目列表类型
     *
     * @param contractId 项目ID
     */
    public void getProjectList(String contractId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        params.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        // contractId is put as given, with no empty-string fallback, unlike most other parameters
        // in this class.
        params.put("contractId", contractId);
        sendRequest(highwayApi.getProjectList(params), R.id.getProjectList);
    }

    /**
     * 查询一级下的二级养护项目列表
     *
     * @param type 项目类型
     */
    public void getSecongProjectList(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        params.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        params.put("type", type == null ? "" : type);
        sendRequest(highwayApi.getSecongProjectList(params), R.id.getSecongProjectList);
    }

    /**
     * 查询项目下的工程类型
     *
     * @param projectId 二级项目ID
     */
    public void getSubProjectList(String projectId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        params.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        // The projectId argument is sent under the key rPorjectId, spelled exactly so; the request
        // carries that key string, whatever the Java parameter is called.
        params.put("rPorjectId", projectId == null ? "" : projectId);
        sendRequest(highwayApi.getSubProjectList(params), R.id.getSubProjectList);
    }

    /**
     * 查询合同下的清单子工程列表
     *
     * @param firstProId   一级项目ID
     * @param secondProId  二级项目ID
     * @param htId         合同ID
     * @param repairTypeKey 大中修
     */
    public void getRepairSubProList(String firstProId, String secondProId, String htId, String repairTypeKey) {
        Map<String, String> params = new HashMap<>();
        params.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        params.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        // All four filters fall back to an empty string when null, so an unused filter still
        // appears as a key with an empty value.
        params.put("firstProId", firstProId == null ? "" : firstProId);
        params.put("secondProId", secondProId == null ? "" : secondProId);
        params.put("htId", htId == null ? "" : htId);
        params.put("repairTypeKey", repairTypeKey == null ? "" : repairTypeKey);
        sendRequest(highwayApi.getRepairSubProList(params), R.id.getRepairSubProList);
    }


    /**
     * 创建维修记录
     *
     * @param contractId            项目ID
     * @param roadId                路段ID
     * @param repairTypeKey          大中修
     * @param direction             方向
     * @param diseasePileNOName     字符 桩号名
     * @param roadWay               车道
     * @param rProjectId            项目ID
     * @param rSecProjectId         工程类型
     * @param controlImage          管控图片
     * @param willRepairImage       维修前图像
     * @param tollGateEntranceKey    进口收费站
     * @param entranceDate          进口时间
     * @param diseaseIdList         病害id集合，为空时不上传
     * @param rUserIdList           维修人列表
     * @param rDeviceList           维修设备类型
     * @param deviceIdList          维修设备ID
     * @param weather               天气
     * @param equipmentMaterial     设备材料
     */
    public void createRepair(String contractId, String roadId, String repairTypeKey, String direction,
                             String diseasePileNOName, String roadWay, String rProjectId, String rSecProjectId,
                             String controlImage, String willRepairImage, String tollGateEntranceKey,
                             String entranceDate, List<String> diseaseIdList, List<String> rUserIdList,
                             List<String> rDeviceList, List<String> deviceIdList, String weather,
                             String equipmentMaterial,String ramp,String pileType) {
        // One Gson instance turns the list arguments below into JSON array text.
        Gson gson = new Gson();
        Map<String, String> params = new HashMap<>();
        params.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        params.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        // contractId, roadId and rProjectId, and ramp and pileType at the end, go in unchanged, so
        // a null becomes a null map value; the other string fields default to an empty string.
        params.put("contractId", contractId);
        params.put("roadId", roadId);
        params.put("repairTypeKey", repairTypeKey == null ? "" : repairTypeKey);
        params.put("direction", direction == null ? "" : direction);
        params.put("diseasePileNOName", diseasePileNOName == null ? "" : diseasePileNOName);
        params.put("roadWay", roadWay == null ? "" : roadWay);
        params.put("rProjectId", rProjectId);
        params.put("rSecProjectId", rSecProjectId == null ? "" : rSecProjectId);
        params.put("controlImage", controlImage == null ? "" : controlImage);
        params.put("willRepairImage", willRepairImage == null ? "" : willRepairImage);
        params.put("tollGateEntranceKey", tollGateEntranceKey == null ? "" : tollGateEntranceKey);
        params.put("entranceDate", entranceDate == null ? "" : entranceDate);
        // diseaseIdList must not be null, since size() is called on it. An empty list leaves the
        // diseaseIdList key out of the request entirely. A list of "12" and "15" is sent as the
        // JSON text ["12","15"].
        if (diseaseIdList.size() > 0) {
            params.put("diseaseIdList", gson.toJson(diseaseIdList));
        }
        // The remaining three lists are always sent: an empty list becomes "[]", and Gson renders
        // a null list as "null". Device ids go under deviceIdListStr, a key that differs from the
        // argument name.
        params.put("rUserIdList", gson.toJson(rUserIdList));
        params.put("rDeviceList", gson.toJson(rDeviceList));
        params.put("deviceIdListStr", gson.toJson(deviceIdList));
        params.put("weather", weather == null ? "" : weather);
        params.put("equipmentMaterial", equipmentMaterial == null ? "" : equipmentMaterial);
        params.put("ramp",ramp);
        params.put("pileType",pileType);
        // The request is tagged R.id.createRepair; the repair id that later methods take is not
        // produced here, since this method returns nothing.
        sendRequest(highwayApi.createRepair(params), R.id.createRepair);
    }

    /**
     * 提交维修记录--中间态
     */
    public void pauseRepair(String repairId, String repairingImage, String repairedImage, String repairDesc,
                            String repairVoiceURL, String repairVoiceTime,
                            String repairTime, String tollGateExitKey, String exitDate,
                            List<UploadSubProjectListInfo> subProjectList, List<String> reviewerIdList) {
        // Saves a repair still in progress. It sends the same fields as finishRepair except
        // controlImage and willRepairImage, which it leaves out.
        Gson gson = new Gson();
        Map<String, String> params = new HashMap<>();
        params.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        params.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        params.put("repairId", repairId == null ? "" : repairId);
        params.put("repairingImage", repairingImage == null ? "" : repairingImage);
        params.put("repairedImage", repairedImage == null ? "" : repairedImage);
        params.put("repairDesc", repairDesc == null ? "" : repairDesc);
        params.put("repairVoiceURL", repairVoiceURL == null ? "" : repairVoiceURL);
        params.put("repairVoiceTime", repairVoiceTime == null ? "" : repairVoiceTime);
        params.put("repairTime", repairTime == null ? "" : repairTime);
        params.put("tollGateExitKey", tollGateExitKey == null ? "" : tollGateExitKey);
        params.put("exitDate", exitDate == null ? "" : exitDate);
        // Gson builds subProjectListJson from the fields of the UploadSubProjectListInfo objects,
        // so changing that class changes this payload. reviewerIdList is sent as a JSON array of
        // strings, and "null" if the list itself is null.
        params.put("subProjectListJson", gson.toJson(subProjectList));
        params.put("reviewerIdList", gson.toJson(reviewerIdList));
        sendRequest(highwayApi.pauseRepair(params), R.id.pauseRepair);
    }

    /**
     * 提交维修记录-最终态
     *
     * @param repairId         维修记录ID
     * @param controlImage     管控图像
     * @param willRepairImage  维修前图像
     * @param repairingImage   维修中图像
     * @param repairedImage    维修后图像
     * @param repairDesc       备注
     * @param repairVoiceURL   语音备注
     * @param repairVoiceTime  语音时长
     * @param repairTime       维修时长
     * @param tollGateExitKey   出口收费站
     * @param exitDate         出口时间
     * @param subProjectList   选择工程ID
     * @param reviewerIdList   审批人ID
     */
    public void finishRepair(String repairId, String controlImage, String willRepairImage, String repairingImage,
                             String repairedImage, String repairDesc, String repairVoiceURL, String repairVoiceTime,
                             String repairTime, String tollGateExitKey, String exitDate,
                             List<UploadSubProjectListInfo> subProjectList, List<String> reviewerIdList) {
        // Sends the completed state of a repair. The payload is pauseRepair's plus controlImage
        // and willRepairImage, with the two lists encoded the same way, but the call goes through
        // highwayApi.finishRepair with tag R.id.finishRepair.
        Gson gson = new Gson();
        Map<String, String> params = new HashMap<>();
        params.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        params.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        params.put("repairId", repairId == null ? "" : repairId);
        params.put("controlImage", controlImage == null ? "" : controlImage);
        params.put("willRepairImage", willRepairImage == null ? "" : willRepairImage);
        params.put("repairingImage", repairingImage == null ? "" : repairingImage);
        params.put("repairedImage", repairedImage == null ? "" : repairedImage);
        params.put("repairDesc", repairDesc == null ? "" : repairDesc);
        params.put("repairVoiceURL", repairVoiceURL == null ? "" : repairVoiceURL);
        params.put("repairVoiceTime", repairVoiceTime == null ? "" : repairVoiceTime);
        params.put("repairTime", repairTime == null ? "" : repairTime);
        params.put("tollGateExitKey", tollGateExitKey == null ? "" : tollGateExitKey);
        params.put("exitDate", exitDate == null ? "" : exitDate);
        params.put("subProjectListJson", gson.toJson(subProjectList));
        params.put("reviewerIdList", gson.toJson(reviewerIdList));
        sendRequest(highwayApi.finishRepair(params), R.id.finishRepair);
    }

    /**
     * 维修记录--审批
     *
     * @param repairId      维修记录ID
     * @param reviewDesc      备注
     * @param rVoiceURL     语音URL
     * @param rVoiceTime    语音时长
     * @param uIdList       协作人列表
     * @param repairSubProJson 审批维修记录传入信息
     */
    public void approvalRepair(String repairId, String reviewDesc, String rVoiceURL, String rVoiceTime,
                               String uIdList, String repairSubProJson) {
        // uIdList and repairSubProJson arrive as ready-made strings and are sent unchanged apart
        // from the null-to-empty fallback. Gson is not used here, so any JSON inside them must
        // already be built by the caller.
        Map<String, String> params = new HashMap<>();
        params.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        params.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        params.put("repairId", repairId == null ? "" : repairId);
        params.put("reviewDesc", reviewDesc == null ? "" : reviewDesc);
        params.put("rVoiceURL", rVoiceURL == null ? "" : rVoiceURL);
        params.put("rVoiceTime", rVoiceTime == null ? "" : rVoiceTime);
        params.put("uIdList", uIdList == null ? "" : uIdList);
        params.put("repairSubProJson", repairSubProJson == null ? "" : repairSubProJson);
        sendRequest(highwayApi.approvalRepair(params), R.id.approvalRepair);
    }

    /**
     * 维修记录--驳回
     *
     * @param repairId   维修记录ID
     * @param reviewDesc   备注
     * @param rVoiceURL  语音URL
     * @param rVoiceTime 语音时长
     */
    public void rejectRepair(String repairId, String reviewDesc, String rVoiceURL, String rVoiceTime) {
        // Takes the review fields of approvalRepair without collaborators or sub-project data;
        // each defaults to an empty string when null.
        Map<String, String> params = new HashMap<>();
        params.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        params.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        params.put("repairId", repairId == null ? "" : repairId);
        params.put("reviewDesc", reviewDesc == null ? "" : reviewDesc);
        params.put("rVoiceURL", rVoiceURL == null ? "" : rVoiceURL);
        params.put("rVoiceTime", rVoiceTime == null ? "" : rVoiceTime);
        sendRequest(highwayApi.rejectRepair(params), R.id.rejectRepair);
    }

    /**
     * 根据条件获取复检记录
     *
     * @param repairTypeKey 大中修
     * @param contractId    项目ID
     * @param roadId        路段ID
     * @param startDate     开始日期
     * @param endDate       结束日期
     * @param pageNO        页码
     * @param pageSize      列表显示数量
     */
    public void getRecheckListWithCondition(String repairTypeKey, String contractId, String roadId, String startDate, String endDate, String pageNO, String pageSize) {
        // Paging values travel as strings; for example pageNO "1" and pageSize "10" are sent as
        // they are, and a null becomes an empty string like every filter here.
        Map<String, String> params = new HashMap<>();
        params.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        params.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        params.put("repairTypeKey", repairTypeKey == null ? "" : repairTypeKey);
        params.put("contractId", contractId == null ? "" : contractId);
        params.put("roadId", roadId == null ? "" : roadId);
        params.put("startDate", startDate == null ? "" : startDate);
        params.put("endDate", endDate == null ? "" : endDate);
        params.put("pageNO", pageNO == null ? "" : pageNO);
        params.put("pageSize", pageSize == null ? "" : pageSize);
        sendRequest(highwayApi.getRecheckListWithCondition(params), R.id.getRecheckListWithCondition);
    }

    /**
     * 提交复检列表
     *
     * @param repairId      维修记录ID
     * @param diseaseId     病害ID
     * @param repairQualityKey 维修质量
     * @param isSafetyKey   是否安全
     * @param recheckDesc   复检描述
     * @param rVoiceURL     语音消息URl
     * @param rVoiceTime    语音时长
     * @param rImageList    照片URL
     * @param recheckResult 复检结果
     * @param recheckUIdList   协作人集合
     * @param timeliness     时效性
     */
    public void submitRecheckList(String repairId, String diseaseId, String repairQualityKey,
                                  String isSafetyKey, String recheckDesc, String rVoiceURL,
                                  String rVoiceTime, List<String> rImageList, String recheckResult,
                                  List<String> recheckUIdList,  String timeliness) {
        Map<String, String> params = new HashMap<>();
        Gson gson = new Gson();
        params.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        params.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        params.put("repairId", repairId == null ? "" : repairId);
        params.put("diseaseId", diseaseId == null ? "" : diseaseId);
        params.put("repairQualityKey", repairQualityKey == null ? "" : repairQualityKey);
        params.put("isSafetyKey", isSafetyKey == null ? "" : isSafetyKey);
        params.put("recheckDesc", recheckDesc == null ? "" : recheckDesc);
        params.put("rVoiceURL", rVoiceURL == null ? "" : rVoiceURL);
        params.put("rVoiceTime", rVoiceTime == null ? "" : rVoiceTime);
        // Image URLs and recheck collaborator ids go as JSON arrays under keys ending in Str. A
        // single-element list holding a.jpg becomes ["a.jpg"], and a null list is sent as "null".
        params.put("rImageListStr", gson.toJson(rImageList));
        params.put("recheckResult", recheckResult == null ? "" : recheckResult);
        params.put("recheckUIdListStr", gson.toJson(recheckUIdList));
        // timeliness is put unchanged, so a null stays a null map value, unlike the string fields
        // above.
        params.put("timeliness", timeliness);
        sendRequest(highwayApi.submitRecheckList(params), R.id.submitRecheckList);
    }

    /**
     * 获取抽检信息
     *
     * @param typeKey  类型
     * @param htId     字符 合同标段
     */
    public void inspectionList(String typeKey,String htId){
        Map<String, String> params = new HashMap<>();
        params.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        params.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        // Both filters default to an empty string when null.
        params.put("typeKey", typeKey == null ? "" : typeKey);
        params.put("htId", htId == null ? "" : htId);
        sendRequest(highwayApi.inspectionList(params), R.id.inspectionList);
    }

    /**
     * 合格状况保存
     */
    public void saveQualified(NewRepairCommitAllInfo newRepairCommitAllInfo){
        // The whole NewRepairCommitAllInfo object is serialized into one JSON string under the key
        // QualifiedJson, with a capital Q. Gson renders a null argument as "null", and the JSON
        // follows that class's fields.
        Gson gson = new Gson();
        Map<String, String> params = new HashMap<>();
        params.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        params.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        params.put("QualifiedJson",gson.toJson(newRepairCommitAllInfo));
        sendRequest(highwayApi.saveQualified(params), R.id.saveQualified);
    }
    /**
     * 合格状况查询
     *
     * @param repairId 维修记录
     */
    public void selectQualified(String repairId){
        Map<String, String> params = new HashMap<>();
        params.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        params.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        // Only the repair id is needed for the query; null becomes an empty string.
        params.put("repairId", repairId==null?"":repairId);
        sendRequest(highwayApi.selectQualified(params), R.id.selectQualified);
    }
    /**
     * 合格状况更新
     */
    public void updateQualified(NewRepairCommitAllInfo newRepairCommitAllInfo){
        // Sends the same QualifiedJson payload as saveQualified. Only the highwayApi call and the
        // R.id.updateQualified tag differ, and that choice of call is what makes this an update
        // rather than a save.
        Gson gson = new Gson();
        Map<String, String> params = new HashMap<>();
        params.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        params.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        params.put("QualifiedJson",gson.toJson(newRepairCommitAllInfo));
        sendRequest(highwayApi.updateQualified(params), R.id.updateQualified);
    }
}
