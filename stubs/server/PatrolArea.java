// Stand-in for the app's backend (not available): area patrol and track inspection: start a
// check, its track points and rest stops, the running check, its findings (list and delete), end, results.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

public class PatrolArea implements Area {
    /** Findings are stored by FindingsArea (submitProblem, submitDisease, temporaryStorage, ...) in these tables */
    static final String PROBLEMS = "problems";
    static final String DISEASES = "diseases";
    static final String STORED_DISEASES = "storedDiseases";

    @Override
    public void register(HighwayServer server) {
        server.route("startChecking", this::startChecking);
        server.route("getCheckingTrack", this::getCheckingTrack);
        server.route("uploadUserLocation", this::uploadUserLocation);
        server.route("uploadPatrolRest", this::uploadPatrolRest);
        server.route("getCheckingDiseaseAndProblemList", this::getCheckingDiseaseAndProblemList);
        server.route("endChecking", this::endChecking);
        server.route("checkedDiseaseAndProblemList", this::checkedDiseaseAndProblemList);
        server.route("deleteQuestion", this::deleteQuestion);
        server.route("deleteDisease", this::deleteDisease);
    }

    /**
     * Creates the check (CheckInfo fields) with its number and answers StartCheckingInfo; answers the notice
     * code "1" when the contract already has a running check.
     */
    private Reply startChecking(Request request) {
        JsonObject user = request.user();
        Store store = request.store();
        JsonObject contract = store.require("contracts", "contractId",
                request.require("contractId", "请选择合同"), "合同不存在");
        String typeKey = request.require("checkTypeKey", "请选择巡查类型");
        JsonObject checkType = store.dictionaryEntry("dictionary", "1", typeKey);
        if (checkType == null) {
            throw new Refused("巡查类型不存在");
        }
        for (JsonObject check : store.rows("checks")) {
            if ("1".equals(Store.str(check, "isChecking"))
                    && Store.str(contract, "contractId").equals(Store.str(check, "contract.contractId"))) {
                return Reply.notice("合同" + Store.str(contract, "contractNO") + "正在巡查中，请勿重复开始", null);
            }
        }
        JsonArray users = new JsonArray();
        for (String uId : Store.strings(request.get("cUserIdList"), "数据格式错误")) {
            users.add(store.userView(store.require("users", "uId", uId, "巡查人员不存在")));
        }
        if (users.size() == 0) {
            users.add(store.userView(user));
        }
        String checkNO = request.get("checkNO");
        if (checkNO.isEmpty() || store.find("checks", "checkNO", checkNO) != null) {
            checkNO = DictionaryArea.nextCheckNO(store, "1");
        }
        JsonObject weather = new JsonObject();
        weather.addProperty("weatherType", request.get("weatherType"));
        weather.addProperty("temperature", request.get("temperature"));

        JsonObject check = new JsonObject();
        check.addProperty("checkId", store.nextId("checks", "checkId"));
        check.addProperty("checkNO", checkNO);
        check.addProperty("checkInfoType", request.get("checkInfoType"));
        check.addProperty("isChecking", "1");
        check.addProperty("uId", Store.str(user, "uId"));
        check.add("checkType", checkType.deepCopy());
        check.add("contract", contract.deepCopy());
        check.add("cUserList", users);
        check.add("carNOList", Store.array(Store.strings(request.get("carNOListStr"), "数据格式错误")));
        check.add("deviceIdList", Store.array(Store.strings(request.get("deviceIdListStr"), "数据格式错误")));
        check.addProperty("railway", request.get("railway"));
        check.addProperty("usersname", request.get("usersname"));
        check.add("weather", weather);
        check.addProperty("checkBeginDate", Store.now());
        check.addProperty("parkTime", 0);
        check.add("trackList", new JsonArray());
        check.add("restList", new JsonArray());
        store.insert("checks", check);

        JsonObject started = new JsonObject();
        started.addProperty("checkId", Store.str(check, "checkId"));
        return Reply.ok("开始巡查", started);
    }

