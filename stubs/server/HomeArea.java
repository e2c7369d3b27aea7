// Stand-in for the app's backend (not available): the home screen (banners, whether a status check or a
// repair of the user is still running; the running patrol is PatrolArea's getCheckingTrack) and the
// personal centre (profile, password, push switches, log out).
//
// The running status check and repair are read from the tables the status-check and repair areas keep, with
// the conventions of PatrolArea's "checks": a row of "statusChecks" (CheckInfo fields) runs while its
// "isChecking" is "1", a row of "repairs" (RepairInfo fields) while its "isRepairing" is "1"; either belongs to
// the user whose uId it holds under "uId" or who is on its "cUserList" / "rUserList". With no such row the
// answers say "not running".
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class HomeArea implements Area {
    @Override
    public void register(HighwayServer server) {
        server.route("getHomeBanner", this::getHomeBanner);
        server.route("getCheckingStatus", this::getCheckingStatus);
        server.route("getContinueRepair", this::getContinueRepair);
        server.route("perfectInformation", this::perfectInformation);
        server.route("changePasswd", this::changePasswd);
        server.route("updatePushStatus", this::updatePushStatus);
        server.route("exitAccount", this::exitAccount);
    }

    /** The banners of the data file (HomeBannerInfo list) */
    private Reply getHomeBanner(Request request) {
        request.user();
        return Reply.ok(request.store().table("banners"));
    }

    /** CheckingResult: the user's running status check with its contract, or isChecking "0" */
    private Reply getCheckingStatus(Request request) {
        JsonObject result = new JsonObject();
        JsonObject check = runningOf(request, "statusChecks", "isChecking", "cUserList");
        result.addProperty("isChecking", check == null ? "0" : "1");
        if (check != null) {
            result.add("check", check.deepCopy());
            result.add("contract", check.has("contract") ? check.get("contract").deepCopy() : null);
        }
        return Reply.ok(result);
    }

    /** RepairContinueResult: the user's unfinished repair, or isRepairing "0" */
    private Reply getContinueRepair(Request request) {
        JsonObject result = new JsonObject();
        JsonObject repair = runningOf(request, "repairs", "isRepairing", "rUserList");
        result.addProperty("isRepairing", repair == null ? "0" : "1");
        if (repair != null) {
            result.add("repair", repair.deepCopy());
        }
        return Reply.ok(result);
    }

    /** The row of the table whose flag is "1" and which the requesting user started or is listed on, or null */
    private static JsonObject runningOf(Request request, String table, String flag, String userList) {
        String uId = Store.str(request.user(), "uId");
        for (JsonObject row : request.store().rows(table)) {
            if (!"1".equals(Store.str(row, flag))) {
                continue;
            }
            if (uId.equals(Store.str(row, "uId"))) {
                return row;
            }
            JsonElement users = row.get(userList);
            if (users != null && users.isJsonArray()) {
                for (JsonElement user : users.getAsJsonArray()) {
                    if (uId.equals(Store.str(user.getAsJsonObject(), "uId"))) {
                        return row;
                    }
                }
            }
        }
        return null;
    }

    /** Saves name, mobile and WeChat; the avatar only when a new one was uploaded (headURL not empty) */
    private Reply perfectInformation(Request request) {
        JsonObject user = request.user();
        String mobile = request.get("mobile");
        if (!mobile.isEmpty() && !mobile.matches("1[3-9]\\d{9}")) {
            throw new Refused("手机号格式不正确");
        }
        if (request.has("headURL")) {
            user.addProperty("headURL", request.get("headURL"));
        }
        user.addProperty("userName", request.require("userName", "请输入姓名"));
        user.addProperty("mobile", mobile);
        user.addProperty("wechat", request.get("wechat"));
        return Reply.ok("保存成功", request.store().userView(user));
    }

    /** oldPwd and newPwd are MD5 texts; the old one must be the stored password */
    private Reply changePasswd(Request request) {
        JsonObject user = request.user();
        if (!Store.str(user, "password").equalsIgnoreCase(request.require("oldPwd", "请输入原密码"))) {
            throw new Refused("原密码不正确");
        }
        user.addProperty("password", request.require("newPwd", "请输入新密码").toLowerCase());
        return Reply.ok("密码修改成功", null);
    }

    /** Stores the three push switches ("1" on, "0" off) */
    private Reply updatePushStatus(Request request) {
        JsonObject user = request.user();
        for (String key : new String[]{"maintainPush", "unrepairedPush", "aMessagePush"}) {
            String value = request.get(key);
            if (!value.equals("0") && !value.equals("1")) {
                throw new Refused("推送设置有误");
            }
            user.addProperty(key, value);
        }
        return Reply.ok("设置成功", null);
    }

    /** Ends the session of the token sent */
    private Reply exitAccount(Request request) {
        request.user();
        request.store().dropToken(request.get("token"));
        return Reply.ok("退出成功", null);
    }
}
