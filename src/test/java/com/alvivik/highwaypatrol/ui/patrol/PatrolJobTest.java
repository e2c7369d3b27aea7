package com.alvivik.highwaypatrol.ui.patrol;

import static com.alvivik.highwaypatrol.ui.patrol.PatrolTestSupport.click;
import static com.alvivik.highwaypatrol.ui.patrol.PatrolTestSupport.login;
import static com.alvivik.highwaypatrol.ui.patrol.PatrolTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.constants.Constants;
import com.alvivik.highwaypatrol.logic.check.CheckLogic;
import com.alvivik.highwaypatrol.logic.check.ProblemLogic;
import com.alvivik.highwaypatrol.logic.patrol.PatrolLogic;
import com.alvivik.highwaypatrol.model.StartCheckingInfo;
import com.alvivik.highwaypatrol.service.PatrolTrackService;
import com.alvivik.highwaypatrol.ui.check.activity.CheckResultActivity;
import com.alvivik.highwaypatrol.ui.home.HomeActivity;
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

/**
 * J5 from a real login to the results screen. Until PatrolEntryActivity and TrajectoryActivity join the build
 * (they wait for other issues' screens), their calls are made with the same logics and stored values they use.
 */
@RunWith(RobolectricTestRunner.class)
public class PatrolJobTest {
    private HighwayServer server;
    private LocationManager locationManager;
    private final PatrolTestSupport.Target target = new PatrolTestSupport.Target();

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

    /** A GPS fix 3 s after the last one (the client asks for one every 2 s) */
    private void fix(double latitude, double longitude) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private InfoResult<?> answer() {
        waitFor(() -> target.msg != null);
        InfoResult<?> result = (InfoResult<?>) target.msg.obj;
        target.msg = null;
        return result;
    }

    @Test
    public void j5_patrolsFromLoginToTheResults() {
        login("zhangwei", "123456");
        Context app = RuntimeEnvironment.getApplication();
        // PatrolEntryActivity: start on the second contract, then its stored tracking values
        new PatrolLogic(target, app).startChecking("0", "2", "", "1", "", "晴", "12",
                Collections.singletonList("1001"), Collections.singletonList("苏M12345"), Collections.singletonList("7"), "G2", "张伟");
        String checkId = ((StartCheckingInfo) answer().getData()).getCheckId();
        KVDBHelper kvdb = new KVDBHelper();
        kvdb.putInteger("patrol_rest_time", 30);
        kvdb.putLong("patrol_pre_upload_timemillis", 0L);
        kvdb.putDouble("patrol_pre_location_latitude", 0.0);
        kvdb.putDouble("patrol_pre_location_longitude", 0.0);
        // TrajectoryActivity: the check id, then the track service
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
        assertTrue(rest.get("duration").getAsLong() >= 45);

        // FindStateActivity reports a problem on the way
        new ProblemLogic(target, app).submitProblem(checkId, "21", "[]", "护栏损坏", "2", "", "",
                "119.8200", "32.3730", "K10+200", "", "1");
        assertEquals("0", answer().getCode());

        // TrajectoryActivity ends the check, stops the service and opens the results as a patrol (jump type 1)
        new CheckLogic(target, app).endChecking(checkId);
        assertEquals("0", answer().getCode());
        service.destroy();
        fix(32.3740, 119.8200);
        assertEquals(2, track.size());

        Intent results = new Intent(app, CheckResultActivity.class).putExtra("checkId", checkId)
                .putExtra(Constants.JUMP_TYPE_INTENT_TAG, Constants.TRAJECTORY_CHECK);
        CheckResultActivity activity = Robolectric.buildActivity(CheckResultActivity.class, results).setup().get();
        TextView counts = activity.findViewById(R.id.tv_find_damage);
        waitFor(() -> counts.getText().length() > 0);
        assertEquals("共发现0处病害，1处问题记录", counts.getText().toString());
        assertEquals("本轮巡查结束", ((TextView) activity.findViewById(R.id.result_tv)).getText().toString());
        RecyclerView rows = activity.findViewById(R.id.rv);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        click(rows.getChildAt(1).findViewById(R.id.root_view));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PatrolFinishProblemActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("HT-2024-002", detail.getStringExtra("contractNo"));

        click(activity.findViewById(R.id.tv_submit));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
