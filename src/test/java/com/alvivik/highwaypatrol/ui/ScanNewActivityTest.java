/*
 * Opens ScanNewActivity with a type extra for each kind of code, feeds it a scanned text through
 * PatrolTestSupport.scan, and collects the ZxingEvents it posts on the default EventBus. The class
 * signs in and subscribes in setUp, and unsubscribes in tearDown. Type 1 turns a uId into the
 * person with that id, type 2 passes a car number through, and type 8 reads a JSON list of
 * devices. Unknown or mismatched codes end in a toast and post no event.
 */
package com.alvivik.highwaypatrol.ui;

import static com.alvivik.highwaypatrol.LoginSession.signIn;
import static com.alvivik.highwaypatrol.ui.patrol.PatrolTestSupport.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.api.even.ZxingEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The scan turns a person's card (uId), a car's code (its number) or a device code into what its callers expect */
@RunWith(RobolectricTestRunner.class)
public class ScanNewActivityTest {
    @Rule
    public final LoginSession session = new LoginSession("pro_common/");
    /**
     * No thread mode is given, so EventBus calls onZxingEvent on the posting thread.
     */
    private final List<ZxingEvent> events = new ArrayList<>();

    @Subscribe
    public void onZxingEvent(ZxingEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        signIn("zhangwei", "123456");
        // EventBus finds onZxingEvent through its @Subscribe annotation; registration fails for a
        // class without a public subscriber method.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus is process-wide, so without this a finished test's instance would go on
        // receiving events.
        EventBus.getDefault().unregister(this);
    }

    private static Intent scanIntent(String type) {
        return new Intent(RuntimeEnvironment.getApplication(), ScanNewActivity.class).putExtra("type", type);
    }

    @Test
    public void answersThePersonTheCarAndTheDevicesScanned() {
        scan(scanIntent("1"), "1002");
        scan(scanIntent("2"), "苏M12345");
        // Two devices, checked below by the list size and by the second id, 8.
        scan(scanIntent("8"), "[{\"id\":7,\"nodename\":\"前向摄像头\"},{\"id\":8,\"nodename\":\"后向摄像头\"}]");

        assertEquals(3, events.size());
        assertEquals("1", events.get(0).getType());
        assertEquals("1002", events.get(0).getUserInfo().getuId());
        assertEquals("李娜", events.get(0).getUserInfo().getUserName());
        assertEquals("苏M12345", events.get(1).getCarNo());
        assertEquals(2, events.get(2).getVideoInfos().size());
        assertEquals(8, events.get(2).getVideoInfos().get(1).getId());
    }

    @Test
    public void answersNothingForAnUnknownPersonOrAForeignDeviceCode() {
        // 4711 is not a known uId, so a toast comes instead of an event.
        scan(scanIntent("1"), "4711");
        assertEquals("未找到该人员", ShadowToast.getTextOfLatestToast());
        // A plain uId where type 8 expects the JSON device list is refused.
        scan(scanIntent("8"), "1002");
        assertEquals("无法识别的设备二维码", ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());
    }
}