    /** CheckingResult: isChecking "1" with the check (its track so far) when the user is on a running check */
    private Reply getCheckingTrack(Request request) {
        JsonObject user = request.user();
        JsonObject result = new JsonObject();
        JsonObject check = runningCheckOf(request.store(), Store.str(user, "uId"));
        result.addProperty("isChecking", check == null ? "0" : "1");
        if (check != null) {
            result.add("check", check.deepCopy());
            result.add("contract", check.get("contract").deepCopy());
        }
        return Reply.ok(result);
    }

    /** Adds a point to the running check's track (type "1"); other types (repairs) are kept by their id */
    private Reply uploadUserLocation(Request request) {
        request.user();
        String checkId = request.require("checkId", "巡查编号为空");
        double longitude = number(request.get("longitude"));
        double latitude = number(request.get("latitude"));
        JsonObject point = new JsonObject();
        point.addProperty("latitude", latitude);
        point.addProperty("longitude", longitude);
        if ("1".equals(request.get("type"))) {
            runningCheck(request.store(), checkId).getAsJsonArray("trackList").add(point);
        } else {
            JsonObject location = point.deepCopy();
            location.addProperty("id", checkId);
            location.addProperty("type", request.get("type"));
            location.addProperty("uploadDate", request.get("uploadDate "));
            request.store().insert("trackPoints", location);
        }
        return Reply.ok("上传成功", null);
    }

    /** Keeps a rest stop (gdy = longitude, gdx = latitude, duration in seconds) with its check; none at 0,0 */
    private Reply uploadPatrolRest(Request request) {
        request.user();
        JsonObject check = runningCheck(request.store(), request.require("patrolId", "巡查编号为空"));
        double longitude = number(request.get("gdy"));
        double latitude = number(request.get("gdx"));
        if (longitude == 0 && latitude == 0) {
            throw new Refused("停车位置无效");
        }
        long duration = (long) number(request.get("duration"));
        if (duration < 0 || duration > runningSeconds(check)) {
            throw new Refused("停车时长超出巡查时长");
        }
        JsonObject rest = new JsonObject();
        rest.addProperty("longitude", longitude);
        rest.addProperty("latitude", latitude);
        rest.addProperty("startRest", request.get("startRest"));
        rest.addProperty("duration", duration);
        check.getAsJsonArray("restList").add(rest);
        return Reply.ok("上传成功", null);
    }

    /** ProblemAddDieaseListInfo list of the check: "1" problem, "2" new disease, "3" old disease, "4" stored */
    private Reply getCheckingDiseaseAndProblemList(Request request) {
        request.user();
        Store store = request.store();
        String checkId = request.require("checkId", "巡查编号为空");
        store.require("checks", "checkId", checkId, "巡查不存在");
        JsonArray list = new JsonArray();
        for (JsonObject problem : problemsOf(store, checkId)) {
            list.add(finding("1", "problem", problem));
        }
        for (JsonObject disease : newDiseasesOf(store, checkId)) {
            list.add(finding("2", "disease", disease));
        }
        for (JsonObject disease : oldDiseasesOf(store, checkId)) {
            list.add(finding("3", "disease", disease));
        }
        for (JsonObject disease : store.filter(STORED_DISEASES, ofCheck(checkId))) {
            list.add(finding("4", "sysDiseaseStorageVo", disease));
        }
        return Reply.ok(list);
    }

    /** Ends the running check: no more points, getCheckingTrack answers "0" */
    private Reply endChecking(Request request) {
        request.user();
        JsonObject check = runningCheck(request.store(), request.require("checkId", "巡查编号为空"));
        check.addProperty("isChecking", "0");
        check.addProperty("checkEndDate", Store.now());
        return Reply.ok("巡查已结束", null);
    }

