package server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Logs in over HTTP and uploads a file (until LoginActivity joins the build) */
public class HighwayServerTest {
    private final HighwayServer server = new HighwayServer();
    private final OkHttpClient client = new OkHttpClient();
    private String base;

    @Before
    public void setUp() throws Exception {
        base = server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject post(String route, RequestBody body) throws Exception {
        try (Response response = client.newCall(new Request.Builder().url(base + "pro_common/" + route).post(body).build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    @Test
    public void logsInAndUploads() throws Exception {
        JsonObject refused = post("getUserLogin", new FormBody.Builder()
                .add("userName", "zhangwei").add("passWord", "08671ec9aee17954e7ccce8a83d9fda0").build());
        assertEquals("2", refused.get("code").getAsString());

        JsonObject dispatch = post("dispatchUserAuthen", new FormBody.Builder()
                .add("maID", "zhangwei").add("mapToken", "e10adc3949ba59abbe56e057f20f883e").build());
        assertEquals(base, dispatch.getAsJsonObject("data").get("project_url").getAsString());

        JsonObject user = post("getUserLogin", new FormBody.Builder()
                .add("userName", "zhangwei").add("passWord", "e10adc3949ba59abbe56e057f20f883e").build())
                .getAsJsonObject("data");
        assertEquals(11, user.getAsJsonArray("menu").size());
        String token = user.get("token").getAsString();

        byte[] photo = {1, 2, 3, 4};
        JsonObject pic = post("upLoadImage", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("uId", "1001").addFormDataPart("token", token)
                .addFormDataPart("file", "a.jpg", RequestBody.create(MediaType.get("image/jpeg"), photo)).build());
        String url = pic.getAsJsonObject("data").getAsJsonArray("imageURL").get(0).getAsString();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(photo, response.body().bytes());
        }

        JsonObject stale = post("getDictionaryTypeList", new FormBody.Builder()
                .add("uId", "1001").add("token", "x").add("typeId", "5").build());
        assertEquals("登录已失效，请重新登录", stale.get("desc").getAsString());
    }
}
