/*
 * Builds patrol requests: contract queries, starting a patrol, and lookups of a patrol's diseases,
 * details and monitoring data. Three wrappers feed the four-argument getContractList, which
 * decides which filter keys to send, so all contract queries share one resource id for their
 * replies. Each method reads the current user's token and uId into a new string map and passes the
 * API call with a resource id to the inherited sendRequest. List arguments are turned into JSON
 * strings with Gson before they go into the map.
 */
package com.alvivik.highwaypatrol.logic.patrol;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.basic.DispatchMyBaseLogic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：巡查的逻辑类
 */
public class PatrolLogic extends DispatchMyBaseLogic {
    public PatrolLogic(Object target, Context context) {
        super(target, context);
    }

    /**
     * 描述：查询在管合同
     * 参数 extraNOType 合同查询类型
     */
    public void getContractList(String extraNOType) {
        // Empty strings for both flags mean neither isRepair nor isPatrol is sent, so the query is
        // not narrowed by them.
        getContractList(extraNOType, "", "");
    }

    /**
     * 描述：巡查合同
     * 参数 extraNOType 合同查询类型
     */
    public void getContractListByPatrol(String extraNOType) {
        // Sends isPatrol as "1" and leaves isRepair out.
        getContractList(extraNOType, "", "1");
    }

    /**
     * 描述：维修合同
     * 参数 extraNOType 合同查询类型
     * isRepair 是否维修
     */
    public void getContractListByRepair(String extraNOType, String isRepair) {
        // Sends isPatrol as "0"; isRepair is sent only when the caller gives a non-empty value.
        getContractList(extraNOType, isRepair, "0");
    }

    /**
     * 描述：查询在管合同，isRepair、isPatrol 为空时不传
     */
    public void getContractList(String extraNOType, String isRepair, String isPatrol) {
        Map<String, String> map = new HashMap<>();
        map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the key out rather than
        // sending an empty value; for example ("A", null, "1") sends extraNOType and isPatrol
        // only.
        if (!TextUtils.isEmpty(isRepair)) {
            map.put("isRepair", isRepair);
        }
        if (!TextUtils.isEmpty(isPatrol)) {
            map.put("isPatrol", isPatrol);
        }
        // extraNOType is put without the emptiness check applied to the two flags.
        map.put("extraNOType", extraNOType);
        sendRequest(highwayApi.getContractList(map), R.id.getContractList);
    }

    /**
     * 描述：开始巡查
     * 参数：checkInfoType  巡查类型
     * contractId  合同段ID
     * roadId   路段id
     * checkTypeKey    巡检类型id
     * checkNO      巡检编号
     * weatherType  天气类型
     * temperature  温度
     * cUserIdList   巡检人员id列表
     * carNOListStr  车辆编号列表
     * deviceIdListStr    设备id列表
     */
    public void startChecking(String checkInfoType, String contractId, String roadId,
                              String checkTypeKey, String checkNO, String weatherType,
                              String temperature, List<String> cUserIdList,
                              List<String> carNOList, List<String> deviceIdList, String railway,
                              String usersname) {
        Map<String, String> map = new HashMap<>();
        Gson gson = new Gson();
        map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        map.put("checkInfoType", checkInfoType == null ? "" : checkInfoType);
        map.put("contractId", contractId == null ? "" : contractId);
        map.put("roadId", roadId == null ? "" : roadId);
        map.put("checkTypeKey", checkTypeKey == null ? "" : checkTypeKey);
        map.put("checkNO", checkNO == null ? "" : checkNO);
        map.put("weatherType", weatherType == null ? "" : weatherType);
        map.put("temperature", temperature == null ? "" : temperature);
        // The three lists are JSON encoded by Gson, for example two ids become ["u1","u2"]; a null
        // list is encoded as the text null.
        map.put("cUserIdList", gson.toJson(cUserIdList));
        map.put("carNOListStr", gson.toJson(carNOList));
        map.put("deviceIdListStr", gson.toJson(deviceIdList));
        map.put("railway", railway == null ? "" : railway);
        map.put("usersname", usersname == null ? "" : usersname);
        // userscount is the number of ids in cUserIdList, for example "3" for three ids, and "0"
        // when the list is null; usersname is sent as given, not derived from the list.
        map.put("userscount", cUserIdList == null ? "0" : String.valueOf(cUserIdList.size()));
        // The resource id differs from the method name, so receivers must listen for
        // getStartChecking.
        sendRequest(highwayApi.startChecking(map), R.id.getStartChecking);
    }

    /**
     * 描述：查询巡查病害和问题
     * 参数：checkId   巡检id
     */
    public void checkedDiseaseAndProblemList(String checkId) {
        Map<String, String> map = new HashMap<>();
        map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        map.put("checkId", checkId);
        sendRequest(highwayApi.checkedDiseaseAndProblemList(map), R.id.checkedDiseaseAndProblemList);
    }

    /**
     * 描述：查询巡查病害和问题
     * 参数：checkId   巡检id
     */
    public void statusCheckedDiseaseAndProblemList(String checkId) {
        Map<String, String> map = new HashMap<>();
        map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        map.put("checkId", checkId);
        // Uses a different endpoint from checkedDiseaseAndProblemList but the same resource id, so
        // a target cannot tell the two replies apart by id alone.
        sendRequest(highwayApi.statusCheckedDiseaseAndProblemList(map), R.id.checkedDiseaseAndProblemList);
    }

    /**
     * 描述：查询巡查详情
     * 参数：checkId   巡检id
     */
    public void checkDetail(String checkId) {
        Map<String, String> map = new HashMap<>();
        map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        // Here checkId becomes an empty string when null, while the two disease queries above put
        // it as given.
        map.put("checkId", checkId == null ? "" : checkId);
        sendRequest(highwayApi.checkDetail(map), R.id.checkDetail);
    }

    /**
     * 描述：根据合同id查询监控信息
     * 参数：contractId   合同id
     */
    public void monitorInfoWithContract(String contractId) {
        Map<String, String> map = new HashMap<>();
        map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        map.put("contractId", contractId == null ? "" : contractId);
        sendRequest(highwayApi.monitorInfoWithContract(map), R.id.monitorInfoWithContract);
    }

    /**
     * 描述：监控最后一次数据
     */
    public void monitorInfoWithRecentContract() {
        Map<String, String> map = new HashMap<>();
        map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        // Carries only token and uId, with no contract id, unlike monitorInfoWithContract.
        sendRequest(highwayApi.monitorInfoWithRecentContract(map), R.id.monitorInfoWithRecentContract);
    }
}
