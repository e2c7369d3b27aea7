package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Live monitoring: the cars of a contract's running checks, each with its crew, its devices' video
 * channels and its last uploaded position (PatrolArea's checks and their trackList).
 */
public class MonitorArea implements Area {

    @Override
    public void register(HighwayServer server) {
        server.route("monitorInfoWithRecentContract", this::monitorInfoWithRecentContract);
        server.route("monitorInfoWithContract", this::monitorInfoWithContract);
    }

    /** PatrolMonitorInfo: the contract of the user's latest check (else the first contract) and its cars */
    private Reply monitorInfoWithRecentContract(Request request) {
        JsonObject user = request.user();
        Store store = request.store();
        JsonObject contract = null;
        for (JsonObject check : store.rows("checks")) {
            if (Store.str(user, "uId").equals(Store.str(check, "uId"))) {
                contract = check.getAsJsonObject("contract");
            }
        }
        if (contract == null) {
            List<JsonObject> contracts = store.rows("contracts");
            if (contracts.isEmpty()) {
                throw new Refused("暂无合同");
            }
            contract = contracts.get(0);
        }
        JsonObject info = new JsonObject();
        info.add("contract", contract.deepCopy());
        info.add("result", cars(store, Store.str(contract, "contractId")));
        return Reply.ok(info);
    }

    /** List of MonitorCarsInfo of the contract */
    private Reply monitorInfoWithContract(Request request) {
        request.user();
        return Reply.ok(cars(request.store(), request.require("contractId", "请选择合同")));
    }

    private static JsonArray cars(Store store, String contractId) {
        JsonArray cars = new JsonArray();
        for (JsonObject check : store.rows("checks")) {
            if (!"1".equals(Store.str(check, "isChecking")) || !contractId.equals(Store.str(check, "contract.contractId"))) {
                continue;
            }
            JsonObject car = new JsonObject();
            car.addProperty("carType", Store.str(check, "checkType.typeValue"));
            JsonArray crew = check.getAsJsonArray("cUserList");
            if (crew != null && crew.size() > 0) {
                car.addProperty("userName", Store.str(crew.get(0).getAsJsonObject(), "userName"));
                car.addProperty("headURL", Store.str(crew.get(0).getAsJsonObject(), "headURL"));
                car.add("userInCarList", crew.deepCopy());
            }
            JsonArray track = check.getAsJsonArray("trackList");
            // the map's marker taps read every car's position: a car that has sent none yet is not on the map
            if (track == null || track.size() == 0) {
                continue;
            }
            car.add("location", track.get(track.size() - 1).deepCopy());
            car.add("carNOList", check.has("carNOList") ? check.get("carNOList").deepCopy() : new JsonArray());
            JsonArray videos = new JsonArray();
            if (check.has("deviceIdList")) {
                for (JsonElement id : check.getAsJsonArray("deviceIdList")) {
                    JsonObject video = store.find("videos", "id", id.getAsString());
                    if (video != null) {
                        videos.add(video.deepCopy());
                    }
                }
            }
            car.add("videoShowList", videos);
            cars.add(car);
        }
        return cars;
    }
}
