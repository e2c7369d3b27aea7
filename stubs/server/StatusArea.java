// Stand-in for the app's backend (not available): status notifications and special status checks:
// send a notification to people or roles, its list and detail, reject / receive / send down by a
// recipient, the roles of a department; the status checks of a received notification (start, findings, delete,
// end, results).
//
// Tables:
//   "statusNotifies": StatusCheckInfo rows (statusId, statusNO, statusDesc, statusVoice, sImageURLList,
//               statusDate, sender, status) plus senderId, "receivers" ([{uId, state}], state "0" waiting for the
//               recipient, "1" received, "2" rejected, "3" sent down) and "history" (HistoryListInfo rows).
//               status: "1" waiting (待下发), "2" checked (已查验): the app labels no other, so a received or
//               rejected one stays "1".
//   "statusChecks": CheckInfo rows (checkId, checkNO, uId, isChecking, contract, checkRoad, cUserList,
//               carNOList, weather, status = the notification) as HomeArea's getCheckingStatus reads them.
// Findings of a status check are FindingsArea's rows with isStatus "1".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public class StatusArea implements Area {
    static final String NOTIFIES = "statusNotifies";
    static final String CHECKS = "statusChecks";

    /** reviewStatus of a history entry */
    static final String SENT = "1";
    static final String REJECTED = "2";
    static final String RECEIVED = "3";
    static final String SENT_DOWN = "4";
    static final String CHECKED = "5";

    @Override
    public void register(HighwayServer server) {
        server.route("sendStatusNotify", this::sendStatusNotify);
        server.route("getRoleListWithCondition", this::getRoleListWithCondition);
        server.route("statusNotifyWithCondition", this::statusNotifyWithCondition);
        server.route("statusNotifyDetail", this::statusNotifyDetail);
        server.route("rejectStatusNotify", request -> act(request, REJECTED));
        server.route("receiveStatusNotify", request -> act(request, RECEIVED));
        server.route("sendDownStatusNotify", request -> act(request, SENT_DOWN));
        server.route("getStatusList", this::getStatusList);
        server.route("startStatusChecking", this::startStatusChecking);
        server.route("getStatusCheckingDiseaseAndProblemList", this::getStatusCheckingDiseaseAndProblemList);
        server.route("deleteStatusQuestion", this::deleteStatusQuestion);
        server.route("deleteStatusDisease", this::deleteStatusDisease);
        server.route("endStatusChecking", this::endStatusChecking);
        server.route("statusCheckedDiseaseAndProblemList", this::statusCheckedDiseaseAndProblemList);
    }

    // ---- notifications

    /** A new notification from the user to the people of uIdList and of the roles of roleIdList */
    private Reply sendStatusNotify(Request request) {
        JsonObject user = request.user();
        Store store = request.store();
        String desc = request.get("notifyDesc");
        String voiceURL = request.get("voiceURL");
        if (desc.trim().isEmpty() && voiceURL.isEmpty()) {
            throw new Refused("请输入描述或录音");
        }
        Set<String> receivers = recipients(request, Store.str(user, "uId"));
        JsonObject notify = new JsonObject();
        String statusId = store.nextId(NOTIFIES, "statusId");
        notify.addProperty("statusId", statusId);
        notify.addProperty("statusNO", "ZT" + new SimpleDateFormat("yyyyMMdd").format(new Date())
                + String.format("%03d", Integer.parseInt(statusId)));
        notify.addProperty("statusDesc", desc);
        notify.add("statusVoice", voice(voiceURL));
        notify.add("sImageURLList", Store.array(Store.strings(request.get("imageURLList"), "数据格式错误")));
        notify.addProperty("statusDate", Store.now());
        notify.add("sender", person(user));
        notify.addProperty("senderId", Store.str(user, "uId"));
        notify.addProperty("status", "1");
        JsonArray list = new JsonArray();
        for (String uId : receivers) {
            list.add(receiver(uId));
        }
        notify.add("receivers", list);
        notify.add("history", new JsonArray());
        addHistory(notify, user, SENT, desc, voiceURL);
        store.insert(NOTIFIES, notify);
        return Reply.ok("状态通知已发送", null);
    }

    /** RoleInfo list: the roles held by the people of the department (departmentId "0" or empty: all roles) */
    private Reply getRoleListWithCondition(Request request) {
        request.user();
        Store store = request.store();
        Set<String> roleIds = new LinkedHashSet<>();
        for (JsonObject user : store.rows("users")) {
            if (user.has("account") && inDepartment(user, request.get("departmentId"))) {
                for (JsonElement roleId : user.getAsJsonArray("roleIds")) {
                    roleIds.add(roleId.getAsString());
                }
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject role : store.rows("roles")) {
            if (roleIds.contains(Store.str(role, "roleId"))) {
                list.add(role.deepCopy());
            }
        }
        return Reply.ok(list);
    }

    /** statusNotifyWithConditionInfo list of the notifications the user sent or was sent, newest first, by sender */
    private Reply statusNotifyWithCondition(Request request) {
        String uId = Store.str(request.user(), "uId");
        List<JsonObject> rows = request.store().filter(NOTIFIES,
                Store.where(request, "senderId", "senderId").and(row -> visibleTo(row, uId)));
        List<JsonObject> list = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject row = rows.get(i);
            JsonObject item = new JsonObject();
            for (String key : new String[]{"statusId", "sender", "status", "statusDate", "statusDesc"}) {
                item.add(key, row.get(key).deepCopy());
            }
            list.add(item);
        }
        return Reply.ok(Store.page(list, request));
    }

    /** StatusNotifyDetailInfo; reviewType "1" while the user is a recipient who has not acted on it, else "0" */
    private Reply statusNotifyDetail(Request request) {
        String uId = Store.str(request.user(), "uId");
        JsonObject notify = notifyOf(request);
        if (!visibleTo(notify, uId)) {
            throw new Refused("无权查看该通知");
        }
        JsonObject detail = new JsonObject();
        for (String key : new String[]{"statusId", "statusNO", "statusDesc", "statusDate", "sender", "sImageURLList", "statusVoice", "status"}) {
            detail.add(key, notify.get(key).deepCopy());
        }
        detail.addProperty("reviewType", waitingFor(notify, uId) == null ? "0" : "1");
        detail.add("historyList", notify.get("history").deepCopy());
        return Reply.ok(detail);
    }

    /** A waiting recipient rejects, receives or sends the notification down to new recipients */
    private Reply act(Request request, String action) {
        JsonObject user = request.user();
        Store store = request.store();
        String uId = Store.str(user, "uId");
        JsonObject notify = notifyOf(request);
        JsonObject receiver = waitingFor(notify, uId);
        if (receiver == null) {
            throw new Refused("该通知已处理或不是发给您的");
        }
        String desc;
        if (REJECTED.equals(action)) {
            receiver.addProperty("state", "2");
            desc = "已退回";
        } else if (RECEIVED.equals(action)) {
            receiver.addProperty("state", "1");
            desc = "已接收";
        } else {
            Set<String> added = recipients(request, uId);
            receiver.addProperty("state", "3");
            JsonArray receivers = notify.getAsJsonArray("receivers");
            for (String id : added) {
                if (waitingFor(notify, id) == null) {
                    receivers.add(receiver(id));
                }
            }
            notify.addProperty("status", "1");
            desc = "已下发";
        }
        addHistory(notify, user, action, request.get("sendDesc"), request.get("sendVoiceURL"));
        return Reply.ok(desc, null);
    }

    // ---- status checks

    /** StatusCheckInfo list of the received notifications the user has not checked yet, newest first */
    private Reply getStatusList(Request request) {
        String uId = Store.str(request.user(), "uId");
        List<JsonObject> rows = request.store().filter(NOTIFIES, row -> !"2".equals(Store.str(row, "status"))
                && hasReceiver(row, uId, "1"));
        List<JsonObject> list = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            list.add(statusView(rows.get(i)));
        }
        return Reply.ok(Store.page(list, request));
    }

    /** Starts a check of a received notification on a contract's road; answers StartCheckingInfo */
    private Reply startStatusChecking(Request request) {
        JsonObject user = request.user();
        Store store = request.store();
        String uId = Store.str(user, "uId");
        JsonObject notify = store.require(NOTIFIES, "statusId", request.require("statusId", "请选择状况"), "状况不存在");
        if (!hasReceiver(notify, uId, "1")) {
            throw new Refused("请先接收该状况通知");
        }
        if ("2".equals(Store.str(notify, "status"))) {
            throw new Refused("该状况已查验");
        }
        for (JsonObject check : store.rows(CHECKS)) {
            if ("1".equals(Store.str(check, "isChecking")) && uId.equals(Store.str(check, "uId"))) {
                throw new Refused("您有正在进行的查验，请先停止查验");
            }
        }
        JsonObject contract = store.require("contracts", "contractId",
                request.require("contractId", "请选择合同"), "合同不存在");
        String roadId = request.require("roadId", "请选择路线");
        JsonObject road = null;
        for (JsonElement e : contract.getAsJsonArray("roadList")) {
            if (roadId.equals(Store.str(e.getAsJsonObject(), "roadId"))) {
                road = e.getAsJsonObject().deepCopy();
            }
        }
        if (road == null) {
            throw new Refused("路线不属于该合同");
        }
        JsonArray users = new JsonArray();
        for (String id : Store.strings(request.get("cUserIdList"), "数据格式错误")) {
            users.add(store.userView(store.require("users", "uId", id, "查验人员不存在")));
        }
        if (users.size() == 0) {
            throw new Refused("请添加查验人员");
        }
        List<String> cars = Store.strings(request.get("carNOListStr"), "数据格式错误");
        if (cars.isEmpty()) {
            throw new Refused("请添加查验车辆");
        }
        String checkNO = request.get("checkNO");
        if (checkNO.isEmpty() || store.find("checks", "checkNO", checkNO) != null || store.find(CHECKS, "checkNO", checkNO) != null) {
            checkNO = DictionaryArea.nextCheckNO(store, "3");
        }
        JsonObject weather = new JsonObject();
        weather.addProperty("weatherType", request.get("weatherType"));
        weather.addProperty("temperature", request.get("temperature"));

        JsonObject check = new JsonObject();
        // above the patrol checks' ids: findings tell their check by its id
        int id = Math.max(Integer.parseInt(store.nextId(CHECKS, "checkId")), 5001);
        check.addProperty("checkId", String.valueOf(id));
        check.addProperty("checkNO", checkNO);
        check.addProperty("isChecking", "1");
        check.addProperty("uId", uId);
        check.add("contract", contract.deepCopy());
        check.add("checkRoad", road);
        check.add("cUserList", users);
        check.add("carNOList", Store.array(cars));
        check.add("weather", weather);
        check.add("status", statusView(notify));
        check.addProperty("checkBeginDate", Store.now());
        store.insert(CHECKS, check);

        JsonObject started = new JsonObject();
        started.addProperty("checkId", String.valueOf(id));
        return Reply.ok("开始查验", started);
    }

    /** ProblemAddDieaseListInfo list of the check: "1" problem, "2" new disease, "3" nearby disease, "4" stored */
    private Reply getStatusCheckingDiseaseAndProblemList(Request request) {
        request.user();
        Store store = request.store();
        String checkId = request.require("checkId", "查验编号为空");
        store.require(CHECKS, "checkId", checkId, "查验不存在");
        JsonArray list = new JsonArray();
        for (JsonObject problem : store.filter(PatrolArea.PROBLEMS, ofCheck(checkId))) {
            list.add(PatrolArea.finding("1", "problem", problem));
        }
        for (JsonObject disease : store.filter(PatrolArea.DISEASES, ofCheck(checkId))) {
            list.add(PatrolArea.finding("2", "disease", disease));
        }
        for (JsonObject disease : updatedBy(store, checkId)) {
            list.add(PatrolArea.finding("3", "disease", disease));
        }
        for (JsonObject disease : store.filter(PatrolArea.STORED_DISEASES, ofCheck(checkId))) {
            list.add(PatrolArea.finding("4", "sysDiseaseStorageVo", disease));
        }
        return Reply.ok(list);
    }

    private Reply deleteStatusQuestion(Request request) {
        request.user();
        removeFinding(request.store(), PatrolArea.PROBLEMS, "problemId", request.require("qId", "问题编号为空"), "问题不存在");
        return Reply.ok("删除成功", null);
    }

    private Reply deleteStatusDisease(Request request) {
        request.user();
        removeFinding(request.store(), PatrolArea.DISEASES, "diseaseId", request.require("diseaseId", "病害编号为空"), "病害不存在");
        return Reply.ok("删除成功", null);
    }

    /** Ends the user's running check; its notification is then checked (已查验) */
    private Reply endStatusChecking(Request request) {
        JsonObject user = request.user();
        Store store = request.store();
        JsonObject check = runningCheck(store, request.require("checkId", "查验编号为空"));
        check.addProperty("isChecking", "0");
        check.addProperty("checkEndDate", Store.now());
        JsonObject notify = store.find(NOTIFIES, "statusId", Store.str(check, "status.statusId"));
        if (notify != null) {
            notify.addProperty("status", "2");
            addHistory(notify, user, CHECKED, "查验完成，编号" + Store.str(check, "checkNO"), "");
        }
        return Reply.ok("查验已结束", null);
    }

    /** CheckResultInfo: the check's contract with its problems ("1") and diseases ("2") */
    private Reply statusCheckedDiseaseAndProblemList(Request request) {
        request.user();
        Store store = request.store();
        String checkId = request.require("checkId", "查验编号为空");
        JsonObject check = store.require(CHECKS, "checkId", checkId, "查验不存在");
        JsonArray result = new JsonArray();
        for (JsonObject problem : store.filter(PatrolArea.PROBLEMS, ofCheck(checkId))) {
            result.add(PatrolArea.finding("1", "problem", problem));
        }
        List<JsonObject> diseases = store.filter(PatrolArea.DISEASES, ofCheck(checkId));
        diseases.addAll(updatedBy(store, checkId));
        for (JsonObject disease : diseases) {
            result.add(PatrolArea.finding("2", "disease", disease));
        }
        JsonObject info = new JsonObject();
        info.add("contractInfo", check.get("contract").deepCopy());
        info.add("result", result);
        return Reply.ok(info);
    }

    // ---- helpers

    private static JsonObject notifyOf(Request request) {
        return request.store().require(NOTIFIES, "statusId", request.require("statusId", "通知编号为空"), "通知不存在");
    }

    /** The people of uIdList and of the roles of roleIdList, without the acting user; refuses when none */
    private static Set<String> recipients(Request request, String self) {
        Store store = request.store();
        Set<String> ids = new LinkedHashSet<>();
        for (String uId : Store.strings(request.get("uIdList"), "数据格式错误")) {
            store.require("users", "uId", uId, "人员不存在");
            ids.add(uId);
        }
        for (String roleId : Store.strings(request.get("roleIdList"), "数据格式错误")) {
            store.require("roles", "roleId", roleId, "角色不存在");
            for (JsonObject user : store.rows("users")) {
                if (user.has("account") && Store.str(user, "roleIds").contains("\"" + roleId + "\"")) {
                    ids.add(Store.str(user, "uId"));
                }
            }
        }
        ids.remove(self);
        if (ids.isEmpty()) {
            throw new Refused("请选择下发人员");
        }
        return ids;
    }

    private static boolean inDepartment(JsonObject user, String departmentId) {
        if (departmentId.isEmpty() || "0".equals(departmentId)) {
            return true;
        }
        for (String id : departmentId.split(",")) {
            if (id.trim().equals(Store.str(user, "departmentId"))) {
                return true;
            }
        }
        return false;
    }

    /** A user as sender or reviewer (UserInfo): who, and where from */
    private static JsonObject person(JsonObject user) {
        JsonObject person = new JsonObject();
        for (String key : new String[]{"uId", "userName", "headURL", "departmentId", "departmentName"}) {
            person.addProperty(key, Store.str(user, key));
        }
        return person;
    }

    private static JsonObject receiver(String uId) {
        JsonObject receiver = new JsonObject();
        receiver.addProperty("uId", uId);
        receiver.addProperty("state", "0");
        return receiver;
    }

    /** The recipient entry of the user still waiting to act, or null */
    private static JsonObject waitingFor(JsonObject notify, String uId) {
        for (JsonElement e : notify.getAsJsonArray("receivers")) {
            JsonObject receiver = e.getAsJsonObject();
            if (uId.equals(Store.str(receiver, "uId")) && "0".equals(Store.str(receiver, "state"))) {
                return receiver;
            }
        }
        return null;
    }

    private static boolean hasReceiver(JsonObject notify, String uId, String state) {
        for (JsonElement e : notify.getAsJsonArray("receivers")) {
            JsonObject receiver = e.getAsJsonObject();
            if (uId.equals(Store.str(receiver, "uId")) && state.equals(Store.str(receiver, "state"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean visibleTo(JsonObject notify, String uId) {
        if (uId.equals(Store.str(notify, "senderId"))) {
            return true;
        }
        for (JsonElement e : notify.getAsJsonArray("receivers")) {
            if (uId.equals(Store.str(e.getAsJsonObject(), "uId"))) {
                return true;
            }
        }
        return false;
    }

    private static void addHistory(JsonObject notify, JsonObject user, String reviewStatus, String desc, String voiceURL) {
        JsonObject entry = new JsonObject();
        entry.add("reviewer", person(user));
        entry.addProperty("reviewDate", Store.now());
        entry.addProperty("reviewStatus", reviewStatus);
        entry.addProperty("reviewDesc", desc);
        entry.add("reviewVoice", voice(voiceURL));
        notify.getAsJsonArray("history").add(entry);
    }

    /** The notification as StatusCheckInfo (without its recipients and history) */
    private static JsonObject statusView(JsonObject notify) {
        JsonObject view = notify.deepCopy();
        view.remove("receivers");
        view.remove("history");
        view.remove("senderId");
        return view;
    }

    private static JsonObject voice(String voiceURL) {
        JsonObject voice = new JsonObject();
        voice.addProperty("voiceURL", voiceURL);
        voice.addProperty("voiceTime", "");
        return voice;
    }

    private static Predicate<JsonObject> ofCheck(String checkId) {
        return row -> checkId.equals(Store.str(row, "checkId")) && "1".equals(Store.str(row, "isStatus"));
    }

    /** Nearby diseases this status check updated */
    private static List<JsonObject> updatedBy(Store store, String checkId) {
        return store.filter(PatrolArea.DISEASES, row -> !checkId.equals(Store.str(row, "checkId"))
                && row.has("updateCheckIds") && Store.str(row, "updateCheckIds").contains("\"" + checkId + "\""));
    }

    private static JsonObject runningCheck(Store store, String checkId) {
        JsonObject check = store.require(CHECKS, "checkId", checkId, "查验不存在");
        if (!"1".equals(Store.str(check, "isChecking"))) {
            throw new Refused("本次查验已结束");
        }
        return check;
    }

    /** Only a finding of a running status check can be deleted */
    private static void removeFinding(Store store, String table, String idKey, String id, String descWhenMissing) {
        JsonObject row = store.require(table, idKey, id, descWhenMissing);
        if (!"1".equals(Store.str(row, "isStatus"))) {
            throw new Refused(descWhenMissing);
        }
        runningCheck(store, Store.str(row, "checkId"));
        for (Iterator<JsonElement> it = store.table(table).iterator(); it.hasNext(); ) {
            if (it.next() == row) {
                it.remove();
            }
        }
    }
}
