/*
 * A JDK HttpServer on a free local port answers every path with JSON: the path "refused" gets code
 * "2" with an error desc, and any other path gets code "1" with data "c1". Logic, a BaseLogic
 * subclass, builds a Retrofit Api for a base URL. Its sendRequest delivers each outcome to the
 * target's onResponse as a Message whose what is the request id. ScreenActivity keeps copies of
 * those messages, and await idles the main looper until they arrive. The tests then check which
 * messages checkResponse accepts and when it shows a toast.
 */
package com.android.baseline.framework.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.android.baseline.framework.logic.BaseLogic;
import com.android.baseline.framework.logic.InfoResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** Server answers reach the screen's onResponse; checkResponse tells which of them a screen may use. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckResponseTest {
    private HttpServer server;
    private ScreenActivity screen;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port; the tests read the chosen one back with
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The path without its leading slash selects the answer, so "/refused" gives "refused"
            // and any other path gets the code "1" body.
            String name = exchange.getRequestURI().getPath().substring(1);
            String json = name.equals("refused")
                    ? "{\"code\":\"2\",\"desc\":\"密码错误\",\"data\":null}"
                    : "{\"code\":\"1\",\"desc\":\"该合同正在巡查中\",\"data\":\"c1\"}";
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        // A fresh screen is built before every test, so its responses list starts empty and await
        // can count from 1.
        screen = Robolectric.buildActivity(ScreenActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void failuresReachOnResponseAndAreRejected() throws Exception {
        Logic logic = new Logic(screen, screen, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // The id 7 passed here comes back as the Message's what, which is how a screen tells its
        // requests apart.
        logic.sendRequest(logic.api.call("refused"), 7);
        Message refused = await(1);
        assertEquals(7, refused.what);
        assertFalse(screen.checkResponse(refused));
        // A refused answer shows the server's desc as a toast when checkResponse is given only the
        // message.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        int closedPort;
        // Binding a socket to port 0 and closing it yields a local port that is expected to have
        // no listener, so the request fails to connect.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        Logic unreachable = new Logic(screen, screen, "http://127.0.0.1:" + closedPort + "/");
        unreachable.sendRequest(unreachable.api.call("anything"), 8);
        Message failed = await(2);
        assertEquals(8, failed.what);
        // A connection failure reaches onResponse as an InfoResult with the FAILURE code, not as
        // an exception.
        assertEquals(InfoResult.FAILURE, ((InfoResult<?>) failed.obj).getCode());
        ShadowToast.reset();
        // The toast is reset first, so the null check proves that passing false suppresses the
        // failure toast.
        assertFalse(screen.checkResponse(failed, false));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void answerWithNoticeIsAccepted() throws Exception {
        // startChecking's handler must see code "1" (contract already under patrol)
        Logic logic = new Logic(screen, screen, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        logic.sendRequest(logic.api.call("getStartChecking"), 9);
        Message msg = await(1);
        // Code "1" is accepted despite carrying a notice in desc, and its data passes through
        // unchanged.
        assertTrue(screen.checkResponse(msg));
        assertEquals("1", ((InfoResult<?>) msg.obj).getCode());
        assertEquals("c1", ((InfoResult<?>) msg.obj).getData());
    }

    private Message await(int count) throws InterruptedException {
        // Up to 200 rounds of about 25 ms, roughly 5 s, with the main looper idled each round
        // because responses are delivered there. The exact-count assert then also fails on an
        // extra response, and count is 1-based.
        for (int i = 0; i < 200 && screen.responses.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(count, screen.responses.size());
        return screen.responses.get(count - 1);
    }

    interface Api {
        /**
         * The path is relative, so a base URL ending in "/" plus name "refused" requests
         * "/refused".
         */
        @GET("{name}")
        Call<InfoResult<String>> call(@Path("name") String name);
    }

    static class Logic extends BaseLogic {
        final Api api;

        Logic(Object target, Context context, String baseUrl) {
            super(target, context);
            api = createApi(baseUrl, Api.class);
        }
    }

    /**
     * The class is public and static so Robolectric can instantiate it as an activity without an
     * outer instance.
     */
    public static class ScreenActivity extends BasicActivity {
        final List<Message> responses = new ArrayList<>();

        @Override
        public void onResponse(Message msg) {
            super.onResponse(msg);
            // super runs first so BasicActivity still handles the message. Message.obtain(msg)
            // keeps a copy with the same what and obj, so the record does not depend on the
            // original, which the framework may recycle once it is dispatched.
            responses.add(Message.obtain(msg));
        }
    }
}
