// Stand-in for the app's backend (not available): repair records: the finished
// repairs listed to the reviewers they were sent to, their details, review (pass, issue onward, reject), the
// self-check look-up and its descriptions, and the acceptance recheck. Special events (type 11) are finished
// without reviewers; their records are shown to the users of the data centre (module 7).
//
// It keeps no table of its own: it reads and updates RepairArea's "repairs" rows (see there), adding
//   reviewPending  the uIds who may still review (absent: all of reviewerList, as a finished repair is sent);
//                  emptied by a pass or a reject, replaced by the people a repair is issued on to, who also
//                  join reviewerList (so reviewerList is everyone it was sent to);
//   historyList    HistoryListInfo rows, one per review;
//   recheck        the ReCheckInfo of the acceptance recheck, with timeliness beside it.
// repairStatus: "2" (待复验, as a repair is finished) is listed for recheck until the recheck is submitted; the
// recheck sets "3" (已复验, conclusion 1 "验收合格") or "4" (返工重修, conclusion 2); a rejected review sets "5".
// reviewType in a detail is per reader: "2" while the reader may review the repair, else "1".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

public class RecordsArea implements Area {
    private static final String RECHECK_MODULE = "8";
    private static final String DATA_CENTRE_MODULE = "7";

    @Override
    public void register(HighwayServer server) {
        server.route("repairListWithCondition", this::repairListWithCondition);
        server.route("repairDetail", this::repairDetail);
        server.route("approvalRepair", this::approvalRepair);
        server.route("rejectRepair", this::rejectRepair);
        server.route("selectQualified", this::selectQualified);
        server.route("updateQualified", this::updateQualified);
        server.route("getRecheckListWithCondition", this::getRecheckListWithCondition);
        server.route("submitRecheckList", this::submitRecheckList);
    }

