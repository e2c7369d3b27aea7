// Stand-in for the app's backend (not available): maintenance plans and task notices:
// the diseases of a road to choose from, applying for a plan, issuing a notice, the two ledgers,
// the details, and the review actions (approve / reject / issue a plan; receive / return / issue a notice).
//
// Tables (readable by the areas that list to-dos or messages):
//   "plans" and "notices": rows with planId, planNO, contractId, planRoad, planType, pTimeLimit,
//       planStatus ("1" 待审核, "2" 已审核, "3" 待下发, "4" 已下发), planDate, planDesc, planVoice,
//       planImageList, diseaseIds, initiatorId, issuedIds (everyone it was sent to), pendingIds (the
//       uIds who may act on it now: a plan's approvers while it waits for review, a notice's recipients
//       until they receive, return or pass it on), reviewList (ReviewListInfo rows, the history);
//       notices also keep diseaseStatus as sent ("100" when issued from a disease record).
//   A user in pendingIds sees reviewType "2" on a plan (pass, reject, issue) and "1" on a notice
//   (receive, return, issue); everyone else "0".
// Plans: applied "1"; passed "2", rejected "2" (the history tells which), issued to people "4".
// Notices: issued "3"; received or passed on "4" (those it is passed on to may act in turn); returned "3"
// (not issued on: the app labels a notice 3 待下发 or 4 已下发 only).
// The ledger filter reviewType: plans "1" waiting for review, "2" reviewed (2 or 4); notices "1" not yet
// issued on (3), "3" issued on (4).
// The chosen diseases become 计划中 ("1", plan) or 已下达 ("2", notice) in their diseaseStatus.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PlansArea implements Area {
    static final String PLANS = "plans";
    static final String NOTICES = "notices";

    @Override
    public void register(HighwayServer server) {
        server.route("getSimpleDiseaseListByRoad", this::getSimpleDiseaseListByRoad);
        server.route("applyForMaintenancePlan", this::applyForMaintenancePlan);
        server.route("submitMaintenanceNotify", this::submitMaintenanceNotify);
        server.route("planWithCondition", request -> withCondition(request, PLANS));
        server.route("notifyWithCondition", request -> withCondition(request, NOTICES));
        server.route("planDetail", request -> detail(request, PLANS));
        server.route("planNotifyDetail", request -> detail(request, NOTICES));
        server.route("approvalPlan", this::approvalPlan);
        server.route("rejectPlan", request -> review(request, PLANS, "驳回", "2", "计划已驳回"));
        server.route("receivePlan", request -> review(request, NOTICES, "接收", "4", "通知已接收"));
        server.route("rejectPlanNotify", request -> review(request, NOTICES, "退回", "3", "通知已退回"));
        server.route("approvalPlanNotify", this::approvalPlanNotify);
    }

    /** The diseases of the contract's road that are not yet under repair (status 待处理, 计划中, 已下达) */
    private Reply getSimpleDiseaseListByRoad(Request request) {
        request.user();
        String contractId = request.require("contractId", "合同信息为空");
        String roadId = request.require("roadId", "路段信息为空");
        JsonArray list = new JsonArray();
        for (JsonObject disease : request.store().rows("diseases")) {
            String status = Store.str(disease, "diseaseStatus");
            if (contractId.equals(Store.str(disease, "contractId"))
                    && roadId.equals(Store.str(disease, "diseaseRoad.roadId"))
                    && (status.isEmpty() || "0".equals(status) || "1".equals(status) || "2".equals(status))) {
                list.add(disease);
            }
        }
        return Reply.ok(list);
    }

    private Reply applyForMaintenancePlan(Request request) {
        Store store = request.store();
        JsonObject row = newRecord(request, PLANS, "JH", "6", "请选择计划类型",
                request.get("pDiseaseIdList"), request.get("pTimeLimit"), "请输入工期要求");
        Set<String> approvers = people(store, request, "请选择审核人员");
        row.addProperty("planDesc", request.get("planDesc"));
        row.add("planVoice", voice(request.get("planVoiceURL"), ""));
        row.addProperty("planStatus", "1");
        row.add("issuedIds", ids(approvers));
        row.add("pendingIds", ids(approvers));
        store.insert(PLANS, row);
        markDiseases(store, row, "1");
        return Reply.ok("养护计划申请已提交", null);
    }

    private Reply submitMaintenanceNotify(Request request) {
        request.user();
        Store store = request.store();
        JsonObject row = newRecord(request, NOTICES, "TZ", "16", "请选择任务类型",
                request.get("diseaseIdList"), request.get("timeLimit"), "请输入时限");
        if (!request.get("timeLimit").matches(".*\\d.*")) {
            throw new Refused("请输入时限");
        }
        Set<String> recipients = people(store, request, "请选择通知人员");
        row.addProperty("planDesc", request.get("notifyDes"));
        row.add("planVoice", voice(request.get("nVoiceURL"), ""));
        row.addProperty("planStatus", "3");
        row.addProperty("diseaseStatus", request.get("diseaseStatus"));
        row.add("issuedIds", ids(recipients));
        row.add("pendingIds", ids(recipients));
        store.insert(NOTICES, row);
        markDiseases(store, row, "2");
        return Reply.ok("养护任务通知已下发", null);
    }

    /**
     * A plan or notice from the fields both share: the contract, its road, the type from dictionary
     * `dictionaryId`, the diseases (JSON list of ids, each on that road) and the time limit.
     */
    private static JsonObject newRecord(Request request, String table, String prefix, String dictionaryId,
                                        String typeMissing, String diseaseIdList, String timeLimit, String timeMissing) {
        JsonObject user = request.user();
        Store store = request.store();
        String contractId = request.require("contractId", "合同信息为空");
        store.require("contracts", "contractId", contractId, "合同不存在");
        JsonObject road = road(store, contractId, request.require("roadId", "路段信息为空"));
        JsonObject type = store.requireType("dictionary", dictionaryId,
                request.require("planTypeId", typeMissing), typeMissing);
        JsonArray diseaseIds = new JsonArray();
        for (String diseaseId : Store.strings(diseaseIdList, "列表格式错误")) {
            JsonObject disease = store.require("diseases", "diseaseId", diseaseId, "病害不存在");
            if (!Store.str(road, "roadId").equals(Store.str(disease, "diseaseRoad.roadId"))) {
                throw new Refused("病害不在所选路段");
            }
            diseaseIds.add(diseaseId);
        }
        if (diseaseIds.size() == 0) {
            throw new Refused("请选择病害");
        }
        if (timeLimit.trim().isEmpty()) {
            throw new Refused(timeMissing);
        }
        JsonObject row = new JsonObject();
        row.addProperty("planId", store.nextId(table, "planId"));
        row.addProperty("planNO", number(store, table, prefix));
        row.addProperty("contractId", contractId);
        row.add("planRoad", road);
        row.add("planType", type);
        row.addProperty("pTimeLimit", timeLimit.trim());
        row.addProperty("planDate", Store.now());
        row.add("planImageList", new JsonArray());
        row.add("diseaseIds", diseaseIds);
        row.addProperty("initiatorId", Store.str(user, "uId"));
        row.add("reviewList", new JsonArray());
        return row;
    }

    /** PlanWithConditionInfo rows by contract, type key, initiator and state, newest first, paged */
    private Reply withCondition(Request request, String table) {
        request.user();
        Store store = request.store();
        String contractId = request.get("contractId");
        String typeKey = request.get("planTypeId");
        String plannerId = request.get("plannerId");
        String state = request.get("reviewType");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.rows(table)) {
            if ((contractId.isEmpty() || contractId.equals(Store.str(row, "contractId")))
                    && (typeKey.isEmpty() || typeKey.equals(Store.str(row, "planType.typeKey")))
                    && (plannerId.isEmpty() || plannerId.equals(Store.str(row, "initiatorId")))
                    && inState(table, state, Store.str(row, "planStatus"))) {
                rows.add(0, row);
            }
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject row : rows) {
            JsonObject initiator = person(store, Store.str(row, "initiatorId"));
            JsonObject plan = new JsonObject();
            for (String key : new String[]{"planId", "planNO", "planType", "pTimeLimit", "planStatus", "planDate"}) {
                plan.add(key, row.get(key));
            }
            plan.add("planInitiator", initiator);
            JsonObject item = new JsonObject();
            item.add("contract", store.find("contracts", "contractId", Store.str(row, "contractId")));
            item.add("plan", plan);
            item.add("planInitiator", initiator);
            items.add(item);
        }
        return Reply.ok(Store.page(items, request));
    }

    private static boolean inState(String table, String state, String status) {
        if (state.isEmpty()) {
            return true;
        }
        if (PLANS.equals(table) && "2".equals(state)) {
            return "2".equals(status) || "4".equals(status);
        }
        if (NOTICES.equals(table) && "1".equals(state)) {
            return "3".equals(status);
        }
        if (NOTICES.equals(table) && "3".equals(state)) {
            return "4".equals(status);
        }
        return state.equals(status);
    }

    /** PlanDetailInfo with the reviewType of the user asking */
    private Reply detail(Request request, String table) {
        JsonObject user = request.user();
        Store store = request.store();
        JsonObject row = record(request, table);
        JsonObject detail = new JsonObject();
        for (String key : new String[]{"planId", "planNO", "planRoad", "planType", "pTimeLimit", "planStatus",
                "planDate", "planDesc", "planVoice", "planImageList", "reviewList"}) {
            detail.add(key, row.get(key));
        }
        detail.add("contract", store.find("contracts", "contractId", Store.str(row, "contractId")));
        JsonArray diseases = new JsonArray();
        for (JsonElement id : row.getAsJsonArray("diseaseIds")) {
            JsonObject disease = store.find("diseases", "diseaseId", id.getAsString());
            if (disease != null) {
                diseases.add(disease);
            }
        }
        detail.add("diseaseList", diseases);
        boolean pending = row.getAsJsonArray("pendingIds").contains(new JsonPrimitive(Store.str(user, "uId")));
        detail.addProperty("reviewType", !pending ? "0" : PLANS.equals(table) ? "2" : "1");
        return Reply.ok(detail);
    }

    /** 通过 (no people sent: 已审核) or 下发 (to the people sent: 已下发) by one of the plan's approvers */
    private Reply approvalPlan(Request request) {
        Store store = request.store();
        Set<String> people = people(store, request, null);
        if (people.isEmpty()) {
            return review(request, PLANS, "通过", "2", "计划已审核通过");
        }
        Reply reply = review(request, PLANS, "下发", "4", "计划已下发");
        JsonObject plan = record(request, PLANS);
        addAll(plan.getAsJsonArray("issuedIds"), people);
        return reply;
    }

    /** 下发 by one of the notice's recipients: the people sent may act on it in turn */
    private Reply approvalPlanNotify(Request request) {
        Set<String> people = people(request.store(), request, "请选择下发人员");
        Reply reply = review(request, NOTICES, "下发", "4", "通知已下发");
        JsonObject notice = record(request, NOTICES);
        addAll(notice.getAsJsonArray("issuedIds"), people);
        addAll(notice.getAsJsonArray("pendingIds"), people);
        return reply;
    }

    /**
     * One review action by a user the record waits for: text or voice needed; the record takes the new
     * status and the history the entry. A plan waits for one review (every approver is done after it); a
     * notice is done for the one who acted, and a return ends it for everyone.
     */
    private static Reply review(Request request, String table, String action, String status, String desc) {
        JsonObject user = request.user();
        JsonObject row = record(request, table);
        String uId = Store.str(user, "uId");
        JsonArray pending = row.getAsJsonArray("pendingIds");
        if (!pending.contains(new JsonPrimitive(uId))) {
            throw new Refused(PLANS.equals(table) ? "该计划无需您审核" : "该通知无需您处理");
        }
        if (!request.has("reviewDesc") && !request.has("rVoiceURL")) {
            throw new Refused("请输入描述或录入语音");
        }
        if (PLANS.equals(table) || "退回".equals(action)) {
            while (pending.size() > 0) {
                pending.remove(0);
            }
        } else {
            pending.remove(new JsonPrimitive(uId));
        }
        row.addProperty("planStatus", status);
        JsonObject entry = new JsonObject();
        entry.add("reviewer", person(request.store(), uId));
        entry.addProperty("reviewDate", Store.now());
        entry.addProperty("reviewStatus", action);
        entry.addProperty("reviewDesc", request.get("reviewDesc"));
        entry.add("reviewVoice", voice(request.get("rVoiceURL"), request.get("rVoiceTime")));
        row.getAsJsonArray("reviewList").add(entry);
        return Reply.ok(desc, null);
    }

    private static JsonObject record(Request request, String table) {
        return request.store().require(table, "planId", request.require("planId", "编号为空"),
                PLANS.equals(table) ? "计划不存在" : "通知不存在");
    }

    /** The uIds of uIdList and of the users holding a role of roleIdList; refuses when none and a desc is given */
    private static Set<String> people(Store store, Request request, String descWhenNone) {
        Set<String> uIds = new LinkedHashSet<>();
        for (String uId : Store.strings(request.get("uIdList"), "列表格式错误")) {
            store.require("users", "uId", uId, "人员不存在");
            uIds.add(uId);
        }
        List<String> roles = Store.strings(request.get("roleIdList"), "列表格式错误");
        for (JsonObject user : store.rows("users")) {
            JsonArray roleIds = user.getAsJsonArray("roleIds");
            for (String roleId : roles) {
                if (roleIds != null && roleIds.contains(new JsonPrimitive(roleId)) && user.has("account")) {
                    uIds.add(Store.str(user, "uId"));
                }
            }
        }
        if (uIds.isEmpty() && descWhenNone != null) {
            throw new Refused(descWhenNone);
        }
        return uIds;
    }

    private static void markDiseases(Store store, JsonObject row, String diseaseStatus) {
        for (JsonElement id : row.getAsJsonArray("diseaseIds")) {
            store.find("diseases", "diseaseId", id.getAsString()).addProperty("diseaseStatus", diseaseStatus);
        }
    }

    private static JsonObject road(Store store, String contractId, String roadId) {
        JsonObject contract = store.find("contracts", "contractId", contractId);
        for (JsonElement e : contract.getAsJsonArray("roadList")) {
            if (roadId.equals(Store.str(e.getAsJsonObject(), "roadId"))) {
                return e.getAsJsonObject().deepCopy();
            }
        }
        throw new Refused("路段不存在");
    }

    /** UserInfo of a person as lists and histories show them */
    private static JsonObject person(Store store, String uId) {
        JsonObject user = store.find("users", "uId", uId);
        JsonObject person = new JsonObject();
        person.addProperty("uId", uId);
        person.addProperty("userName", user == null ? "" : Store.str(user, "userName"));
        person.addProperty("headURL", user == null ? "" : Store.str(user, "headURL"));
        person.addProperty("departmentName", user == null ? "" : Store.str(user, "departmentName"));
        return person;
    }

    private static JsonElement voice(String url, String time) {
        if (url.isEmpty()) {
            return null;
        }
        JsonObject voice = new JsonObject();
        voice.addProperty("voiceURL", url);
        voice.addProperty("voiceTime", time);
        return voice;
    }

    private static JsonArray ids(Set<String> uIds) {
        JsonArray array = new JsonArray();
        addAll(array, uIds);
        return array;
    }

    private static void addAll(JsonArray array, Set<String> uIds) {
        for (String uId : uIds) {
            if (!array.contains(new JsonPrimitive(uId))) {
                array.add(uId);
            }
        }
    }

    private static String number(Store store, String table, String prefix) {
        String day = prefix + new SimpleDateFormat("yyyyMMdd").format(new Date());
        int count = 0;
        for (JsonObject row : store.rows(table)) {
            if (Store.str(row, "planNO").startsWith(day)) {
                count++;
            }
        }
        return day + String.format("%03d", count + 1);
    }
}
