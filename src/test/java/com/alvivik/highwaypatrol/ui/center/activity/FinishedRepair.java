package com.alvivik.highwaypatrol.ui.center.activity;

import static org.junit.Assert.assertEquals;

import com.alvivik.highwaypatrol.api.HighwayApi;
import com.alvivik.highwaypatrol.model.RepairInfo;
import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.server.ServerIP;
import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.util.APKUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A repair done the way the repair screens do it, through the calls they make: wangqiang starts it on a disease
 * of contract 1 (or at a toll gate), saves its self-check and finishes it with a sub-project quantity (or pauses it).
 */
public final class FinishedRepair {
    private FinishedRepair() {
    }

    /** The id of a finished road repair (type 12) on disease 1, with its self-check, sent to reviewer uId */
    public static String road(String reviewerUId) throws IOException {
        Map<String, String> create = onDisease1();
        Map<String, String> finish = new HashMap<>();
        finish.put("subProjectListJson", "[{\"subProjectId\":\"30001\",\"total\":\"12\",\"length\":\"4\",\"width\":\"3\",\"unit\":\"平方米\"}]");
        finish.put("reviewerIdList", "[\"" + reviewerUId + "\"]");
        return repair(create, finish, true, true);
    }

    /** The id of a road repair (type 12) on disease 1 that is started and not yet finished */
    public static String started() throws IOException {
        Map<String, String> create = onDisease1();
        return repair(create, null, false, false);
    }

    /** The id of a road repair (type 12) on disease 1, paused with its reviewer uId chosen */
    public static String paused(String reviewerUId) throws IOException {
        Map<String, String> create = onDisease1();
        Map<String, String> pause = new HashMap<>();
        pause.put("reviewerIdList", "[\"" + reviewerUId + "\"]");
        return repair(create, pause, false, false);
    }

    /** The form of a road repair (type 12, project 300) on disease 1 */
    private static Map<String, String> onDisease1() {
        Map<String, String> create = new HashMap<>();
        create.put("repairTypeKey", "12");
        create.put("diseaseIdList", "[\"1\"]");
        create.put("rProjectId", "300");
        return create;
    }

    /** The id of a finished special event (type 11) at 泰州收费站, in and out through the toll gates; no lane was
     *  picked (the toll-gate form does not ask for one, and sends roadWay empty) */
    public static String special() throws IOException {
        Map<String, String> create = new HashMap<>();
        create.put("repairTypeKey", "11");
        create.put("roadWay", "");
        create.put("rProjectId", "200");
        create.put("tollGateEntranceKey", "1");
        create.put("entranceDate", "2026-12-01 08:00");
        Map<String, String> finish = new HashMap<>();
        finish.put("subProjectListJson", "[{\"subProjectId\":\"20001\",\"total\":\"30\",\"unit\":\"平方米\"}]");
        finish.put("tollGateExitKey", "2");
        finish.put("exitDate", "2026-12-01 10:30");
        return repair(create, finish, false, true);
    }

    private static String repair(Map<String, String> createFields, Map<String, String> finishFields, boolean selfCheck,
                                 boolean finishIt) throws IOException {
        HighwayApi api = new Retrofit.Builder().baseUrl(ServerIP.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build().create(HighwayApi.class);
        UserInfo worker = api.getUserLogin("wangqiang", APKUtil.md5("wq888888")).execute().body().getData();
        String photo = ServerIP.BASE_URL + "files/head.png";

        Map<String, String> create = form(worker);
        create.put("contractId", "1");
        create.put("roadId", "12");
        create.put("direction", "1");
        create.put("roadWay", "1");
        create.put("diseasePileNOName", "K0+000");
        create.put("pileType", "1");
        create.put("controlImage", photo);
        create.put("willRepairImage", photo);
        create.put("rUserIdList", "[\"1003\"]");
        create.put("weather", "晴");
        create.putAll(createFields);
        InfoResult<RepairInfo> created = api.createRepair(create).execute().body();
        assertEquals(created.getDesc(), "0", created.getCode());
        String repairId = created.getData().getRepairId();
        if (finishFields == null) {
            return repairId;
        }

        if (selfCheck) {
            Map<String, String> self = form(worker);
            self.put("QualifiedJson", "{\"repairId\":\"" + repairId + "\",\"newRepairSelfCommitInfo\":["
                    + "{\"isQualified\":\"合格\",\"ipid\":\"101\",\"threeId\":\"1\"},"
                    + "{\"isQualified\":\"合格\",\"ipid\":\"102\",\"threeId\":\"1\"}]}");
            assertEquals("0", api.saveQualified(self).execute().body().getCode());
        }

        Map<String, String> finish = form(worker);
        finish.put("repairId", repairId);
        finish.put("repairingImage", photo);
        finish.put("repairedImage", photo);
        finish.put("repairDesc", "坑槽已挖补压实");
        finish.put("repairTime", "2");
        finish.putAll(finishFields);
        InfoResult<Object> finished = (finishIt ? api.finishRepair(finish) : api.pauseRepair(finish)).execute().body();
        assertEquals(finished.getDesc(), "0", finished.getCode());
        return repairId;
    }

    private static Map<String, String> form(UserInfo user) {
        Map<String, String> map = new HashMap<>();
        map.put("uId", user.getuId());
        map.put("token", user.getToken());
        return map;
    }
}