    /** The finished repairs of the type sent to the user, by contract, road and finish date, newest first */
    private Reply repairListWithCondition(Request request) {
        JsonObject user = request.user();
        String uId = Store.str(user, "uId");
        String typeKey = request.require("repairTypeKey", "维修类别为空");
        Predicate<JsonObject> dates = dateRange(request);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject repair : newestFirst(request.store())) {
            if (typeKey.equals(Store.str(repair, "repairType.typeKey")) && visible(repair, user)
                    && Store.where(request, "contractId", "contractId").test(repair)
                    && Store.where(request, "roadId", "repairRoad.roadId").test(repair) && dates.test(repair)) {
                list.add(view(repair, uId));
            }
        }
        return Reply.ok(Store.page(list, request));
    }

    /** The repair as RepairInfo, to those it was sent to, who work on it, and to acceptance inspectors */
    private Reply repairDetail(Request request) {
        JsonObject user = request.user();
        String uId = Store.str(user, "uId");
        JsonObject repair = repair(request);
        boolean involved = visible(repair, user) || uId.equals(Store.str(repair, "uId"));
        for (JsonElement e : repair.getAsJsonArray("rUserList")) {
            involved |= uId.equals(Store.str(e.getAsJsonObject(), "uId"));
        }
        if (!involved && !module(user, RECHECK_MODULE)) {
            throw new Refused("无权查看该维修记录");
        }
        return Reply.ok(view(repair, uId));
    }

    /** Passes the repair with the checked sub-project quantities, or (with uIdList) issues it on to those people */
    private Reply approvalRepair(Request request) {
        JsonObject repair = reviewable(request);
        List<String> uIds = Store.texts(request.get("uIdList"));
        Store store = request.store();
        if (uIds.isEmpty()) {
            JsonArray sent = parseData(request.get("repairSubProJson"));
            for (JsonElement e : sent) {
                JsonObject item = e.getAsJsonObject();
                JsonObject sub = null;
                for (JsonElement s : repair.getAsJsonArray("rSubProjects")) {
                    if (Store.str(s.getAsJsonObject(), "rSubProjectId").equals(Store.str(item, "id"))) {
                        sub = s.getAsJsonObject();
                    }
                }
                if (sub == null) {
                    throw new Refused("子项目不存在");
                }
                sub.addProperty("repairContrastValue", Store.str(item, "repairContrastValue"));
            }
            repair.add("reviewPending", new JsonArray());
            repair.addProperty("reviewType", "1");
            history(request, repair, "通过");
            return Reply.ok("审核通过", null);
        }
        JsonArray pending = new JsonArray();
        for (String id : uIds) {
            JsonObject person = store.require("users", "uId", id, "人员不存在");
            pending.add(id);
            if (!sentTo(repair).contains(new JsonPrimitive(id))) {
                repair.getAsJsonArray("reviewerList").add(store.userView(person));
            }
        }
        repair.add("reviewPending", pending);
        history(request, repair, "下发");
        return Reply.ok("已下发", null);
    }

    /** Sends the repair back for rework */
    private Reply rejectRepair(Request request) {
        JsonObject repair = reviewable(request);
        repair.add("reviewPending", new JsonArray());
        repair.addProperty("reviewType", "1");
        repair.addProperty("repairStatus", "5");
        history(request, repair, "驳回");
        return Reply.ok("已驳回", null);
    }

    /** The repair's saved self-check (NewRepairSelfInquireInfo rows); none yet is an empty list */
    private Reply selectQualified(Request request) {
        request.user();
        JsonObject repair = repair(request);
        JsonArray selfCheck = repair.has("selfCheck") ? repair.getAsJsonArray("selfCheck").deepCopy() : new JsonArray();
        return Reply.ok(selfCheck);
    }

    /** A reviewer's descriptions of the self-check items (QualifiedJson = NewRepairCommitAllInfo) */
    private Reply updateQualified(Request request) {
        String uId = Store.str(request.user(), "uId");
        JsonObject all = JsonParser.parseString(request.require("QualifiedJson", "自检内容为空")).getAsJsonObject();
        JsonObject repair = request.store().require("repairs", "repairId", Store.str(all, "repairId"), "维修记录不存在");
        if (!pending(repair).contains(new JsonPrimitive(uId))) {
            throw new Refused("该维修无需您审核");
        }
        if (!repair.has("selfCheck")) {
            throw new Refused("该维修没有自检记录");
        }
        JsonElement items = all.get("newRepairSelfCommitInfo");
        if (items == null || !items.isJsonArray()) {
            throw new Refused("自检内容为空");
        }
        for (JsonElement e : items.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            JsonObject qualified = null;
            for (JsonElement group : repair.getAsJsonArray("selfCheck")) {
                for (JsonElement q : group.getAsJsonObject().getAsJsonArray("qualifiedList")) {
                    if (Store.str(q.getAsJsonObject(), "id").equals(Store.str(item, "id"))) {
                        qualified = q.getAsJsonObject();
                    }
                }
            }
            if (qualified == null) {
                throw new Refused("自检项目不存在");
            }
            qualified.addProperty("quaDescribe", Store.str(item, "quaDescribe"));
        }
        return Reply.ok("提交成功", null);
    }

    /** The repairs waiting for the acceptance recheck (RecheckListResult rows), to inspectors only */
    private Reply getRecheckListWithCondition(Request request) {
        requireInspector(request);
        Predicate<JsonObject> dates = dateRange(request);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject repair : newestFirst(request.store())) {
            if ("2".equals(Store.str(repair, "repairStatus")) && !repair.has("recheck")
                    && Store.where(request, "repairTypeKey", "repairType.typeKey").test(repair)
                    && Store.where(request, "contractId", "contractId").test(repair)
                    && Store.where(request, "roadId", "repairRoad.roadId").test(repair) && dates.test(repair)) {
                JsonObject row = new JsonObject();
                row.add("contract", repair.get("contract").deepCopy());
                row.add("repair", view(repair, ""));
                JsonObject disease;
                JsonArray diseases = repair.getAsJsonArray("diseaseList");
                if (diseases.size() > 0) {
                    disease = diseases.get(0).getAsJsonObject().deepCopy();
                } else {
                    // a repair without diseases (type 11) is rechecked at its own place
                    disease = new JsonObject();
                    disease.addProperty("diseaseId", "");
                    disease.add("diseaseRoad", repair.get("repairRoad").deepCopy());
                    disease.add("diseasePileNO", repair.get("pileNO").deepCopy());
                    disease.addProperty("pileType", Store.str(repair, "pileType"));
                    disease.addProperty("ramp", Store.str(repair, "ramp"));
                }
                row.add("disease", disease);
                row.add("diseaseRoad", disease.get("diseaseRoad"));
                list.add(row);
            }
        }
        return Reply.ok(Store.page(list, request));
    }

    /** Keeps the acceptance recheck of a repair waiting for it; the conclusion sets the repair's state */
    private Reply submitRecheckList(Request request) {
        requireInspector(request);
        Store store = request.store();
        JsonObject repair = repair(request);
        if (!"2".equals(Store.str(repair, "repairStatus")) || repair.has("recheck")) {
            throw new Refused("该维修无需复验");
        }
        String diseaseId = request.get("diseaseId");
        boolean found = diseaseId.isEmpty() && repair.getAsJsonArray("diseaseList").size() == 0;
        for (JsonElement e : repair.getAsJsonArray("diseaseList")) {
            found |= diseaseId.equals(Store.str(e.getAsJsonObject(), "diseaseId"));
        }
        if (!found) {
            throw new Refused("病害不属于该维修");
        }
        JsonObject quality = store.requireType("dictionary", "14",
                request.require("repairQualityKey", "请选择现场维修质量"), "维修质量不存在");
        JsonObject safety = store.requireType("dictionary", "15",
                request.require("isSafetyKey", "请选择是否安全合格"), "安全合格选项不存在");
        JsonArray checkers = new JsonArray();
        for (String uId : Store.texts(request.get("recheckUIdListStr"))) {
            checkers.add(store.userView(store.require("users", "uId", uId, "检查人员不存在")));
        }
        if (checkers.size() == 0) {
            throw new Refused("请扫码添加检查人员");
        }
        if (!request.has("recheckDesc") && !request.has("rVoiceURL")) {
            throw new Refused("请填写描述");
        }
        String result = request.require("recheckResult", "请选择验收结论");
        if (!"1".equals(result) && !"2".equals(result)) {
            throw new Refused("验收结论不存在");
        }
        String timeliness = request.get("timeliness");
        if (!"1".equals(timeliness) && !"0".equals(timeliness)) {
            throw new Refused("请选择是否及时");
        }
        JsonObject recheck = new JsonObject();
        String recheckId = repair.get("repairId").getAsString();
        recheck.addProperty("recheckId", recheckId);
        recheck.addProperty("recheckNO", "FY" + Store.str(repair, "repairNO").replaceFirst("^WX", ""));
        recheck.addProperty("recheckDesc", request.get("recheckDesc"));
        recheck.add("recheckVoice", voice(request));
        recheck.addProperty("recheckTime", Store.now());
        recheck.add("rImageList", Store.array(Store.texts(request.get("rImageListStr"))));
        recheck.add("recheckerList", checkers);
        recheck.add("repairQuality", quality);
        recheck.add("isUpToStandard", safety);
        recheck.addProperty("recheckResult", result);
        repair.add("recheck", recheck);
        repair.addProperty("timeliness", timeliness);
        repair.addProperty("repairStatus", "1".equals(result) ? "3" : "4");
        // an accepted repair's diseases are 已验收 (5 of DiseaseTypePlan / DiseaseTypeNotice)
        for (JsonObject disease : store.filter("diseases", row -> "1".equals(result) && Store.str(repair, "repairId").equals(Store.str(row, "repairId")))) {
            disease.addProperty("diseaseStatus", "5");
        }
        return Reply.ok("提交成功", null);
    }

    // ---- helpers

    private static JsonObject repair(Request request) {
        return request.store().require("repairs", "repairId", request.require("repairId", "维修记录为空"), "维修记录不存在");
    }

    /** The repair the user may review now, with the text or voice a review needs */
    private static JsonObject reviewable(Request request) {
        String uId = Store.str(request.user(), "uId");
        JsonObject repair = repair(request);
        if (!pending(repair).contains(new JsonPrimitive(uId))) {
            throw new Refused("该维修无需您审核");
        }
        if (!request.has("reviewDesc") && !request.has("rVoiceURL")) {
            throw new Refused("请输入审核意见或录入语音");
        }
        return repair;
    }

    /** A record is shown to those it was sent to; special events (sent to nobody) to the data centre's users */
    private static boolean visible(JsonObject repair, JsonObject user) {
        return sentTo(repair).contains(new JsonPrimitive(Store.str(user, "uId")))
                || (RepairArea.TOLL_GATE_TYPE.equals(Store.str(repair, "repairType.typeKey")) && module(user, DATA_CENTRE_MODULE));
    }

    /** Everyone the repair was sent to for review */
    private static JsonArray sentTo(JsonObject repair) {
        JsonArray uIds = new JsonArray();
        if (repair.has("reviewerList") && repair.get("reviewerList").isJsonArray()) {
            for (JsonElement e : repair.getAsJsonArray("reviewerList")) {
                uIds.add(Store.str(e.getAsJsonObject(), "uId"));
            }
        }
        return uIds;
    }

    /** Who may still review: the reviewers it was finished with until someone acts */
    private static JsonArray pending(JsonObject repair) {
        if (!"0".equals(Store.str(repair, "isRepairing")) || !"2".equals(Store.str(repair, "reviewType"))) {
            return new JsonArray();
        }
        return repair.has("reviewPending") ? repair.getAsJsonArray("reviewPending") : sentTo(repair);
    }

    private static void history(Request request, JsonObject repair, String action) {
        if (!repair.has("historyList")) {
            repair.add("historyList", new JsonArray());
        }
        JsonObject entry = new JsonObject();
        entry.add("reviewer", request.store().userView(request.user()));
        entry.addProperty("reviewDate", Store.now());
        entry.addProperty("reviewStatus", action);
        entry.addProperty("reviewDesc", request.get("reviewDesc"));
        entry.add("reviewVoice", voice(request));
        repair.getAsJsonArray("historyList").add(entry);
    }

    private static JsonObject voice(Request request) {
        JsonObject voice = new JsonObject();
        voice.addProperty("voiceURL", request.get("rVoiceURL"));
        voice.addProperty("voiceTime", request.get("rVoiceTime"));
        return voice;
    }

    /** The repair as the screens read it (RepairInfo), reviewType for the reader, lists never null */
    private static JsonObject view(JsonObject repair, String uId) {
        JsonObject view = repair.deepCopy();
        view.remove("uId");
        view.remove("isRepairing");
        view.remove("selfCheck");
        view.remove("reviewPending");
        view.addProperty("reviewType", pending(repair).contains(new JsonPrimitive(uId)) ? "2" : "1");
        for (String list : new String[]{"rSubProjects", "diseaseList", "rUserList", "rDeviceList", "reviewerList", "historyList"}) {
            if (!view.has(list) || !view.get(list).isJsonArray()) {
                view.add(list, new JsonArray());
            }
        }
        for (JsonElement e : view.getAsJsonArray("rSubProjects")) {
            e.getAsJsonObject().add("subId", e.getAsJsonObject().get("rSubProjectId"));
        }
        return view;
    }

    /** The finished repairs, the last finished first */
    private static List<JsonObject> newestFirst(Store store) {
        List<JsonObject> list = store.filter("repairs", row -> "0".equals(Store.str(row, "isRepairing")));
        list.sort((a, b) -> {
            int byDate = Store.str(b, "repairEndDate").compareTo(Store.str(a, "repairEndDate"));
            return byDate != 0 ? byDate : Integer.compare(Integer.parseInt(Store.str(b, "repairId")), Integer.parseInt(Store.str(a, "repairId")));
        });
        return list;
    }

    /** Finish dates from startDate to endDate (yyyy-MM-dd, both days included; either may be empty) */
    private static Predicate<JsonObject> dateRange(Request request) {
        Date start = day(request.get("startDate"));
        Date end = day(request.get("endDate"));
        Date today = day(Store.now().substring(0, 10));
        if ((start != null && start.after(today)) || (end != null && end.after(today))) {
            throw new Refused("选择的日期不能大于当前的日期，请重新选择！");
        }
        if (start != null && end != null && end.before(start)) {
            throw new Refused("结束时间不能小于开始时间");
        }
        return row -> {
            Date finished = day(Store.str(row, "repairEndDate").length() >= 10 ? Store.str(row, "repairEndDate").substring(0, 10) : "");
            return finished != null && (start == null || !finished.before(start)) && (end == null || !finished.after(end));
        };
    }

    private static Date day(String text) {
        if (text.isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            throw new Refused("日期格式不正确");
        }
    }

    private static boolean module(JsonObject user, String moduleId) {
        if (user.has("menu") && user.get("menu").isJsonArray()) {
            for (JsonElement e : user.getAsJsonArray("menu")) {
                if (moduleId.equals(Store.str(e.getAsJsonObject(), "moduleId"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void requireInspector(Request request) {
        if (!module(request.user(), RECHECK_MODULE)) {
            throw new Refused("您没有维修验收权限");
        }
    }

    /** The {"data":[...]} list of SubmitSubProInfo; empty when nothing was sent */
    private static JsonArray parseData(String json) {
        if (json.isEmpty() || "null".equals(json)) {
            return new JsonArray();
        }
        JsonElement data = JsonParser.parseString(json).getAsJsonObject().get("data");
        return data != null && data.isJsonArray() ? data.getAsJsonArray() : new JsonArray();
    }
}
