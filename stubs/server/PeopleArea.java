// Stand-in for the app's backend (not available): the people of the organisation, as the person pickers and
// the QR scan of a person's card (its text is the uId) look them up.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;

public class PeopleArea implements Area {
    @Override
    public void register(HighwayServer server) {
        server.route("getUserListWithCondition", this::getUserListWithCondition);
    }

    /**
     * UserInfo list of the departments sent (departmentId one id, or several joined by ","; "0" or empty:
     * everyone); the system sender has no login and is left out
     */
    private Reply getUserListWithCondition(Request request) {
        request.user();
        Store store = request.store();
        String departmentId = request.get("departmentId");
        JsonArray list = new JsonArray();
        for (JsonObject user : store.rows("users")) {
            if (!user.has("account")) {
                continue;
            }
            if (departmentId.isEmpty() || "0".equals(departmentId)
                    || Arrays.asList(departmentId.split(",")).contains(Store.str(user, "departmentId"))) {
                list.add(store.userView(user));
            }
        }
        return Reply.ok(list);
    }
}
