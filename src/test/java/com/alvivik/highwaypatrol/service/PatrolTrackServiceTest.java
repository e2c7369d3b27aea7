package com.alvivik.highwaypatrol.service;

import static com.alvivik.highwaypatrol.ui.patrol.PatrolTestSupport.login;
import static com.alvivik.highwaypatrol.ui.patrol.PatrolTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.alvivik.highwaypatrol.logic.patrol.PatrolLogic;
import com.alvivik.highwaypatrol.model.StartCheckingInfo;
import com.alvivik.highwaypatrol.ui.patrol.PatrolTestSupport;
import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.util.KVDBHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Collections;

import server.HighwayServer;

/** The track service drops the first two fixes, uploads the later ones and reports a stop longer than the rest time */
@RunWith(RobolectricTestRunner.class)
public class PatrolTrackServiceTest {
    private HighwayServer server;
    private LocationManager locationManager;
    private long fixTime = 1_700_000_000_000L;

    @Before
    public void setUp() throws Exception {
        server = PatrolTestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(fixTime += 3000);
        // a fix every 3 s: the client asks for one every 2 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void uploadsTheTrackAfterTheFirstTwoFixes() {
        login("zhangwei", "123456");
        PatrolTestSupport.Target target = new PatrolTestSupport.Target();
        new PatrolLogic(target, RuntimeEnvironment.getApplication()).startChecking("0", "2", "", "1", "", "晴", "12",
                Collections.singletonList("1001"), Collections.singletonList("苏M12345"), Collections.singletonList("7"), "G40", "张伟");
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
        ServiceController<PatrolTrackService> service = Robolectric.buildService(PatrolTrackService.class).create().startCommand(0, 1);

        JsonObject check = server.store().find("checks", "checkId", checkId);
        JsonArray track = check.getAsJsonArray("trackList");
        fix(32.3700, 119.8200);
        fix(32.3710, 119.8200);
        fix(32.3720, 119.8200);
        waitFor(() -> track.size() == 1);
        // the car stood 45 s at that point before it moved on
        kvdb.putLong("patrol_pre_upload_timemillis", System.currentTimeMillis() - 45000);
        fix(32.3730, 119.8200);
        waitFor(() -> track.size() == 2 && check.getAsJsonArray("restList").size() == 1);

        assertEquals(32.3720, track.get(0).getAsJsonObject().get("latitude").getAsDouble(), 1e-9);
        assertEquals(32.3730, track.get(1).getAsJsonObject().get("latitude").getAsDouble(), 1e-9);
        JsonObject rest = check.getAsJsonArray("restList").get(0).getAsJsonObject();
        assertEquals(32.3720, rest.get("latitude").getAsDouble(), 1e-9);
        assertEquals(119.8200, rest.get("longitude").getAsDouble(), 1e-9);
        assertTrue(rest.get("duration").getAsLong() >= 45);

        service.destroy();
        fix(32.3740, 119.8200);
        assertEquals(2, track.size());
    }
}
