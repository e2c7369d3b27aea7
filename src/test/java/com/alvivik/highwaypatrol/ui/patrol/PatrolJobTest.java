/*
 * Runs an area patrol end to end against the test server's store. zhangwei picks the second
 * contract, a patrol type and a scanned person, car and device, and the new check is read back
 * from the checks rows. The track service is then driven by hand while simulated GPS fixes arrive
 * through the shadow LocationManager, giving track points and a rest. Findings, a dispatch
 * message, the end of the patrol and the results screen follow in that order, each waiting on the
 * store or screen effect of the step before. A second test seeds a check through the logic classes
 * and works its findings list from the home screen.
 */
package com.alvivik.highwaypatrol.ui.patrol;

import static com.alvivik.highwaypatrol.LoginSession.menuItem;
import static com.alvivik.highwaypatrol.LoginSession.press;
import static com.alvivik.highwaypatrol.LoginSession.signIn;
import static com.alvivik.highwaypatrol.LoginSession.start;
import static com.alvivik.highwaypatrol.LoginSession.tap;
import static com.alvivik.highwaypatrol.LoginSession.waitFor;
import static com.alvivik.highwaypatrol.ui.patrol.PatrolTestSupport.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.constants.Constants;
import com.alvivik.highwaypatrol.logic.check.DiseaseLogic;
import com.alvivik.highwaypatrol.logic.check.ProblemLogic;
import com.alvivik.highwaypatrol.logic.patrol.PatrolLogic;
import com.alvivik.highwaypatrol.model.StartCheckingInfo;
import com.alvivik.highwaypatrol.service.PatrolTrackService;
import com.alvivik.highwaypatrol.ui.check.activity.CheckResultActivity;
import com.alvivik.highwaypatrol.ui.check.activity.FindStateActivity;
import com.alvivik.highwaypatrol.ui.check.activity.TrajectoryActivity;
import com.alvivik.highwaypatrol.ui.home.HomeActivity;
import com.amap.api.maps.MapView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** Area patrol from a real login: entry, track with location fixes, findings, message to dispatch, end and results */
@RunWith(RobolectricTestRunner.class)
public class PatrolJobTest {
    @Rule
    public final LoginSession session = new LoginSession("pro_common/");
    /**
     * Shared between setUp and fix, so that simulated fixes go to the same manager the app
     * registers with.
     */
    private LocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CHANGE_WIFI_STATE);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is on and network is off, so the only fixes are the ones fix() simulates.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    /** A GPS fix 3 s after the last one (the client asks for one every 2 s) */
    private void fix(double latitude, double longitude) {
        // Idling the main looper for 3 s moves the shadow clock forward, so each fix gets a later
        // time than the last one and delayed work that falls due runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        // Both the wall-clock time and the elapsed-realtime time come from the advanced clock, so
        // the fix carries the current moment.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        // Runs the location callbacks that the simulated fix posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays the list out at a phone-sized 1080 by 1920 so its row views exist, then returns the
     * view at that position.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    @Test
    public void patrolsFromLoginToTheResults() {
        signIn("zhangwei", "123456");
        Context app = RuntimeEnvironment.getApplication();

        // the home grid's area patrol (module 1) with no check running
        Intent entryIntent = new Intent(app, PatrolEntryActivity.class)
                .putExtra(Constants.JUMP_TYPE_INTENT_TAG, Constants.TRAJECTORY_PATROL);
        ActivityController<PatrolEntryActivity> entryScreen = Robolectric.buildActivity(PatrolEntryActivity.class, entryIntent).setup();
        PatrolEntryActivity entry = entryScreen.get();
        TextView contractNO = entry.findViewById(R.id.contract_id);
        waitFor(() -> "HT-2024-001".equals(contractNO.getText().toString()));
        tap(entry.findViewById(R.id.contract_detail_view));
        // Row 1 of the contract dialog switches to HT-2024-002. The check is later looked up by
        // contractId 2.
        tap(row(ShadowDialog.getLatestDialog().findViewById(R.id.contract_list), 1));
        assertEquals("HT-2024-002", contractNO.getText().toString());
        tap(entry.findViewById(R.id.patrol_type_view));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.list_view_title) != null);
        tap(row(ShadowDialog.getLatestDialog().findViewById(R.id.contract_list), 0));
        // Scanned person 1002 appears in the stored check as 李娜 in cUserList.
        scan(entry, entry.findViewById(R.id.patrol_personnel_img), "1002");
        scan(entry, entry.findViewById(R.id.patrol_car_img), "苏M12345");
        // The device JSON with id 7 is stored as deviceIdList ["7"].
        scan(entry, entry.findViewById(R.id.repair_device_img), "[{\"id\":7,\"nodename\":\"前向摄像头\"}]");
        tap(entry.findViewById(R.id.start_patrol_button));
        // No weather was entered, so the start goes through the confirm alert.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE));
        waitFor(entry::isFinishing);
        // A successful start finishes the entry screen and starts TrajectoryActivity. That intent
        // is reused to build the next screen.
        Intent trackIntent = shadowOf(entry).getNextStartedActivity();
        assertEquals(TrajectoryActivity.class.getName(), trackIntent.getComponent().getClassName());
        entryScreen.pause().stop().destroy();
        JsonObject check = session.server.store().find("checks", "contract.contractId", "2");
        assertEquals("日常巡查", check.getAsJsonObject("checkType").get("typeValue").getAsString());
        assertEquals("李娜", check.getAsJsonArray("cUserList").get(0).getAsJsonObject().get("userName").getAsString());
        assertEquals("[\"苏M12345\"]", check.get("carNOList").toString());
        assertEquals("[\"7\"]", check.get("deviceIdList").toString());

        // the trajectory screen starts the track service; fixes come from the LocationManager
        ActivityController<TrajectoryActivity> trackScreen = Robolectric.buildActivity(TrajectoryActivity.class, trackIntent).setup();
        TrajectoryActivity track = trackScreen.get();
        Intent serviceIntent = shadowOf((Application) app).getNextStartedService();
        assertEquals(PatrolTrackService.class.getName(), serviceIntent.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so the test creates it from the
        // recorded intent and delivers one start command.
        ServiceController<PatrolTrackService> service = Robolectric.buildService(PatrolTrackService.class, serviceIntent)
                .create().startCommand(0, 1);
        // a failed location callback that carries no location goes to the Wi-Fi delegate as a failure
        service.get().onLocationChanged(null);
        JsonArray points = check.getAsJsonArray("trackList");
        // Three fixes 0.001 degrees of latitude apart, each 3 s after the last: 32.3700, 32.3710,
        // 32.3720.
        fix(32.3700, 119.8200);
        fix(32.3710, 119.8200);
        fix(32.3720, 119.8200);
        // After those three fixes the track holds one point, and it is the last fix, 32.3720
        // (asserted below).
        waitFor(() -> points.size() == 1);
        // the car stood 45 s at that point before it moved on
        new com.android.baseline.util.KVDBHelper().putLong("patrol_pre_upload_timemillis", System.currentTimeMillis() - 45000);
        // With the last upload set 45 000 ms back, this fix at 32.3730 adds a second point and a
        // rest at the earlier point, 32.3720, lasting at least 45.
        fix(32.3730, 119.8200);
        waitFor(() -> points.size() == 2 && check.getAsJsonArray("restList").size() == 1);
        // Coordinates are compared as doubles with a 1e-9 tolerance.
        assertEquals(32.3720, points.get(0).getAsJsonObject().get("latitude").getAsDouble(), 1e-9);
        assertEquals(32.3730, points.get(1).getAsJsonObject().get("latitude").getAsDouble(), 1e-9);
        JsonObject rest = check.getAsJsonArray("restList").get(0).getAsJsonObject();
        assertEquals(32.3720, rest.get("latitude").getAsDouble(), 1e-9);
        assertTrue(rest.get("duration").getAsLong() >= 45);
        MapView map = track.findViewById(R.id.trajectory_map);
        // The map shows a polyline once the track has points.
        waitFor(() -> !map.getMap().getPolylines().isEmpty());

        // two problems found on the way (FindStateActivity answers with the check id), one deleted from the list
        tap(track.findViewById(R.id.tv_find_problem));
        Intent find = shadowOf(track).getNextStartedActivity();
        assertEquals(FindStateActivity.class.getName(), find.getComponent().getClassName());
        String checkId = check.get("checkId").getAsString();
        // Problems are submitted straight through ProblemLogic in place of filling in
        // FindStateActivity. Each waits for its answer, so they are stored in this order.
        for (String desc : new String[]{"护栏损坏", "路面抛洒物"}) {
            PatrolTestSupport.Target target = new PatrolTestSupport.Target();
            new ProblemLogic(target, app).submitProblem(checkId, "21", "[]", desc, "2", "", "", "119.82", "32.373", "K10+200", "", "1");
            waitFor(() -> target.msg != null);
        }
        // Delivering FindStateActivity's result, with the check id and type 1, makes the
        // trajectory screen open its findings dialog.
        shadowOf(track).receiveResult(find, Activity.RESULT_OK,
                new Intent().putExtra("checkId", checkId).putExtra("diseaseOrProblemType", 1));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.checked_trajectory_list) != null);
        Dialog findings = ShadowDialog.getLatestDialog();
        TextView summary = findings.findViewById(R.id.trajectory_list_view_title);
        // The summary counts the two problems just stored, with zero diseases of each kind.
        assertEquals("本次巡检共发现0处新病害，0处旧病害，0处暂存病害，2处问题", summary.getText().toString());
        // The operation in row 1 deletes the second problem, so the store keeps only the first,
        // 护栏损坏.
        tap(row(findings.findViewById(R.id.checked_trajectory_list), 1).findViewById(R.id.question_operation_value));
        waitFor(() -> session.server.store().rows("problems").size() == 1);
        assertEquals("护栏损坏", session.server.store().rows("problems").get(0).get("problemDesc").getAsString());

        // the message bubble opens the dispatch centre's (9999) thread of this contract; the reply goes to 9999
        tap(track.findViewById(R.id.float_message_layout));
        // The thread dialog is recognised by its reply button, and only once it shows.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.reply) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog chat = ShadowDialog.getLatestDialog();
        ((EditText) chat.findViewById(R.id.plan_content)).setText("已到达K10+200");
        tap(chat.findViewById(R.id.reply));
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // This is the only message sent in the test, so index 0 is the reply.
        JsonObject sent = session.server.store().rows("messages").get(0);
        // It goes to 9999 and carries contract 2, the contract of the running check.
        assertEquals("9999", sent.get("receiverId").getAsString());
        assertEquals("2", sent.getAsJsonObject("contract").get("contractId").getAsString());
        assertEquals("已到达K10+200", sent.get("messageDesc").getAsString());

        // end with confirm: the service stops and the results open
        tap(track.findViewById(R.id.tv_finish_chek));
        // Confirming the end alert sets isChecking to 0 on the check, stops the track service and
        // finishes the screen.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE));
        waitFor(track::isFinishing);
        assertEquals("0", check.get("isChecking").getAsString());
        assertEquals(PatrolTrackService.class.getName(), shadowOf((Application) app).getNextStoppedService().getComponent().getClassName());
        // The service was created by hand, so the test also destroys it.
        service.destroy();
        trackScreen.pause().stop().destroy();
        // Finishing the patrol started the results screen. It is built from that intent.
        Intent results = shadowOf(track).getNextStartedActivity();
        CheckResultActivity result = Robolectric.buildActivity(CheckResultActivity.class, results).setup().get();
        TextView counts = result.findViewById(R.id.tv_find_damage);
        waitFor(() -> counts.getText().length() > 0);
        // After the deletion one problem remains, and the results count shows exactly that.
        assertEquals("共发现0处病害，1处问题记录", counts.getText().toString());
        // Row 1 of the results opens the problem detail for contract HT-2024-002.
        tap(row(result.findViewById(R.id.rv), 1).findViewById(R.id.root_view));
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(PatrolFinishProblemActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("HT-2024-002", detail.getStringExtra("contractNo"));
        // Submitting the results returns to HomeActivity.
        tap(result.findViewById(R.id.tv_submit));
        assertEquals(HomeActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFindingsListDeletesAndCompletesTheRowsTappedOneAfterAnother() throws Exception {
        // Unlike signIn, login returns the home screen, whose menu opens the running patrol below.
        HomeActivity home = session.login("zhangwei", "123456");
        Context app = RuntimeEnvironment.getApplication();
        PatrolTestSupport.Target target = new PatrolTestSupport.Target();
        // The check is started with weather filled in, and its id is read from the answer's
        // StartCheckingInfo data.
        new PatrolLogic(target, app).startChecking("0", "1", "", "1", "", "晴", "12", Collections.singletonList("1001"),
                Collections.singletonList("苏M12345"), Collections.<String>emptyList(), "G40", "张伟");
        String checkId = ((StartCheckingInfo) target.answer().getData()).getCheckId();
        // Three problems and then one disease are stored on that check, each answered before the
        // next is sent.
        for (String desc : new String[]{"护栏损坏", "路面抛洒物", "标志牌倾斜"}) {
            new ProblemLogic(target, app).submitProblem(checkId, "11", "[]", desc, "2", "", "", "119.82", "32.37", "K101+000", "", "1");
            target.answer();
        }
        new DiseaseLogic(target, app).submitDisease(1, checkId, null, "[]", "", "", "11", "沪陕高速（启扬段）", "", "", "",
                "", "", "", "", "", "", "伸缩缝异响，待确认", "", "", "119.82", "32.37", "", "", "", "", "");
        target.answer();
        // the running patrol from the home grid, its findings from the title's right button
        press(menuItem(home, "区域巡查"));
        // The menu item starts its activity asynchronously, so the test waits for an intent before
        // taking it.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        TrajectoryActivity track = start(TrajectoryActivity.class, shadowOf(home).getNextStartedActivity());
        // The title's right button opens the findings list, which the shared helper then works
        // against the store.
        tap(track.findViewById(R.id.basic_title_right));
        PatrolTestSupport.deleteTwoAndComplete(track, session.server.store(), "巡查");
    }
}
