/*
 * Builds user requests on highwayApi and sends each one with its R.id code through the base
 * class's sendRequest; results come back through onResult under the same code. Login stores the
 * returned user. The upload, delete and CORS calls read uId and token from that stored user, so
 * they need a login first. Uploads are multipart, with text parts for fields and one part per
 * file.
 */
package com.alvivik.highwaypatrol.logic.user;

import android.content.Context;

import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.basic.DispatchMyBaseLogic;
import com.alvivik.highwaypatrol.model.UserInfo;
import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.util.APKUtil;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 用户：登录、图片与语音上传、删除图片、CORS 登录信息
 */
public class UserLogic extends DispatchMyBaseLogic {

    public UserLogic(Object target, Context context) {
        super(target, context);
    }

    /**
     * 登录，密码以 MD5 摘要发送；成功后保存返回的用户信息
     */
    public void getUserLogin(String userName, String passWord) {
        // The request carries APKUtil.md5 of the password, not the password itself.
        sendRequest(highwayApi.getUserLogin(userName, APKUtil.md5(passWord)), R.id.userlogin);
    }

    /**
     * 上传图片，每个文件一个 "file" 部分，返回的地址与文件顺序一致
     */
    public void upLoadImage(List<String> localFilePaths) {
        UserInfo userInfo = MyDroid.getsInstance().getUserInfo();
        List<MultipartBody.Part> files = new ArrayList<>();
        // One part is added per path, in list order. An empty list still sends the request, with
        // no file parts.
        for (String path : localFilePaths) {
            files.add(filePart(path));
        }
        sendRequest(highwayApi.upLoadImage(text(userInfo.getuId()), text(userInfo.getToken()), files), R.id.uploadimage);
    }

    /**
     * 删除已上传的图片
     */
    public void deleteImage(String imageURL) {
        Map<String, String> map = new HashMap<>();
        map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        map.put("imageURL", imageURL);
        sendRequest(highwayApi.deleteImage(map), R.id.deleteImage);
    }

    /**
     * 上传语音，voiceTime 为时长（秒）
     */
    public void uploadVoice(String localAudioPath, String voiceTime) {
        UserInfo userInfo = MyDroid.getsInstance().getUserInfo();
        sendRequest(highwayApi.uploadVoice(text(userInfo.getuId()), text(userInfo.getToken()), text(voiceTime),
                filePart(localAudioPath)), R.id.uploadVoice);
    }

    /**
     * 取本机的 CORS 差分服务登录信息
     */
    public void getCorsLoginInfo(String imei) {
        Map<String, String> map = new HashMap<>();
        map.put("uId", MyDroid.getsInstance().getUserInfo().getuId());
        map.put("token", MyDroid.getsInstance().getUserInfo().getToken());
        map.put("imei", imei);
        sendRequest(highwayApi.getCorsLoginInfo(map), R.id.get_cors_login_info);
    }

    @Override
    protected void onResult(int what, InfoResult result) {
        // Only a SUCCESS code with UserInfo data replaces the stored user. super.onResult runs
        // afterwards in every case, so listeners of a successful login already see the new user.
        if (what == R.id.userlogin && InfoResult.SUCCESS.equals(result.getCode())
                && result.getData() instanceof UserInfo) {
            MyDroid.getsInstance().setUserInfo((UserInfo) result.getData());
        }
        super.onResult(what, result);
    }

    private static RequestBody text(String value) {
        // A null value gives a null part instead of an empty text body.
        return value == null ? null : RequestBody.create(MediaType.parse("text/plain"), value);
    }

    private static MultipartBody.Part filePart(String path) {
        File file = new File(path);
        // The type comes from the file extension: for example, photo.jpg gives image/jpeg. An
        // unknown extension falls back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody body = RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file);
        // Every part uses the form name "file" and keeps the file's own name.
        return MultipartBody.Part.createFormData("file", file.getName(), body);
    }
}
