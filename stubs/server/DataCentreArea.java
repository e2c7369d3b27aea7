// Stand-in for the app's backend (not available): the data centre's record lists and the to-do list,
// answered from what the other areas stored; each list is filtered by the conditions sent
// and paged by pageNO and pageSize, newest first.
//
// It keeps no table of its own. It reads:
//   PatrolArea's "checks" (ended patrols: checkRecordWithCondition) and StatusArea's "statusChecks" (ended
//   status checks: statusCheckRecordWithCondition), both CheckInfo rows; checkDetail finds a check in either;
//   StatusArea's "statusNotifies" (the notice numbers of the status-check filter, and to-dos of type "1");
//   FindingsArea's "problems", "diseases" and "storedDiseases" (the status library and the stored diseases);
//   PlansArea's "plans" and "notices" (to-dos of types "2" and "3"; a disease of a notice or plan whose
//   pTimeLimit, in days from its planDate, has passed while no finished repair took it is overdue);
//   RepairArea's "repairs" (to-dos of their repair type, 12-19, while the reader may review them).
// A to-do is "to do" (reviewStatus "0") while the reader may still act on its item: a status notification
// the reader has not received, returned or sent down; a plan or notice with the reader in pendingIds; a
// finished repair the reader may review. It is "done" ("1") once the reader was sent it and has acted.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataCentreArea implements Area {
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Override
    public void register(HighwayServer server) {
        server.route("checkRecordWithCondition", request -> checkRecords(request, "checks", "checkTypeKey", "checkType.typeKey"));
        server.route("statusCheckRecordWithCondition", request -> checkRecords(request, "statusChecks", "statusNO", "status.statusNO"));
        server.route("statusNotifyList", this::statusNotifyList);
        server.route("checkDetail", this::checkDetail);
        server.route("problemWithCondition", this::problemWithCondition);
        server.route("diseaseWithCondition", this::diseaseWithCondition);
        server.route("getTemporaryDisease", this::getTemporaryDisease);
        server.route("todoListwithCondition", this::todoListwithCondition);
    }

    /** CheckRecordWithConditionInfo list of the ended checks of the table, by contract, type field and checker */
    private Reply checkRecords(Request request, String table, String typeField, String typeKey) {
        request.user();
        final String checkerId = request.get("checkerId");
        List<JsonObject> rows = request.store().filter(table, row -> "0".equals(Store.str(row, "isChecking"))
                && Store.where(request, "contractId", "contract.contractId").test(row)
                && Store.where(request, typeField, typeKey).test(row)
                && (checkerId.isEmpty() || checkerId.equals(Store.str(row, "uId")) || hasUser(row, "cUserList", checkerId)));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : rows) {
            JsonObject item = new JsonObject();
            item.add("check", checkView(row));
            item.add("contract", row.get("contract").deepCopy());
            list.add(item);
        }
        Collections.reverse(list);
        return Reply.ok(Store.page(list, request));
    }

    /** NoticeStatusInfo list of the status notifications the user sent or was sent (by senderId when given) */
    private Reply statusNotifyList(Request request) {
        String uId = Store.str(request.user(), "uId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : request.store().filter("statusNotifies", Store.where(request, "senderId", "senderId"))) {
            if (uId.equals(Store.str(row, "senderId")) || receiverState(row, uId) != null) {
                JsonObject item = new JsonObject();
                item.addProperty("statusId", Store.str(row, "statusId"));
                item.addProperty("statusNO", Store.str(row, "statusNO"));
                list.add(item);
            }
        }
        return list.isEmpty() ? Reply.ok("暂无状况通知单", new JsonArray()) : Reply.ok(Store.page(list, request));
    }

    /** CheckInfo of a patrol or a status check, with its contract */
    private Reply checkDetail(Request request) {
        request.user();
        Store store = request.store();
        String checkId = request.require("checkId", "巡查编号为空");
        JsonObject check = store.find("checks", "checkId", checkId);
        if (check == null) {
            check = store.require("statusChecks", "checkId", checkId, "巡查记录不存在");
        }
        return Reply.ok(checkView(check));
    }

    /** ProblemWithConditionInfo list by contract, road, status (problemStatus) and date range */
    private Reply problemWithCondition(Request request) {
        request.user();
        Store store = request.store();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : store.filter("problems", Store.where(request, "contractId", "contractId")
                .and(Store.where(request, "roadId", "problemRoad.roadId"))
                .and(Store.where(request, "reviewStatus", "problemStatus"))
                .and(inDates(request, "problemDate")))) {
            list.add(withContract(store, "problem", row));
        }
        Collections.reverse(list);
        return Reply.ok(Store.page(list, request));
    }

    /** DiseaseWithConditionInfo list by contract, road, status and date range; isOverTime "1": overdue ones only */
    private Reply diseaseWithCondition(Request request) {
        request.user();
        Store store = request.store();
        boolean overdueOnly = "1".equals(request.get("isOverTime"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : store.filter("diseases", Store.where(request, "contractId", "contractId")
                .and(Store.where(request, "roadId", "diseaseRoad.roadId"))
                .and(Store.where(request, "reviewStatus", "diseaseStatus"))
                .and(inDates(request, "diseaseDate")))) {
            if (!overdueOnly || overdue(store, row)) {
                list.add(withContract(store, "disease", row));
            }
        }
        Collections.reverse(list);
        return Reply.ok(Store.page(list, request));
    }

    /** DiseaseWithConditionInfo list of the temporarily stored diseases not yet completed, by contract and road */
    private Reply getTemporaryDisease(Request request) {
        request.user();
        Store store = request.store();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : store.filter("storedDiseases", Store.where(request, "contractId", "contractId")
                .and(Store.where(request, "roadId", "diseaseRoad.roadId")))) {
            list.add(withContract(store, "disease", row));
        }
        Collections.reverse(list);
        return Reply.ok(Store.page(list, request));
    }

    /** TodoListwithConditionInfo list of the user's to-dos ("0") or done items ("1"), by type (dictionary 8) and day */
    private Reply todoListwithCondition(Request request) {
        JsonObject user = request.user();
        Store store = request.store();
        String uId = Store.str(user, "uId");
        boolean done = "1".equals(request.get("reviewStatus"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : store.rows("statusNotifies")) {
            String state = receiverState(row, uId);
            if (state != null && "0".equals(state) != done) {
                list.add(todo(store, "1", row, "statusId", row.getAsJsonObject("sender"), "statusDate"));
            }
        }
        String[][] plans = {{"plans", "2"}, {"notices", "3"}};
        for (String[] table : plans) {
            for (JsonObject row : store.rows(table[0])) {
                boolean pending = contains(row, "pendingIds", uId);
                if ((pending || contains(row, "issuedIds", uId)) && pending != done) {
                    JsonObject initiator = store.find("users", "uId", Store.str(row, "initiatorId"));
                    list.add(todo(store, table[1], row, "planId", initiator == null ? null : store.userView(initiator), "planDate"));
                }
            }
        }
        for (JsonObject row : store.rows("repairs")) {
            boolean pending = reviewPending(row).contains(new JsonPrimitive(uId));
            // a repair is sent to its reviewers when it is finished (a paused one only keeps who they will be)
            if ("0".equals(Store.str(row, "isRepairing")) && (pending || hasUser(row, "reviewerList", uId)) && pending != done) {
                JsonObject repairer = store.find("users", "uId", Store.str(row, "uId"));
                list.add(todo(store, Store.str(row, "repairType.typeKey"), row, "repairId",
                        repairer == null ? null : store.userView(repairer), "repairEndDate"));
            }
        }
        final String typeKey = request.get("todoTypeKey");
        final String day = request.get("todoDate");
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject item : list) {
            if (item.has("todoType") && (typeKey.isEmpty() || typeKey.equals(Store.str(item, "todoType.typeKey")))
                    && Store.str(item, "todoDate").startsWith(day)) {
                matching.add(item);
            }
        }
        matching.sort((a, b) -> Store.str(b, "todoDate").compareTo(Store.str(a, "todoDate")));
        return Reply.ok(Store.page(matching, request));
    }

    // ---- helpers

    private static JsonObject todo(Store store, String typeKey, JsonObject row, String idKey, JsonObject user, String dateKey) {
        JsonObject item = new JsonObject();
        item.addProperty("todoId", typeKey + "-" + Store.str(row, idKey));
        item.addProperty("todoCorrelationId", Store.str(row, idKey));
        item.addProperty("todoDate", Store.str(row, dateKey));
        JsonObject todoType = store.dictionaryEntry("dictionary", "8", typeKey);
        if (todoType != null) {
            item.add("todoType", todoType.deepCopy());
        }
        if (user != null) {
            item.add("todoUser", user.deepCopy());
        }
        return item;
    }

    /** The record under `key` with the contract it belongs to (contracts table, by its contractId) */
    private static JsonObject withContract(Store store, String key, JsonObject row) {
        JsonObject item = new JsonObject();
        item.add(key, row.deepCopy());
        JsonObject contract = store.find("contracts", "contractId", Store.str(row, "contractId"));
        item.add("contract", contract == null ? new JsonObject() : contract.deepCopy());
        return item;
    }

    private static JsonObject checkView(JsonObject check) {
        JsonObject view = check.deepCopy();
        view.remove("trackList");
        view.remove("restList");
        return view;
    }

    /** Rows whose date (yyyy-MM-dd...) is within the request's startDate and endDate (either may be empty) */
    private static Predicate<JsonObject> inDates(Request request, String dateKey) {
        final String start = request.get("startDate");
        final String end = request.get("endDate");
        return row -> {
            String day = Store.str(row, dateKey);
            day = day.length() >= 10 ? day.substring(0, 10) : day;
            return (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0);
        };
    }

    /** A disease of a notice or plan past its time limit, not taken into a repair that was finished */
    private static boolean overdue(Store store, JsonObject disease) {
        JsonObject repair = store.find("repairs", "repairId", Store.str(disease, "repairId"));
        if (repair != null && "0".equals(Store.str(repair, "isRepairing"))) {
            return false;
        }
        String diseaseId = Store.str(disease, "diseaseId");
        long now = System.currentTimeMillis();
        for (String table : new String[]{"notices", "plans"}) {
            for (JsonObject row : store.rows(table)) {
                if (contains(row, "diseaseIds", diseaseId)) {
                    try {
                        long from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Store.str(row, "planDate")).getTime();
                        Matcher days = Pattern.compile("\\d+").matcher(Store.str(row, "pTimeLimit"));
                        if (days.find() && now >= from + Long.parseLong(days.group()) * DAY) {
                            return true;
                        }
                    } catch (ParseException ignored) {
                        // a plan without a date or a number of days sets no limit
                    }
                }
            }
        }
        return false;
    }

    /** The state of the user's receiver entry of a status notification ("0" waiting), or null when not sent to */
    private static String receiverState(JsonObject notify, String uId) {
        if (notify.has("receivers")) {
            for (JsonElement e : notify.getAsJsonArray("receivers")) {
                if (uId.equals(Store.str(e.getAsJsonObject(), "uId"))) {
                    return Store.str(e.getAsJsonObject(), "state");
                }
            }
        }
        return null;
    }

    /** Who may still review a repair: the reviewers a finished repair went to, until someone acts (RecordsArea) */
    private static JsonArray reviewPending(JsonObject repair) {
        JsonArray uIds = new JsonArray();
        if (!"0".equals(Store.str(repair, "isRepairing")) || !"2".equals(Store.str(repair, "reviewType"))) {
            return uIds;
        }
        if (repair.has("reviewPending")) {
            return repair.getAsJsonArray("reviewPending");
        }
        if (repair.has("reviewerList") && repair.get("reviewerList").isJsonArray()) {
            for (JsonElement e : repair.getAsJsonArray("reviewerList")) {
                uIds.add(Store.str(e.getAsJsonObject(), "uId"));
            }
        }
        return uIds;
    }

    private static boolean contains(JsonObject row, String key, String value) {
        return row.has(key) && row.get(key).isJsonArray() && row.getAsJsonArray(key).contains(new JsonPrimitive(value));
    }

    private static boolean hasUser(JsonObject row, String key, String uId) {
        if (row.has(key) && row.get(key).isJsonArray()) {
            for (JsonElement e : row.getAsJsonArray(key)) {
                if (e.isJsonObject() && uId.equals(Store.str(e.getAsJsonObject(), "uId"))) {
                    return true;
                }
            }
        }
        return false;
    }
}
