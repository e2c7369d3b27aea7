// Stand-in for the app's backend (not available): log in (dispatch and user login), the app update
// check, and file uploads (images, voice) with image delete.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class UserArea implements Area {
    @Override
    public void register(HighwayServer server) {
        server.route("dispatchUserAuthen", this::dispatchUserAuthen);
        server.route("getUserLogin", this::getUserLogin);
        server.route("updateApp", this::updateApp);
        server.route("upLoadImage", this::upLoadImage);
        server.route("uploadVoice", this::uploadVoice);
        server.route("deleteImage", this::deleteImage);
        server.route("getCorsLoginInfo", this::getCorsLoginInfo);
    }

    /** maID = login name, mapToken = MD5 of the password; answers the project this server stands for */
    private Reply dispatchUserAuthen(Request request) {
        Store store = request.store();
        if (store.checkPassword(request.get("maID"), request.get("mapToken")) == null) {
            throw new Refused("账号或密码错误");
        }
        JsonObject dispatch = new JsonObject();
        dispatch.addProperty("project_url", request.url(""));
        dispatch.addProperty("project_flag", Store.str(store.object("project"), "project_flag"));
        return Reply.ok(dispatch);
    }

    /** userName = login name, passWord = MD5 of the password; answers the UserInfo with a fresh token */
    private Reply getUserLogin(Request request) {
        Store store = request.store();
        JsonObject user = store.checkPassword(request.require("userName", "请输入账号"),
                request.require("passWord", "请输入密码"));
        if (user == null) {
            throw new Refused("账号或密码错误");
        }
        JsonObject info = store.userView(user);
        info.addProperty("token", store.newToken(user));
        return Reply.ok("登录成功", info);
    }

    /** The VersionInfo when this server's version of the app type is newer than the one sent; else no data */
    private Reply updateApp(Request request) {
        JsonObject version = request.store().object("appVersion");
        int versionCode;
        try {
            versionCode = Integer.parseInt(request.get("version"));
        } catch (NumberFormatException e) {
            throw new Refused("版本号错误");
        }
        if (!Store.str(version, "appType").equals(request.get("appType"))
                || version.get("versionCode").getAsInt() <= versionCode) {
            return Reply.ok("已是最新版本", null);
        }
        JsonObject info = version.deepCopy();
        info.remove("appType");
        return Reply.ok("发现新版本", info);
    }

    /** Keeps the "file" parts in order and answers their URLs (PicInfo.imageURL) */
    private Reply upLoadImage(Request request) {
        request.user();
        JsonArray urls = new JsonArray();
        for (Request.Part part : request.files) {
            if ("file".equals(part.name)) {
                urls.add(request.url(request.store().putFile(part.fileName, part.contentType, part.bytes)));
            }
        }
        if (urls.size() == 0) {
            throw new Refused("请选择要上传的图片");
        }
        JsonObject pic = new JsonObject();
        pic.add("imageURL", urls);
        return Reply.ok("上传成功", pic);
    }

    /** Keeps the "file" part and answers its URL with the duration sent (VoiceInfo) */
    private Reply uploadVoice(Request request) {
        request.user();
        for (Request.Part part : request.files) {
            if ("file".equals(part.name)) {
                JsonObject voice = new JsonObject();
                voice.addProperty("voiceURL", request.url(request.store().putFile(part.fileName, part.contentType, part.bytes)));
                voice.addProperty("voiceTime", request.get("voiceTime"));
                return Reply.ok("上传成功", voice);
            }
        }
        throw new Refused("请选择要上传的语音");
    }

    /** Deletes an uploaded image by the URL the upload answered */
    private Reply deleteImage(Request request) {
        if (request.has("token")) {
            request.user();
        }
        if (!request.store().deleteUpload(request.require("imageURL", "图片地址为空"))) {
            throw new Refused("图片不存在");
        }
        return Reply.ok("删除成功", null);
    }

    /** The CORS account (ZHDCorsLoginBean) given to the handheld with this IMEI */
    private Reply getCorsLoginInfo(Request request) {
        request.user();
        JsonObject account = request.store().find("corsAccounts", "imei", request.require("imei", "设备号为空"));
        if (account == null) {
            throw new Refused("该设备未开通CORS账号");
        }
        JsonObject bean = account.deepCopy();
        bean.remove("imei");
        return Reply.ok(bean);
    }
}
