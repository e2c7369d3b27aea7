/*
 * Runs PatrolTrackService with the device model set to iHand20, a fixed IMEI and only the GPS
 * provider on. A patrol is started through PatrolLogic, the keys the service reads are put into
 * KVDBHelper, and then the service is started. Its CORS logins show up as started-service intents,
 * each fed to a real CDWFNetGprsService whose broadcast results are counted to pace the retries.
 * The main looper's clock is moved by hand so the 5 s retry delay can be checked from both sides.
 * Last, simulated GPS locations go through the LocationManager shadow and the upload is read from
 * the local server's store.
 */
package com.alvivik.highwaypatrol.service;

import static com.alvivik.highwaypatrol.LoginSession.signIn;
import static com.alvivik.highwaypatrol.LoginSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.location.zhd.DiffDataBroadcastReceiver;
import com.alvivik.highwaypatrol.logic.patrol.PatrolLogic;
import com.alvivik.highwaypatrol.model.StartCheckingInfo;
import com.alvivik.highwaypatrol.ui.patrol.PatrolTestSupport;
import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.util.KVDBHelper;
import com.google.gson.JsonArray;
import com.meldara.zhdcorsnet.CDWFNetGprsService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.Collections;

/**
 * On a ZHD handheld the track service logs into ZHD CORS with the account the server keeps for its IMEI; the
 * CORS server refuses, so the service keeps AMap's fixes, retries twice 5 s apart and then gives CORS up.
 */
@RunWith(RobolectricTestRunner.class)
public class PatrolTrackServiceCorsTest {
    /**
     * Provides session.server, whose store holds the check that is read at the end.
     */
    @Rule
    public final LoginSession session = new LoginSession("pro_common/");
    private Application app;
    private LocationManager locationManager;
    /**
     * Location timestamps start here and grow by 3000 ms for each location, so successive
     * locations are 3 s apart in wall time as well as on the looper clock.
     */
    private long fixTime = 1_700_000_000_000L;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowBuild.setModel("iHand20");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // The IMEI by which the server's CORS account is chosen; the domain and user name asserted
        // later come from that account.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("867530900000001");
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With network off, GPS is the only enabled provider and the one that fix() reports on.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    /** The next start of CDWFNetGprsService after the looper's clock ran the given milliseconds, or null */
    private Intent corsStartAfter(long millis) {
        // Runs delayed main-thread work that falls due within millis, then takes the next started
        // service. Any start must be CDWFNetGprsService, and null means nothing was started. With
        // millis 0, only work that is already due runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) {
            assertEquals(CDWFNetGprsService.class.getName(), started.getComponent().getClassName());
        }
        return started;
    }

    /** Waits until CDWFNetGprsService has broadcast its count-th login result and it was handled */
    private void awaitResult(int count) {
        // count counts every ACTION_SENDRESULT broadcast since the test began, so callers pass the
        // running total (1, 2, 3), not a count per retry. The idle afterwards lets main-looper
        // receivers handle the result.
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> CDWFNetGprsService.ACTION_SENDRESULT.equals(i.getAction())).count() >= count);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        // Moves the location time and the looper clock on by 3 s before elapsed realtime is read,
        // so each location is newer than the last on both clocks. Reading elapsedRealtimeNanos
        // before idleFor would stamp it with the old time.
        location.setTime(fixTime += 3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refusedCorsLoginFallsBackToAMapRetriesTwiceThenGivesUp() throws Exception {
        signIn("zhangwei", "123456");
        PatrolTestSupport.Target target = new PatrolTestSupport.Target();
        new PatrolLogic(target, app).startChecking("0", "2", "", "1", "", "晴", "12",
                Collections.singletonList("1001"), Collections.singletonList("苏M12345"),
                Collections.singletonList("7"), "G40", "张伟");
        // target.msg is set once the start reply arrives; its data carries the check id the server
        // gave the patrol.
        waitFor(() -> target.msg != null);
        @SuppressWarnings("unchecked")
        String checkId = ((InfoResult<StartCheckingInfo>) target.msg.obj).getData().getCheckId();
        // what PatrolEntryActivity and TrajectoryActivity store before the service starts
        KVDBHelper kvdb = new KVDBHelper();
        kvdb.putInteger("patrol_rest_time", 30);
        kvdb.putLong("patrol_pre_upload_timemillis", 0L);
        kvdb.putDouble("patrol_pre_location_latitude", 0.0);
        kvdb.putDouble("patrol_pre_location_longitude", 0.0);
        kvdb.putString("patrol_check_id", checkId);
        // Flags 0 and start id 1, as for a first start.
        ServiceController<PatrolTrackService> service =
                Robolectric.buildService(PatrolTrackService.class).create().startCommand(0, 1);

        // The CORS start comes after the service's work off the main thread, so wait until it is
        // queued, then take it with corsStartAfter(0).
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent start = corsStartAfter(0);
        assertEquals("cors.example", start.getStringExtra(CDWFNetGprsService.TAG_CDWF_DOMIAN_NAME));
        assertEquals("zhd0001", start.getStringExtra(CDWFNetGprsService.TAG_CDWF_USER_NAME));
        ServiceController<CDWFNetGprsService> cors =
                Robolectric.buildService(CDWFNetGprsService.class, start).create().startCommand(0, 1);
        // each refusal brings a new login 5 s later, twice
        for (int retry = 2; retry <= 3; retry++) {
            awaitResult(retry - 1);
            // 4900 then 100 more brackets the 5 s delay: an earlier login fails this null check, a
            // later one makes again null below.
            assertNull(corsStartAfter(4900));
            Intent again = corsStartAfter(100);
            assertEquals("cors.example", again.getStringExtra(CDWFNetGprsService.TAG_CDWF_DOMIAN_NAME));
            // The retry goes to the same CDWFNetGprsService instance with the next start id, as
            // Android does for a service that is already running.
            cors.withIntent(again).startCommand(0, retry);
        }
        // the third refusal gives CORS up: no more logins, the service stopped, nothing listens for results
        awaitResult(3);
        // 12 s is more than two retry delays, so a fourth login would have shown up here.
        assertNull(corsStartAfter(12000));
        assertEquals(CDWFNetGprsService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Zero means the service unregistered its DiffDataBroadcastReceiver when it gave up.
        assertEquals(0, shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.getBroadcastReceiver() instanceof DiffDataBroadcastReceiver).count());
        cors.destroy();

        // AMap's fixes make the track: the first two are dropped, the third is uploaded
        JsonArray track = session.server.store().find("checks", "checkId", checkId).getAsJsonArray("trackList");
        // Latitudes 0.001 degree apart, about 111 m, each location 3 s after the last.
        fix(32.3700, 119.8200);
        fix(32.3710, 119.8200);
        fix(32.3720, 119.8200);
        waitFor(() -> track.size() == 1);
        // The one uploaded point has the third location's latitude, so it is the third location
        // and not one of the first two.
        assertEquals(32.3720, track.get(0).getAsJsonObject().get("latitude").getAsDouble(), 1e-9);
        service.destroy();
    }
}
