/*
 * Checks that logic calls reach the server named as the dispatch info's project_url, and that a
 * null form value is left out of the request rather than sent. The test object itself is the logic
 * classes' reply target: onResponse files each Message's InfoResult under its what, and await
 * pumps the main looper until the matching reply is there. The login runs first and its stored
 * user is checked before the location upload is made.
 */
package com.alvivik.highwaypatrol.basic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.logic.check.CheckLogic;
import com.alvivik.highwaypatrol.logic.user.UserLogic;
import com.alvivik.highwaypatrol.model.DispatchInfo;
import com.android.baseline.framework.logic.InfoResult;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import server.HighwayServer;

@RunWith(RobolectricTestRunner.class)
public class DispatchMyBaseLogicTest {
    /**
     * Started in the test, which gets its base URL from start(), and stopped after every test in
     * tearDown.
     */
    private final HighwayServer server = new HighwayServer();
    private final Map<Integer, InfoResult> replies = new HashMap<>();

    /**
     * Replies are keyed by msg.what, so a second reply with the same what replaces the first.
     */
    public void onResponse(Message msg) {
        replies.put(msg.what, (InfoResult) msg.obj);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void nullMapValuesAreLeftOutAndTheCallGoesToTheDispatchedServer() throws Exception {
        String base = server.start();
        Context context = RuntimeEnvironment.getApplication();
        // Points the app at the local server by parsing dispatch info JSON that sets only
        // project_url to the started server's base URL.
        MyDroid.getsInstance().setDispatchInfo(new Gson().fromJson("{\"project_url\":\"" + base + "\"}", DispatchInfo.class));

        new UserLogic(this, context).getUserLogin("zhangwei", "123456");
        assertEquals("0", await(R.id.userlogin).getCode());
        assertEquals("1001", MyDroid.getsInstance().getUserInfo().getuId());

        // the check id goes into the map as null: the server, not Retrofit, answers
        new CheckLogic(this, context).uploadUserLocation(null, "119.8", "32.3", null, null, "2");
        // The server's own message for an empty check id shows the request arrived with that field
        // absent.
        assertEquals("巡查编号为空", await(R.id.uploadUserLocation).getDesc());
    }

    /**
     * Polls up to 500 times, idling the main looper and then sleeping 10 ms, so about 5 s at most.
     * If the reply never comes it returns null, and the caller's getCode() or getDesc() then
     * throws.
     */
    private InfoResult await(int what) throws InterruptedException {
        for (int i = 0; i < 500 && !replies.containsKey(what); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return replies.get(what);
    }
}