    /** CheckResultInfo: the check's contract and its problems ("1") and the diseases found or updated on it ("2") */
    private Reply checkedDiseaseAndProblemList(Request request) {
        request.user();
        Store store = request.store();
        String checkId = request.require("checkId", "巡查编号为空");
        JsonObject check = store.require("checks", "checkId", checkId, "巡查不存在");
        JsonArray result = new JsonArray();
        for (JsonObject problem : problemsOf(store, checkId)) {
            result.add(finding("1", "problem", problem));
        }
        List<JsonObject> diseases = newDiseasesOf(store, checkId);
        diseases.addAll(oldDiseasesOf(store, checkId));
        for (JsonObject disease : diseases) {
            result.add(finding("2", "disease", disease));
        }
        JsonObject info = new JsonObject();
        info.add("contractInfo", check.get("contract").deepCopy());
        info.add("result", result);
        return Reply.ok(info);
    }

    private Reply deleteQuestion(Request request) {
        request.user();
        removeFinding(request.store(), PROBLEMS, "problemId", request.require("qId", "问题编号为空"), "问题不存在");
        return Reply.ok("删除成功", null);
    }

    private Reply deleteDisease(Request request) {
        request.user();
        removeFinding(request.store(), DISEASES, "diseaseId", request.require("diseaseId", "病害编号为空"), "病害不存在");
        return Reply.ok("删除成功", null);
    }

    /** Only a finding of a running check can be deleted */
    private static void removeFinding(Store store, String table, String idKey, String id, String descWhenMissing) {
        JsonObject row = store.require(table, idKey, id, descWhenMissing);
        if ("1".equals(Store.str(row, "isStatus"))) {
            throw new Refused(descWhenMissing);
        }
        runningCheck(store, Store.str(row, "checkId"));
        for (Iterator<JsonElement> it = store.table(table).iterator(); it.hasNext(); ) {
            if (it.next() == row) {
                it.remove();
            }
        }
    }

    static JsonObject finding(String type, String key, JsonObject row) {
        JsonObject item = new JsonObject();
        item.addProperty("type", type);
        item.add(key, row.deepCopy());
        return item;
    }

    private static Predicate<JsonObject> ofCheck(String checkId) {
        return row -> checkId.equals(Store.str(row, "checkId")) && !"1".equals(Store.str(row, "isStatus"));
    }

    private static List<JsonObject> problemsOf(Store store, String checkId) {
        return store.filter(PROBLEMS, ofCheck(checkId));
    }

    private static List<JsonObject> newDiseasesOf(Store store, String checkId) {
        return store.filter(DISEASES, ofCheck(checkId));
    }

    /** Nearby diseases this check updated */
    private static List<JsonObject> oldDiseasesOf(Store store, String checkId) {
        return store.filter(DISEASES, row -> !checkId.equals(Store.str(row, "checkId"))
                && row.has("updateCheckIds") && row.getAsJsonArray("updateCheckIds").contains(new JsonPrimitive(checkId)));
    }

    /** Seconds since the check began (a minute more, for the clocks of phone and server) */
    private static long runningSeconds(JsonObject check) {
        try {
            Date begin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Store.str(check, "checkBeginDate"));
            return (System.currentTimeMillis() - begin.getTime()) / 1000 + 60;
        } catch (ParseException e) {
            return 0;
        }
    }

    static JsonObject runningCheck(Store store, String checkId) {
        JsonObject check = store.require("checks", "checkId", checkId, "巡查不存在");
        if (!"1".equals(Store.str(check, "isChecking"))) {
            throw new Refused("本次巡查已结束");
        }
        return check;
    }

    /** The running check the user started or is listed on, or null */
    static JsonObject runningCheckOf(Store store, String uId) {
        for (JsonObject check : store.rows("checks")) {
            if (!"1".equals(Store.str(check, "isChecking"))) {
                continue;
            }
            if (uId.equals(Store.str(check, "uId"))) {
                return check;
            }
            for (JsonElement e : check.getAsJsonArray("cUserList")) {
                if (uId.equals(Store.str(e.getAsJsonObject(), "uId"))) {
                    return check;
                }
            }
        }
        return null;
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new Refused("数据格式错误");
        }
    }
}
