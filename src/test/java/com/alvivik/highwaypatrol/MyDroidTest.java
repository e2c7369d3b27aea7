/*
 * Checks the MyDroid application under Robolectric. Its onCreate must register the instance and
 * set up Fresco, the image loader and the speech SDK. User and dispatch info set on one instance
 * must be read back by a fresh one.
 */
package com.alvivik.highwaypatrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alvivik.highwaypatrol.model.DispatchInfo;
import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.server.ServerIP;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyDroidTest {

    @Test
    public void startsFromTheManifestWithItsLibrariesInitialised() {
        // Robolectric creates the Application the manifest names and runs its onCreate whole
        MyDroid app = (MyDroid) RuntimeEnvironment.getApplication();
        assertSame(app, MyDroid.getsInstance());
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(ImageLoader.getInstance().isInited());
        // The speech SDK must carry the app id that the application passed at start-up.
        assertEquals("YOUR_IFLYTEK_APP_ID", SpeechUtility.getUtility().getParameter("appid"));
    }

    @Test
    public void userAndDispatchInfoOutliveARestart() {
        Gson gson = new Gson();
        MyDroid app = MyDroid.getsInstance();
        // Only the fields read back below are given; Gson leaves the others unset.
        app.setUserInfo(gson.fromJson("{\"uId\":\"7\",\"token\":\"t7\",\"menu\":[{\"moduleId\":\"1\"}]}", UserInfo.class));
        app.setDispatchInfo(gson.fromJson("{\"project_url\":\"http://127.0.0.1:1/p/\",\"project_flag\":\"ggzx\"}", DispatchInfo.class));
        // Setting dispatch info whose flag is ggzx is what makes isGGZX return true.
        assertTrue(ServerIP.isGGZX());

        // a new process reads both back from BaseInfoSharePreference
        MyDroid restarted = new MyDroid();
        // Built directly rather than by Robolectric, so the values below can come only from what
        // setUserInfo and setDispatchInfo stored.
        UserInfo user = restarted.getUserInfo();
        assertEquals("7", user.getuId());
        assertEquals("t7", user.getToken());
        assertEquals("1", user.getMenu().get(0).getModuleId());
        assertEquals("http://127.0.0.1:1/p/", restarted.getDispatchInfo().getProject_url());

        // logging out removes the stored user; clearing the dispatch info only drops the cache
        restarted.setUserInfo(null);
        restarted.setDispatchInfo(null);
        MyDroid again = new MyDroid();
        assertNull(again.getUserInfo());
        assertEquals("ggzx", again.getDispatchInfo().getProject_flag());
    }
}
