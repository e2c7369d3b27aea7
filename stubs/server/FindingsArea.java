// Stand-in for the app's backend (not available): findings made during a patrol or a status check:
// problems, diseases and temporarily stored diseases, nearby diseases, the pile numbers of a
// road, and the details and status changes of each.
//
// Tables (readable by the areas that list findings):
//   "problems": ProblemInfo rows plus checkId, isStatus ("1" when found in a status check), contractId,
//               longitude, latitude, problemPileNOName, ramp, pileType, collectorId;
//   "diseases": DiseaseInfo / OldDiseaseInfo rows (type "2") plus checkId, isStatus, contractId,
//               collectorId, identification, longitude, latitude, and updateCheckIds (checks that
//               updated it as a nearby disease);
//   "storedDiseases": temporarily stored diseases, same shape (type "4"), kept apart until completed:
//               a submit whose stoId names one moves it into "diseases".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FindingsArea implements Area {
    /** Diseases within this distance of the position sent are "nearby" */
    static final double NEARBY_METERS = 2000;

    @Override
    public void register(HighwayServer server) {
        server.route("submitProblem", request -> submitProblem(request, false));
        server.route("submitStatusProblem", request -> submitProblem(request, true));
        server.route("updateProblem", this::updateProblem);
        server.route("problemDetail", this::problemDetail);
        server.route("submitDisease", request -> submitDisease(request, false, false));
        server.route("submitStatusDisease", request -> submitDisease(request, true, false));
        server.route("temporaryStorage", request -> submitDisease(request, false, true));
        server.route("temporaryStatusStorage", request -> submitDisease(request, true, true));
        server.route("updateDisease", request -> updateDisease(request, false));
        server.route("updateStatusDisease", request -> updateDisease(request, true));
        server.route("getOldDiseaseList", request -> oldDiseaseList(request, false));
        server.route("getOldStatusDiseaseList", request -> oldDiseaseList(request, true));
        server.route("diseaseDetail", this::diseaseDetail);
        server.route("temporaryDiseaseDetail", this::temporaryDiseaseDetail);
        server.route("pileNOByUserLocation", this::pileNOByUserLocation);
    }

    // ---- problems

    private Reply submitProblem(Request request, boolean status) {
        JsonObject user = request.user();
        Store store = request.store();
        String checkId = requireCheck(request, status);
        JsonObject road = requireRoad(request);
        if (!request.has("problemDesc") && !request.has("pVoiceURL")) {
            throw new Refused("描述和语音不能都为空");
        }
        if (!request.has("problemPileNOName") && !request.has("ramp")) {
            throw new Refused("请选择桩号或输入其他位置");
        }
        String problemStatus = request.get("problemStatus");
        if (!"1".equals(problemStatus) && !"2".equals(problemStatus)) {
            throw new Refused("问题状态错误");
        }
        JsonObject problem = new JsonObject();
        problem.addProperty("problemId", store.nextId("problems", "problemId"));
        problem.addProperty("problemNO", number(store, "problems", "problemNO", "WT"));
        problem.addProperty("type", "1");
        problem.addProperty("checkId", checkId);
        problem.addProperty("isStatus", status ? "1" : "0");
        problem.addProperty("contractId", Store.str(road, "contractId"));
        problem.addProperty("problemSource", status ? "查验" : "巡查");
        problem.add("problemRoad", road.getAsJsonObject("road"));
        problem.addProperty("problemTitle", request.get("problemDesc"));
        problem.addProperty("problemDesc", request.get("problemDesc"));
        problem.add("problemVoice", voice(request.get("pVoiceURL"), request.get("pVoiceTime")));
        problem.add("pPicURLList", jsonList(request.get("pPicURLListStr")));
        problem.addProperty("problemDate", Store.now());
        problem.addProperty("problemStatus", problemStatus);
        problem.addProperty("problemPileNOName", request.get("problemPileNOName"));
        problem.addProperty("ramp", request.get("ramp"));
        problem.addProperty("pileType", request.get("pileType"));
        problem.addProperty("longitude", request.get("longitude"));
        problem.addProperty("latitude", request.get("latitude"));
        problem.addProperty("collectorId", Store.str(user, "uId"));
        store.insert("problems", problem);
        return Reply.ok("问题上报成功", null);
    }

    /** Only a pending problem ("2") can change; the new status is "1" handled or "2" pending */
    private Reply updateProblem(Request request) {
        request.user();
        JsonObject problem = request.store().require("problems", "problemId",
                request.require("problemId", "问题编号为空"), "问题不存在");
        String problemStatus = request.get("problemStatus");
        if (!"1".equals(problemStatus) && !"2".equals(problemStatus)) {
            throw new Refused("问题状态错误");
        }
        if (!"2".equals(Store.str(problem, "problemStatus"))) {
            throw new Refused("问题已处理");
        }
        problem.addProperty("problemStatus", problemStatus);
        return Reply.ok("问题状态已更新", null);
    }

    private Reply problemDetail(Request request) {
        request.user();
        JsonObject problem = request.store().require("problems", "problemId",
                request.require("problemId", "问题编号为空"), "问题不存在");
        return Reply.ok(problem);
    }

    // ---- diseases

    /**
     * A new disease (final: every field checked, into "diseases") or a temporarily stored one (only the
     * check is needed, into "storedDiseases"). A final submit naming stoId completes that stored disease.
     */
    private Reply submitDisease(Request request, boolean status, boolean temporary) {
        JsonObject user = request.user();
        Store store = request.store();
        String checkId = requireCheck(request, status);
        JsonObject stored = null;
        if (request.has("stoId")) {
            if (temporary) {
                throw new Refused("暂存病害不能再次暂存");
            }
            stored = store.require("storedDiseases", "diseaseId", request.get("stoId"), "暂存病害不存在");
        }
        JsonObject road = temporary && !request.has("roadId") ? null : requireRoad(request);
        if (!temporary) {
            requireField(request, "diseaseDirectionKey", "请选择方向");
            requireField(request, "diseaseLocationKey", "请选择位置");
            if (!request.has("diseasePileNOName") && !request.has("ramp")) {
                throw new Refused("请选择桩号或输入其他位置");
            }
            requireField(request, "diseasePartKey", "请选择病害部位");
            requireField(request, "diseaseTypeKey", "请选择病害类型");
            boolean size = request.has("diseaseLength") && request.has("diseaseWidth") && request.has("diseaseHeight");
            if (!size && !request.has("diseaseCount")) {
                throw new Refused("请填写长宽高或数量");
            }
            requireField(request, "damageLevelKey", "请选择损坏程度");
            requireField(request, "urgencyKey", "请选择紧急程度");
            requireField(request, "measures", "请选择保养措施");
            requireField(request, "unit", "请选择病害单位");
            if (!request.has("diseaseDes") && !request.has("voiceURL")) {
                throw new Refused("描述和语音不能都为空");
            }
        }
        String table = temporary ? "storedDiseases" : "diseases";
        JsonObject disease = new JsonObject();
        disease.addProperty("diseaseId", store.nextId(table, "diseaseId"));
        if (temporary) {
            disease.addProperty("disMId", Store.str(disease, "diseaseId"));
        }
        disease.addProperty("diseaseNO", stored != null ? Store.str(stored, "diseaseNO")
                : number(store, table, "diseaseNO", temporary ? "ZC" : "BH"));
        disease.addProperty("type", temporary ? "4" : "2");
        disease.addProperty("checkId", checkId);
        disease.addProperty("isStatus", status ? "1" : "0");
        disease.addProperty("identification", request.get("identification"));
        disease.addProperty("diseaseSource", status ? "查验" : "巡查");
        if (road != null) {
            disease.addProperty("contractId", Store.str(road, "contractId"));
            disease.add("diseaseRoad", road.getAsJsonObject("road"));
            disease.add("roadVoList", road.getAsJsonArray("roadList"));
        }
        fillDisease(store, request, disease);
        // the app reads these on every disease: empty ones when none was chosen (stored, or a ramp without pile)
        for (String key : new String[]{"diseaseType", "diseasePileNO", "diseaseRoad"}) {
            if (!disease.has(key)) {
                disease.add(key, new JsonObject());
            }
        }
        disease.add("diseaseCollector", store.userView(user));
        disease.addProperty("collectorId", Store.str(user, "uId"));
        disease.addProperty("diseaseDate", Store.now());
        disease.addProperty("diseaseStatus", "0");
        disease.add("updateCheckIds", new JsonArray());
        if (stored != null) {
            store.table("storedDiseases").remove(stored);
        }
        store.insert(table, disease);
        return Reply.ok(temporary ? "病害已暂存" : "病害上报成功", null);
    }

    /** A nearby disease found again: its description, size, photos and voice are replaced */
    private Reply updateDisease(Request request, boolean status) {
        request.user();
        Store store = request.store();
        String checkId = requireCheck(request, status);
        JsonObject disease = store.require("diseases", "diseaseId",
                request.require("diseaseId", "病害编号为空"), "病害不存在");
        requireField(request, "diseasePartKey", "请选择病害部位");
        requireField(request, "diseaseTypeKey", "请选择病害类型");
        requireField(request, "urgencyKey", "请选择紧急程度");
        requireField(request, "measures", "请选择保养措施");
        requireField(request, "unit", "请选择病害单位");
        if (!request.has("diseaseDes") && !request.has("voiceURL")) {
            throw new Refused("描述和语音不能都为空");
        }
        fillDisease(store, request, disease);
        JsonArray checks = disease.getAsJsonArray("updateCheckIds");
        if (checks == null) {
            checks = new JsonArray();
            disease.add("updateCheckIds", checks);
        }
        checks.add(checkId);
        return Reply.ok("病害已更新", null);
    }

    /** The fields a submit and an update share; keys that were not sent leave the disease as it was */
    private static void fillDisease(Store store, Request request, JsonObject disease) {
        putType(disease, "diseaseDirection", dictionary(store, "dictionary", "5", request.get("diseaseDirectionKey")));
        putType(disease, "diseaseLocation", dictionary(store, "dictionary", "4", request.get("diseaseLocationKey")));
        // the disease pickers and lists read the lane as "location"
        putType(disease, "location", dictionary(store, "dictionary", "4", request.get("diseaseLocationKey")));
        putType(disease, "diseasePart", dictionary(store, "diseaseDictionary", "BHBW", request.get("diseasePartKey")));
        putType(disease, "diseaseType", dictionary(store, "diseaseDictionary", request.get("diseasePartKey"),
                request.get("diseaseTypeKey")));
        putType(disease, "damageLevel", dictionary(store, "dictionary", "11", request.get("damageLevelKey")));
        putType(disease, "urgency", dictionary(store, "dictionary", "12", request.get("urgencyKey")));
        putType(disease, "measuresDic", dictionary(store, "dictionary", "17", request.get("measures")));
        putType(disease, "unitDic", dictionary(store, "dictionary", "18", request.get("unit")));
        if (request.has("diseasePileNOName")) {
            JsonObject pile = new JsonObject();
            JsonObject known = store.find("piles", "pileNOName", request.get("diseasePileNOName"));
            pile.addProperty("pileNOId", known == null ? "" : Store.str(known, "pileNOId"));
            pile.addProperty("pileNOName", request.get("diseasePileNOName"));
            disease.add("diseasePileNO", pile);
            disease.addProperty("pileNO", request.get("diseasePileNOName"));
        }
        for (String key : new String[]{"diseaseLength", "diseaseWidth", "diseaseHeight", "diseaseCount",
                "diseaseDes", "ramp", "pileType", "longitude", "latitude"}) {
            if (request.fields.containsKey(key)) {
                disease.addProperty(key, request.get(key));
            }
        }
        // DiseaseInfo's x / y are read back as latitude / longitude
        disease.addProperty("x", Store.str(disease, "latitude"));
        disease.addProperty("y", Store.str(disease, "longitude"));
        if (request.fields.containsKey("dImageListStr")) {
            disease.add("dImageList", jsonList(request.get("dImageListStr")));
        }
        if (request.fields.containsKey("voiceURL")) {
            disease.add("diseaseVoice", voice(request.get("voiceURL"), request.get("voiceTime")));
        }
    }

    /**
     * The diseases of the contract within NEARBY_METERS of the position sent, nearest first, each with
     * nearbyDiseaseCount = how many there are in all.
     */
    private Reply oldDiseaseList(Request request, boolean status) {
        request.user();
        Store store = request.store();
        requireCheck(request, status);
        final double lon = toDouble(request.get("longitude"));
        final double lat = toDouble(request.get("latitude"));
        final String contractId = request.get("contractId");
        List<JsonObject> nearby = new ArrayList<>();
        for (JsonObject disease : store.rows("diseases")) {
            if (!contractId.isEmpty() && !contractId.equals(Store.str(disease, "contractId"))) {
                continue;
            }
            double d = distance(lon, lat, toDouble(Store.str(disease, "longitude")), toDouble(Store.str(disease, "latitude")));
            if (d <= NEARBY_METERS) {
                nearby.add(disease);
            }
        }
        nearby.sort(Comparator.comparingDouble(row ->
                distance(lon, lat, toDouble(Store.str(row, "longitude")), toDouble(Store.str(row, "latitude")))));
        JsonArray page = Store.page(nearby, request);
        for (JsonElement e : page) {
            e.getAsJsonObject().addProperty("nearbyDiseaseCount", String.valueOf(nearby.size()));
        }
        return Reply.ok(page);
    }

    private Reply diseaseDetail(Request request) {
        request.user();
        return Reply.ok(request.store().require("diseases", "diseaseId",
                request.require("diseaseId", "病害编号为空"), "病害不存在"));
    }

    private Reply temporaryDiseaseDetail(Request request) {
        request.user();
        return Reply.ok(request.store().require("storedDiseases", "diseaseId",
                request.require("diseaseId", "病害编号为空"), "暂存病害不存在"));
    }

    // ---- pile numbers

    /** The pile numbers of the road, nearest to the position sent first (in road order without one) */
    private Reply pileNOByUserLocation(Request request) {
        request.user();
        Store store = request.store();
        String roadId = request.require("roadId", "请选择路线");
        final double lon = toDouble(request.get("longitude"));
        final double lat = toDouble(request.get("latitude"));
        List<JsonObject> piles = store.filter("piles", Store.where(request, "roadId", "roadId"));
        if (!Double.isNaN(lon) && !Double.isNaN(lat)) {
            piles.sort(Comparator.comparingDouble(row ->
                    distance(lon, lat, toDouble(Store.str(row, "x")), toDouble(Store.str(row, "y")))));
        }
        JsonArray list = new JsonArray();
        for (JsonObject pile : piles) {
            JsonObject view = pile.deepCopy();
            view.remove("roadId");
            list.add(view);
        }
        return Reply.ok(list);
    }

    // ---- helpers

    /** The running check the finding belongs to: a patrol ("checks") or, for the Status variants, a status check */
    private static String requireCheck(Request request, boolean status) {
        String checkId = request.require("checkId", "巡查编号为空");
        JsonObject check = request.store().require(status ? "statusChecks" : "checks", "checkId", checkId, "巡查记录不存在");
        if (!"1".equals(Store.str(check, "isChecking"))) {
            throw new Refused("本次巡查已结束");
        }
        return checkId;
    }

    /** {contractId, road, roadList} of the contract that has the road sent; refuses an unknown road */
    private static JsonObject requireRoad(Request request) {
        String roadId = request.require("roadId", "请选择路线");
        for (JsonObject contract : request.store().rows("contracts")) {
            JsonArray roads = contract.getAsJsonArray("roadList");
            for (JsonElement e : roads) {
                if (roadId.equals(Store.str(e.getAsJsonObject(), "roadId"))) {
                    JsonObject found = new JsonObject();
                    found.addProperty("contractId", Store.str(contract, "contractId"));
                    found.add("road", e.getAsJsonObject().deepCopy());
                    found.add("roadList", roads.deepCopy());
                    return found;
                }
            }
        }
        throw new Refused("路线不存在");
    }

    private static void requireField(Request request, String key, String desc) {
        request.require(key, desc);
    }

    /** The TypeInfo with the key in a dictionary group; null when no key was sent; refuses an unknown key */
    private static JsonObject dictionary(Store store, String dictionary, String typeId, String key) {
        if (key.isEmpty()) {
            return null;
        }
        return store.requireType(dictionary, typeId, key, "字典项不存在：" + key);
    }

    private static void putType(JsonObject disease, String field, JsonObject type) {
        if (type != null) {
            disease.add(field, type);
        }
    }

    private static JsonObject voice(String url, String time) {
        JsonObject voice = new JsonObject();
        voice.addProperty("voiceURL", url);
        voice.addProperty("voiceTime", time);
        return voice;
    }

    /** A JSON array of texts sent inside a form value; empty for "" or "null" */
    private static JsonArray jsonList(String json) {
        if (json.isEmpty() || "null".equals(json)) {
            return new JsonArray();
        }
        try {
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Refused("图片列表格式错误");
        }
    }

    /** prefix + yyyyMMdd + a 3-digit sequence over the table's numbers of today */
    private static String number(Store store, String table, String key, String prefix) {
        String day = prefix + new SimpleDateFormat("yyyyMMdd").format(new Date());
        int count = 0;
        for (JsonObject row : store.rows(table)) {
            if (Store.str(row, key).startsWith(day)) {
                count++;
            }
        }
        return day + String.format("%03d", count + 1);
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Metres between two positions (equirectangular; NaN positions are infinitely far) */
    static double distance(double lon1, double lat1, double lon2, double lat2) {
        if (Double.isNaN(lon1) || Double.isNaN(lat1) || Double.isNaN(lon2) || Double.isNaN(lat2)) {
            return Double.POSITIVE_INFINITY;
        }
        double x = Math.toRadians(lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return Math.sqrt(x * x + y * y) * 6371000;
    }
}
