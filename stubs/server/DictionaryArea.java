// Stand-in for the app's backend (not available): dictionaries (types 1-18, disease parts and types)
// and the contracts under management, which nearly every screen asks for.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DictionaryArea implements Area {
    @Override
    public void register(HighwayServer server) {
        server.route("getDictionaryTypeList", request -> Reply.ok(types(request, "dictionary")));
        server.route("getDiseasedictionaryList", request -> Reply.ok(types(request, "diseaseDictionary")));
        server.route("getContractList", this::getContractList);
    }

    /** The TypeInfo list of the dictionary group named by typeId ("BHBW" = disease parts, a part key = its types) */
    private static JsonArray types(Request request, String dictionary) {
        request.user();
        String typeId = request.require("typeId", "字典类型为空");
        JsonArray list = new JsonArray();
        JsonElement group = request.store().object(dictionary).get(typeId);
        if (group != null) {
            for (JsonElement e : group.getAsJsonArray()) {
                JsonObject type = e.getAsJsonObject().deepCopy();
                type.addProperty("typeId", typeId);
                list.add(type);
            }
        }
        return list;
    }

    /**
     * ContractListInfo: the contracts under patrol (isPatrol "1") or open to a repair type (isRepair = its
     * key), all when neither is sent; checkNO is the next number of a patrol (extraNOType "1") or a status
     * check ("3") for today.
     */
    private Reply getContractList(Request request) {
        request.user();
        Store store = request.store();
        final String isPatrol = request.get("isPatrol");
        final String isRepair = request.get("isRepair");
        List<JsonObject> contracts = store.filter("contracts", row ->
                (!"1".equals(isPatrol) || "1".equals(Store.str(row, "isPatrol")))
                        && (isRepair.isEmpty() || row.getAsJsonArray("repairTypes").contains(new JsonPrimitive(isRepair))));
        JsonObject result = new JsonObject();
        result.add("contractList", Store.page(contracts, request));
        result.addProperty("checkNO", nextCheckNO(store, request.get("extraNOType")));
        return Reply.ok(result);
    }

    /** XC/ZK + yyyyMMdd + a 3-digit sequence over the checks stored today ("checks" and "statusChecks") */
    static String nextCheckNO(Store store, String extraNOType) {
        String prefix;
        if ("1".equals(extraNOType)) {
            prefix = "XC";
        } else if ("3".equals(extraNOType)) {
            prefix = "ZK";
        } else {
            return "";
        }
        prefix += new SimpleDateFormat("yyyyMMdd").format(new Date());
        int count = 0;
        for (String table : new String[]{"checks", "statusChecks"}) {
            for (JsonObject row : store.rows(table)) {
                if (Store.str(row, "checkNO").startsWith(prefix)) {
                    count++;
                }
            }
        }
        return prefix + String.format("%03d", count + 1);
    }
}
