// Stand-in for the app's backend (not available): repair work orders: the
// diseases waiting for a repair, the repair projects and their sub-projects, create, pause and finish a
// repair, the self-check items and the saved self-check.
//
// Tables and data:
//   "repairs": RepairInfo rows plus uId (who started it) and isRepairing ("1" from create until finish;
//              a pause keeps it "1", so HomeArea's getContinueRepair offers it again), selfCheck (the saved
//              self-check, NewRepairSelfInquireInfo rows); the positions uploaded during a repair go to
//              PatrolArea's "trackPoints" (type "2", id = repairId);
//   "diseases" (FindingsArea's): a disease taken into a repair gets that repair's repairId and is no longer
//              offered (diseaseStatus "3", 维修中); a finished repair marks its diseases repaired ("4", 已维修);
//   data.json "repairProjects" (first level), "repairSecondProjects" (parentId = first level),
//   "repairSubProjects" (projectId = the first or second level they belong to), "repairInspections"
//   (self-check groups, each for the repair types it names).
// getToRepairDiseaseInfo: NewRepairWorkActivity sends the repair type key in the field contractId and the
// contract id in roadId (the road is not known before a disease is picked: the disease brings it), so the
// fields are read that way here.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public class RepairArea implements Area {
    static final String TOLL_GATE_TYPE = "11";

    @Override
    public void register(HighwayServer server) {
        server.route("getToRepairDiseaseInfo", this::getToRepairDiseaseInfo);
        server.route("getSimpleDiseaseListByPileNO", this::getSimpleDiseaseListByPileNO);
        server.route("getProjectList", this::getProjectList);
        server.route("getSecongProjectList", this::getSecongProjectList);
        server.route("getSubProjectList", request -> subProjects(request, request.get("rPorjectId")));
        server.route("getRepairSubProList", this::getRepairSubProList);
        server.route("createRepair", this::createRepair);
        server.route("pauseRepair", request -> saveRepair(request, false));
        server.route("finishRepair", request -> saveRepair(request, true));
        server.route("inspectionList", this::inspectionList);
        server.route("saveQualified", this::saveQualified);
    }

    /** The diseases of the contract (field roadId) not yet taken into a repair; the contract must take the type */
    private Reply getToRepairDiseaseInfo(Request request) {
        request.user();
        String typeKey = request.require("contractId", "请选择维修类别");
        JsonObject contract = contract(request, request.require("roadId", "请选择合同段"));
        requireRepairType(request.store(), contract, typeKey);
        return Reply.ok(waitingDiseases(request.store(), Store.str(contract, "contractId"), "", ""));
    }

    /** The waiting diseases of the contract and road at the pile sent (all of the road without a pile) */
    private Reply getSimpleDiseaseListByPileNO(Request request) {
        request.user();
        JsonObject contract = contract(request, request.require("contractId", "请选择合同段"));
        return Reply.ok(waitingDiseases(request.store(), Store.str(contract, "contractId"),
                request.get("roadId"), request.get("diseasePileNOName")));
    }

    /** The first-level projects a contract's repairs are booked under (the older flow) */
    private Reply getProjectList(Request request) {
        request.user();
        contract(request, request.require("contractId", "请选择合同段"));
        JsonArray list = new JsonArray();
        for (JsonObject project : request.store().rows("repairProjects")) {
            list.add(project.deepCopy());
        }
        return Reply.ok(list);
    }

    /** The second-level projects under the first-level one sent as type */
    private Reply getSecongProjectList(Request request) {
        request.user();
        String parentId = request.require("type", "请选择维修项目");
        JsonArray list = new JsonArray();
        for (JsonObject project : request.store().filter("repairSecondProjects", row -> parentId.equals(Store.str(row, "parentId")))) {
            JsonObject view = project.deepCopy();
            view.remove("parentId");
            list.add(view);
        }
        return Reply.ok(list);
    }

    /** The sub-projects of the second-level project when one is sent, else of the first-level one */
    private Reply getRepairSubProList(Request request) {
        request.user();
        contract(request, request.require("htId", "请选择合同段"));
        String projectId = request.has("secondProId") ? request.get("secondProId") : request.get("firstProId");
        return subProjects(request, projectId);
    }

    private Reply subProjects(Request request, String projectId) {
        request.user();
        if (projectId.isEmpty()) {
            throw new Refused("请选择维修项目");
        }
        JsonArray list = new JsonArray();
        for (JsonObject sub : request.store().filter("repairSubProjects", row -> projectId.equals(Store.str(row, "projectId")))) {
            list.add(sub.deepCopy());
        }
        return Reply.ok(list);
    }

    /** Starts a repair (RepairInfo) with its people, devices, diseases and the two photos before the work */
    private Reply createRepair(Request request) {
        JsonObject user = request.user();
        Store store = request.store();
        JsonObject contract = contract(request, request.require("contractId", "请选择合同段"));
        String typeKey = request.require("repairTypeKey", "请选择维修类别");
        JsonObject repairType = requireRepairType(request.store(), contract, typeKey);
        JsonObject road = null;
        for (JsonElement e : contract.getAsJsonArray("roadList")) {
            if (request.get("roadId").equals(Store.str(e.getAsJsonObject(), "roadId"))) {
                road = e.getAsJsonObject().deepCopy();
            }
        }
        if (road == null) {
            throw new Refused("请选择路段");
        }
        JsonObject direction = store.requireType("dictionary", "5", request.require("direction", "请选择方向"), "方向不存在");
        JsonArray diseases = new JsonArray();
        JsonObject tollGate = null;
        if (TOLL_GATE_TYPE.equals(typeKey)) {
            if (!request.has("diseasePileNOName") && !request.has("ramp")) {
                throw new Refused("请选择桩号或者填写位置");
            }
            tollGate = store.requireType("dictionary", "13", request.require("tollGateEntranceKey", "请选择维修进站口"), "收费站不存在");
            request.require("entranceDate", "请选择维修进站口时间");
        } else {
            List<String> ids = Store.texts(request.get("diseaseIdList"));
            if (ids.isEmpty()) {
                throw new Refused("请选择病害");
            }
            for (String id : ids) {
                JsonObject disease = store.require("diseases", "diseaseId", id, "病害不存在");
                if (!Store.str(disease, "repairId").isEmpty()
                        || !Store.str(disease, "contractId").equals(Store.str(contract, "contractId"))) {
                    throw new Refused("病害" + Store.str(disease, "diseaseNO") + "不在待维修列表中");
                }
                diseases.add(disease);
            }
        }
        JsonArray users = new JsonArray();
        for (String uId : Store.texts(request.get("rUserIdList"))) {
            users.add(store.userView(store.require("users", "uId", uId, "维修人员不存在")));
        }
        if (users.size() == 0) {
            throw new Refused("请添加维修人员");
        }
        JsonObject firstProject = null;
        if (request.has("rProjectId")) {
            firstProject = store.require("repairProjects", "projectId", request.get("rProjectId"), "维修项目不存在").deepCopy();
        } else if (!"2".equals(Store.str(contract, "oldNewProject"))) {
            throw new Refused("请选择维修项目");
        }
        JsonObject secondProject = null;
        if (request.has("rSecProjectId")) {
            secondProject = store.require("repairSecondProjects", "projectId", request.get("rSecProjectId"), "二级维修项目不存在").deepCopy();
            secondProject.remove("parentId");
        }
        String controlImage = request.require("controlImage", "请上传交通管制图片");
        String willRepairImage = request.require("willRepairImage", "请上传维修前图片");

        JsonObject repair = new JsonObject();
        String repairId = store.nextId("repairs", "repairId");
        repair.addProperty("repairId", repairId);
        repair.addProperty("repairNO", "WX" + Store.now().substring(0, 10).replace("-", "") + String.format("%03d", Integer.parseInt(repairId)));
        repair.add("repairType", repairType);
        repair.addProperty("contractId", Store.str(contract, "contractId"));
        repair.add("contract", contract.deepCopy());
        repair.add("road", road.deepCopy());
        repair.add("repairRoad", road);
        repair.add("repairDirection", direction);
        // the detail screens read the lane on every record: an empty one when none was picked (a toll-gate repair)
        repair.add("roadWay", !request.has("roadWay") ? new JsonObject()
                : store.requireType("dictionary", "4", request.get("roadWay"), "车道不存在"));
        JsonObject pile = new JsonObject();
        pile.addProperty("pileNOName", request.get("diseasePileNOName"));
        repair.add("pileNO", pile);
        repair.addProperty("ramp", request.get("ramp"));
        repair.addProperty("pileType", request.get("pileType"));
        repair.add("rProject", firstProject);
        repair.add("rSecondProject", secondProject);
        repair.addProperty("controlImage", controlImage);
        repair.addProperty("willRepairImage", willRepairImage);
        repair.add("tollGateEntrance", tollGate);
        repair.addProperty("entranceDate", request.get("entranceDate"));
        repair.add("diseaseList", diseases.deepCopy());
        repair.add("rUserList", users);
        repair.add("rDeviceList", Store.array(Store.texts(request.get("rDeviceList"))));
        repair.add("deviceIdList", Store.array(Store.texts(request.get("deviceIdListStr"))));
        repair.addProperty("weather", request.get("weather"));
        repair.addProperty("equipmentMaterial", request.get("equipmentMaterial"));
        repair.addProperty("repairStartDate", Store.now());
        repair.addProperty("repairStatus", "1");
        repair.add("rSubProjects", new JsonArray());
        repair.addProperty("uId", Store.str(user, "uId"));
        repair.addProperty("isRepairing", "1");
        for (JsonElement e : diseases) {
            e.getAsJsonObject().addProperty("repairId", repairId);
            e.getAsJsonObject().addProperty("diseaseStatus", "3");
        }
        store.insert("repairs", repair);
        return Reply.ok("维修已开始", repair);
    }

    /**
     * Keeps what was done so far (photos, description or voice, time, toll-gate exit, sub-projects with their
     * quantities, reviewers); a pause keeps the repair running, a finish (after its checks) ends it.
     */
    private Reply saveRepair(Request request, boolean finish) {
        Store store = request.store();
        JsonObject repair = runningRepair(request);
        String typeKey = Store.str(repair, "repairType.typeKey");
        List<String> subIds = new ArrayList<>();
        JsonArray subs = new JsonArray();
        JsonElement sent = request.has("subProjectListJson") ? JsonParser.parseString(request.get("subProjectListJson")) : null;
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement e : sent.getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                JsonObject sub = store.require("repairSubProjects", "rSubProjectId", Store.str(item, "subProjectId"), "子项目不存在").deepCopy();
                sub.addProperty("rTotal", Store.str(item, "total"));
                sub.addProperty("rLength", Store.str(item, "length"));
                sub.addProperty("rWidth", Store.str(item, "width"));
                sub.addProperty("rHeight", Store.str(item, "height"));
                if (!Store.str(item, "unit").isEmpty()) {
                    sub.addProperty("rUnitName", Store.str(item, "unit"));
                }
                subs.add(sub);
                subIds.add(Store.str(sub, "rSubProjectId"));
            }
        }
        JsonArray reviewers = new JsonArray();
        for (String uId : Store.texts(request.get("reviewerIdList"))) {
            reviewers.add(store.userView(store.require("users", "uId", uId, "审批人不存在")));
        }
        JsonObject exit = request.has("tollGateExitKey")
                ? store.requireType("dictionary", "13", request.get("tollGateExitKey"), "收费站不存在") : null;
        if (finish) {
            request.require("repairingImage", "请上传维修中的图片");
            request.require("repairedImage", "请上传维修后的图片");
            if (!request.has("repairDesc") && !request.has("repairVoiceURL")) {
                throw new Refused("请填写维修描述或语音");
            }
            if (TOLL_GATE_TYPE.equals(typeKey)) {
                if (exit == null) {
                    throw new Refused("请选择维修出站口");
                }
                request.require("exitDate", "请选择维修出站口时间");
            } else if (reviewers.size() == 0) {
                throw new Refused("请选择人员");
            }
            if (subIds.isEmpty()) {
                throw new Refused("请选择子项目");
            }
        }
        repair.addProperty("repairingImage", request.get("repairingImage"));
        repair.addProperty("repairedImage", request.get("repairedImage"));
        repair.addProperty("repairDesc", request.get("repairDesc"));
        JsonObject voice = new JsonObject();
        voice.addProperty("voiceURL", request.get("repairVoiceURL"));
        voice.addProperty("voiceTime", request.get("repairVoiceTime"));
        repair.add("repairVoice", voice);
        repair.addProperty("repairTime", request.get("repairTime"));
        repair.add("tollGateExit", exit);
        repair.addProperty("exitDate", request.get("exitDate"));
        repair.add("rSubProjects", subs);
        repair.add("reviewerList", reviewers);
        if (!finish) {
            return Reply.ok("维修已暂停", null);
        }
        repair.addProperty("isRepairing", "0");
        repair.addProperty("repairStatus", "2");
        repair.addProperty("reviewType", "2");
        repair.addProperty("repairEndDate", Store.now());
        for (JsonObject disease : store.filter("diseases", row -> Store.str(repair, "repairId").equals(Store.str(row, "repairId")))) {
            disease.addProperty("diseaseStatus", "4");
        }
        return Reply.ok("维修已结束", null);
    }

    /** The self-check groups for the repair type: a list of lists of NewRepairSelfInfo */
    private Reply inspectionList(Request request) {
        request.user();
        String typeKey = request.require("typeKey", "维修类别为空");
        contract(request, request.require("htId", "合同段为空"));
        JsonArray groups = new JsonArray();
        for (JsonObject group : request.store().rows("repairInspections")) {
            if (group.getAsJsonArray("repairTypes").contains(new JsonPrimitive(typeKey))) {
                groups.add(group.getAsJsonArray("items").deepCopy());
            }
        }
        return Reply.ok(groups);
    }

    /**
     * Keeps the self-check (QualifiedJson = NewRepairCommitAllInfo) with the repair, as the
     * NewRepairSelfInquireInfo rows a later look-up answers: per group its name and each item's result.
     */
    private Reply saveQualified(Request request) {
        request.user();
        Store store = request.store();
        JsonObject all = JsonParser.parseString(request.require("QualifiedJson", "自检内容为空")).getAsJsonObject();
        JsonObject repair = store.require("repairs", "repairId", Store.str(all, "repairId"), "维修记录不存在");
        JsonElement items = all.get("newRepairSelfCommitInfo");
        if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0) {
            throw new Refused("请填写自检内容");
        }
        String typeKey = Store.str(repair, "repairType.typeKey");
        JsonArray result = new JsonArray();
        int nextId = 1;
        for (JsonElement e : items.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            JsonObject group = null;
            JsonObject project = null;
            for (JsonObject g : inspectionGroupsOf(store, typeKey)) {
                if (Store.str(g, "id").equals(Store.str(item, "threeId"))) {
                    group = g;
                    for (JsonElement p : g.getAsJsonArray("inspectionProjects")) {
                        if (Store.str(p.getAsJsonObject(), "id").equals(Store.str(item, "ipid"))) {
                            project = p.getAsJsonObject();
                        }
                    }
                }
            }
            if (project == null) {
                throw new Refused("自检项目不存在");
            }
            if (Store.str(item, "isQualified").isEmpty()) {
                throw new Refused("请填写" + Store.str(project, "inspectionProject") + "的自检结果");
            }
            JsonObject inquire = null;
            for (JsonElement r : result) {
                if (Store.str(r.getAsJsonObject(), "threeName").equals(Store.str(group, "testTypeName"))) {
                    inquire = r.getAsJsonObject();
                }
            }
            if (inquire == null) {
                inquire = new JsonObject();
                inquire.addProperty("threeName", Store.str(group, "testTypeName"));
                inquire.add("qualifiedList", new JsonArray());
                result.add(inquire);
            }
            JsonObject qualified = new JsonObject();
            qualified.addProperty("id", nextId++);
            qualified.add("threeId", group.get("id"));
            qualified.addProperty("isQualified", Store.str(item, "isQualified"));
            qualified.addProperty("quaDescribe", Store.str(item, "quaDescribe"));
            qualified.add("inspectionProjects", project.deepCopy());
            inquire.getAsJsonArray("qualifiedList").add(qualified);
        }
        repair.add("selfCheck", result);
        return Reply.ok("提交成功", null);
    }

    // ---- helpers

    private static List<JsonObject> inspectionGroupsOf(Store store, String typeKey) {
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject group : store.rows("repairInspections")) {
            if (group.getAsJsonArray("repairTypes").contains(new JsonPrimitive(typeKey))) {
                for (JsonElement e : group.getAsJsonArray("items")) {
                    groups.add(e.getAsJsonObject());
                }
            }
        }
        return groups;
    }

    /** The running repair named by repairId, which the requesting user started or works on */
    private static JsonObject runningRepair(Request request) {
        String uId = Store.str(request.user(), "uId");
        JsonObject repair = request.store().require("repairs", "repairId", request.require("repairId", "维修记录为空"), "维修记录不存在");
        if (!"1".equals(Store.str(repair, "isRepairing"))) {
            throw new Refused("维修已结束");
        }
        boolean on = uId.equals(Store.str(repair, "uId"));
        for (JsonElement e : repair.getAsJsonArray("rUserList")) {
            on |= uId.equals(Store.str(e.getAsJsonObject(), "uId"));
        }
        if (!on) {
            throw new Refused("不是您的维修任务");
        }
        return repair;
    }

    private static JsonArray waitingDiseases(Store store, String contractId, String roadId, String pileName) {
        JsonArray list = new JsonArray();
        for (JsonObject disease : store.rows("diseases")) {
            if (contractId.equals(Store.str(disease, "contractId"))
                    && Store.str(disease, "repairId").isEmpty()
                    && (roadId.isEmpty() || roadId.equals(Store.str(disease, "diseaseRoad.roadId")))
                    && (pileName.isEmpty() || pileName.equals(Store.str(disease, "diseasePileNO.pileNOName")))) {
                list.add(disease.deepCopy());
            }
        }
        return list;
    }

    private static JsonObject contract(Request request, String contractId) {
        return request.store().require("contracts", "contractId", contractId, "合同段不存在");
    }

    /** The repair type (dictionary 7) as TypeInfo; refuses a type the contract does not take */
    private static JsonObject requireRepairType(Store store, JsonObject contract, String typeKey) {
        JsonObject type = store.requireType("dictionary", "7", typeKey, "维修类别不存在");
        if (!contract.getAsJsonArray("repairTypes").contains(new JsonPrimitive(typeKey))) {
            throw new Refused("该合同段不承担此类维修");
        }
        return type;
    }
}
