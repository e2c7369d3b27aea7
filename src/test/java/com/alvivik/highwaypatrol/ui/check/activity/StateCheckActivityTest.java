/*
 * Drives the status-check flow end to end under Robolectric, from a real login through the list of
 * notifications to check, into one notification's detail screen and on to the check's findings and
 * results. The helpers build on one another: startCheck runs openNotification, then
 * chooseContract, chooseRoad and scanCrewAndStart in that order, and most tests begin from the
 * running check it leaves. Outcomes are asserted both on screen and in the fake server's store,
 * read through session.server.store(). openNotification also keeps the list screen in a field so a
 * later assertion can see that stopping the check finished it.
 */
package com.alvivik.highwaypatrol.ui.check.activity;

import static android.os.Looper.getMainLooper;
import static com.alvivik.highwaypatrol.LoginSession.answered;
import static com.alvivik.highwaypatrol.LoginSession.fix;
import static com.alvivik.highwaypatrol.LoginSession.menuItem;
import static com.alvivik.highwaypatrol.LoginSession.press;
import static com.alvivik.highwaypatrol.LoginSession.start;
import static com.alvivik.highwaypatrol.LoginSession.tap;
import static com.alvivik.highwaypatrol.LoginSession.waitFor;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.constants.Constants;
import com.alvivik.highwaypatrol.logic.check.DiseaseLogic;
import com.alvivik.highwaypatrol.logic.check.ProblemLogic;
import com.alvivik.highwaypatrol.ui.home.HomeActivity;
import com.alvivik.highwaypatrol.ui.maintenance.PlanSteps;
import com.alvivik.highwaypatrol.ui.patrol.PatrolTestSupport;
import com.alvivik.highwaypatrol.ui.view.dialog.ContractSelectDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.RoadListDialog;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** A special status check of a received notification, from a real login */
@RunWith(RobolectricTestRunner.class)
public class StateCheckActivityTest {
    /**
     * Each test gets a fresh session whose server store is seeded and read by the assertions
     * below.
     */
    @Rule
    public final LoginSession session = new LoginSession();
    /**
     * Null until openNotification runs; checksTheReceivedNotification later asserts that this
     * screen finishes when the check stops.
     */
    private StateCheckActivity list;

    @Before
    public void setUp() throws Exception {
        // The rule has already set up the server by the time this runs, so versionCode 1 is in the
        // store before any login reads appVersion.
        session.server.store().object("appVersion").addProperty("versionCode", 1);
        // Granted up front so the screens' permission checks pass without a prompt when scanning,
        // taking photos or reading the location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Logs in, taps 专项巡检 on the home grid (no check running) and opens the notification to check, 李娜's */
    private StateCheckDetailActivity openNotification() throws Exception {
        HomeActivity home = session.login("zhangwei", "123456");
        press(menuItem(home, "专项巡检"));
        // The tap records the next activity on the shadow instead of launching it, so the test
        // polls until an intent is queued.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the queued intent, and the list screen is started with
        // exactly that intent.
        list = start(StateCheckActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView rows = list.findViewById(R.id.state_check_rv);
        // Exactly one row is expected: the store holds a single notification waiting to be
        // checked.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        // Without a measure and layout pass the RecyclerView creates no child views, and
        // getChildAt would return null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // under the pull-to-refresh header
        assertEquals("李娜", ((TextView) rows.getChildAt(1).findViewById(R.id.state_check_name_tv)).getText().toString());
        // Tapping the row's layout records the detail screen's intent on the list's shadow, which
        // the next line turns into a started activity.
        tap(rows.getChildAt(1).findViewById(R.id.state_check_rl));
        return start(StateCheckDetailActivity.class, shadowOf(list).getNextStartedActivity());
    }

    /** Contract HT-2024-001, once the contracts have come */
    private static void chooseContract(StateCheckDetailActivity detail) throws Exception {
        // The tap is repeated on every poll because until the contracts arrive it does not bring
        // up a ContractSelectDialog.
        waitFor(() -> {
            tap(detail.findViewById(R.id.contract_detail_view));
            return ShadowDialog.getLatestDialog() instanceof ContractSelectDialog;
        });
        // Choosing the contract also fills the contract name and the direction field that the
        // first test asserts on.
        pick(ShadowDialog.getLatestDialog(), R.id.contract_list, R.id.contract_list_item_id, "HT-2024-001", R.id.contract_list_item_view);
    }

    /**
     * Unlike the contract, a single tap is expected to show the road dialog at once; the assertion
     * fails the test if it does not.
     */
    private static void chooseRoad(StateCheckDetailActivity detail) throws Exception {
        tap(detail.findViewById(R.id.patrol_road_view));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RoadListDialog);
        pick(ShadowDialog.getLatestDialog(), R.id.contract_list, R.id.road_list_item_name, "启扬高速连接线", R.id.road_list_item_view);
    }

    /** Scans 张伟 and the car 苏M12345, and starts the check */
    private static void scanCrewAndStart(StateCheckDetailActivity detail) {
        PatrolTestSupport.scan(detail, detail.findViewById(R.id.patrol_personnel_view), "1001");
        PatrolTestSupport.scan(detail, detail.findViewById(R.id.patrol_car_view), "苏M12345");
        // Draining the main looper lets the posted scan results settle into the crew and car
        // fields before Start is tapped.
        shadowOf(getMainLooper()).idle();
        tap(detail.findViewById(R.id.tv_start_check));
        // An enabled Stop button is the sign that the server accepted the start and the check is
        // running.
        waitFor(() -> detail.findViewById(R.id.tv_stop_check).isEnabled());
    }

    /** A status check of 李娜's notification on 启扬高速连接线, started from the login */
    private StateCheckDetailActivity startCheck() throws Exception {
        StateCheckDetailActivity detail = openNotification();
        chooseContract(detail);
        chooseRoad(detail);
        scanCrewAndStart(detail);
        return detail;
    }

    @Test
    public void checksTheReceivedNotificationOnARoadAndEndsAtItsResults() throws Exception {
        StateCheckDetailActivity detail = openNotification();
        // Before anything is chosen, the header already shows the notification's number.
        assertEquals("ZT20261201001", ((TextView) detail.findViewById(R.id.tv_pile_No)).getText().toString());
        chooseContract(detail);
        assertEquals("启扬高速泰州段养护合同", ((TextView) detail.findViewById(R.id.contract_name)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_direction)).getText().toString().startsWith("ZK"));
        // Start is tapped twice on purpose: with no road it must refuse with the contract/road
        // toast, and once the road is set it must refuse with the crew toast, which shows contract
        // and road are validated before personnel.
        tap(detail.findViewById(R.id.tv_start_check));
        assertEquals(detail.getString(R.string.patrol_entry_select_contract_road_error), ShadowToast.getTextOfLatestToast());
        chooseRoad(detail);
        tap(detail.findViewById(R.id.tv_start_check));
        assertEquals(detail.getString(R.string.patrol_entry_cUserNameList_error), ShadowToast.getTextOfLatestToast());

        scanCrewAndStart(detail);
        assertEquals("张伟", ((TextView) detail.findViewById(R.id.patrol_personnel_text)).getText().toString());
        assertEquals("苏M12345", ((TextView) detail.findViewById(R.id.patrol_car_text)).getText().toString());
        // The running check is the row whose isChecking is "1"; roadId 12 is the road chosen above
        // and statusId 1 is the opened notification.
        JsonObject check = session.server.store().find("statusChecks", "isChecking", "1");
        assertEquals("12", check.get("checkRoad").getAsJsonObject().get("roadId").getAsString());
        assertEquals("1", check.get("status").getAsJsonObject().get("statusId").getAsString());

        // Stopping finishes both the detail screen and the list behind it and opens
        // CheckResultActivity for this check's id with the TRAJECTORY_REPAIR jump type.
        tap(detail.findViewById(R.id.tv_stop_check));
        waitFor(detail::isFinishing);
        assertTrue(list.isFinishing());
        Intent results = shadowOf(detail).getNextStartedActivity();
        assertEquals(CheckResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(check.get("checkId").getAsString(), results.getStringExtra("checkId"));
        assertEquals(Constants.TRAJECTORY_REPAIR, results.getIntExtra(Constants.JUMP_TYPE_INTENT_TAG, 0));
        // This reads the JsonObject fetched before stopping, so the assertion relies on the store
        // changing that same object in place.
        assertEquals("0", check.get("isChecking").getAsString());
        // Once checked, notification 1 moves to status "2", which is why the fresh list below
        // shows no rows.
        assertEquals("2", session.server.store().find("statusNotifies", "statusId", "1").get("status").getAsString());

        // checked: off the list of notifications to check
        StateCheckActivity after = Robolectric.buildActivity(StateCheckActivity.class).setup().get();
        // A new list screen, built without the login's intent, loads from the server again and
        // must come up empty.
        waitFor(() -> ((RecyclerView) after.findViewById(R.id.state_check_rv)).getAdapter() != null);
        assertEquals(0, ((RecyclerView) after.findViewById(R.id.state_check_rv)).getAdapter().getItemCount());
    }

    /** 发现状况: the findings screen it opens, once the form has its pile preselected */
    private static FindStateActivity findState(StateCheckDetailActivity detail) {
        // The findings screen is started for a result, so its intent is taken from
        // getNextStartedActivityForResult and later handed back through receiveResult.
        tap(detail.findViewById(R.id.tv_find_state));
        FindStateActivity screen = start(FindStateActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        // The pile number is filled in asynchronously, so the helper returns only once it is
        // non-empty.
        waitFor(() -> pile(screen).length() > 0);
        return screen;
    }

    private static String pile(FindStateActivity screen) {
        return ((TextView) screen.findViewById(R.id.tv_pile_No)).getText().toString();
    }

    /** Reports a problem on the findings screen, which answers the check's screen as it closes */
    private static void reportProblem(StateCheckDetailActivity detail, FindStateActivity screen, String desc) {
        ((EditText) screen.findViewById(R.id.problem_content)).setText(desc);
        tap(screen.findViewById(R.id.tv_submit));
        waitFor(screen::isFinishing);
        // Robolectric does not deliver results between activities by itself; this hands the
        // findings screen's result code and intent to the detail screen's result handling.
        shadowOf(detail).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void theFindingsListShowsANewFindingOnReturn() throws Exception {
        StateCheckDetailActivity detail = startCheck();
        reportProblem(detail, findState(detail), "护栏螺栓松动");
        // Returning with a result opens the findings dialog, whose title counts one problem and no
        // diseases of any kind.
        CheckedTrajectoryActivityRightDialog findings = PlanSteps.dialog(CheckedTrajectoryActivityRightDialog.class);
        assertEquals("本次查验共发现0处新病害，0处旧病害，0处暂存病害，1处问题",
                ((TextView) findings.findViewById(R.id.trajectory_list_view_title)).getText().toString());
        RecyclerView rows = findings.findViewById(R.id.checked_trajectory_list);
        assertEquals(1, PlanSteps.rows(rows));
        // The problem number is assigned by the server, so it is looked up by its description and
        // then searched for among the dialog's rows.
        String problemNO = Store.str(session.server.store().find("problems", "problemDesc", "护栏螺栓松动"), "problemNO");
        assertNotNull(PlanSteps.findText(rows, problemNO));
    }

    @Test
    public void aFindingIsStoredWhereThePhoneIsByTheNearestPile() throws Exception {
        StateCheckDetailActivity detail = startCheck();
        // the phone stands by K103+000 of 沪陕高速（启扬段）, the contract's first road, which the forms take
        fix(32.3726, 119.8528);
        // The wait compares the double exactly, which holds because the same literal was passed to
        // fix.
        waitFor(() -> MyDroid.getsInstance().getLatitude() == 32.3726);

        FindStateActivity screen = findState(detail);
        // Both the disease and the problem tabs are checked, because each form preselects the pile
        // nearest the phone on its own.
        tap(screen.findViewById(R.id.ll_disease));
        waitFor(() -> screen.findViewById(R.id.tv_new_disease_submit) != null && pile(screen).length() > 0);
        assertEquals("K103+000", pile(screen));
        tap(screen.findViewById(R.id.ll_problem));
        waitFor(() -> screen.findViewById(R.id.problem_content) != null && pile(screen).length() > 0);
        assertEquals("K103+000", pile(screen));
        reportProblem(detail, screen, "护栏螺栓松动");
        JsonObject problem = session.server.store().find("problems", "problemDesc", "护栏螺栓松动");
        // The stored problem carries isStatus "1", the nearest pile's name, and the fix's
        // coordinates written as strings.
        assertEquals("1", Store.str(problem, "isStatus"));
        assertEquals("K103+000", Store.str(problem, "problemPileNOName"));
        assertEquals("119.8528", Store.str(problem, "longitude"));
        assertEquals("32.3726", Store.str(problem, "latitude"));
    }

    @Test
    public void theDiseaseTabMarksADiseaseReportedNearby() throws Exception {
        StateCheckDetailActivity detail = startCheck();
        // a disease of this check at K103+000 of 沪陕高速（启扬段）, where the phone stands
        String checkId = Store.str(session.server.store().find("statusChecks", "isChecking", "1"), "checkId");
        PatrolTestSupport.Target target = new PatrolTestSupport.Target();
        // The disease is submitted straight through DiseaseLogic against the running check's id
        // rather than through the UI, and target.answer() follows each submit before the next
        // step.
        new DiseaseLogic(target, detail).submitStatusDisease(0, checkId, null, "[]", "LM02", "K103+000", "11", "沪陕高速（启扬段）",
                "1", "1", "LM", "2", "2", "", "", "", "1", "行车道坑槽", "", "", "119.8528", "32.3726", "", "1", "identification", "2", "3");
        target.answer();
        // The location is set directly on MyDroid, so no wait on a fix is needed before opening
        // the findings screen.
        MyDroid.getsInstance().setLongitude(119.8528);
        MyDroid.getsInstance().setLatitude(32.3726);

        FindStateActivity screen = findState(detail);
        tap(screen.findViewById(R.id.ll_disease));
        // the red dot on 周边病害: the nearby diseases of this status check were found
        waitFor(() -> screen.findViewById(R.id.iv_point) != null && screen.findViewById(R.id.iv_point).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFindingDeletedFromTheListLeavesNoProgressShowing() throws Exception {
        StateCheckDetailActivity detail = startCheck();
        String checkId = Store.str(session.server.store().find("statusChecks", "isChecking", "1"), "checkId");
        PatrolTestSupport.Target target = new PatrolTestSupport.Target();
        // Road id "12" and this check's id tie the problem to the running check, so it appears in
        // the findings list.
        new ProblemLogic(target, detail).submitStatusProblem(checkId, "12", "[]", "护栏损坏", "2", "", "", "119.82", "32.37", "K0+000", "", "1");
        target.answer();
        // The title's right button opens the findings dialog listing this check's rows.
        tap(detail.findViewById(R.id.basic_title_right));
        RecyclerView rows = PlanSteps.dialog(CheckedTrajectoryActivityRightDialog.class).findViewById(R.id.checked_trajectory_list);
        PatrolTestSupport.deleteFinding(rows, Store.str(session.server.store().find("problems", "problemDesc", "护栏损坏"), "problemNO"));
        // 正在删除... goes with the answer, so the check's screen takes taps again
        answered();
        // Deleting the only row must also remove it from the server's problems table.
        assertTrue(session.server.store().rows("problems").isEmpty());
    }

    @Test
    public void theFindingsListDeletesAndCompletesTheRowsTappedOneAfterAnother() throws Exception {
        StateCheckDetailActivity detail = startCheck();
        String checkId = Store.str(session.server.store().find("statusChecks", "isChecking", "1"), "checkId");
        PatrolTestSupport.Target target = new PatrolTestSupport.Target();
        // Three problems and one disease are seeded, giving deleteTwoAndComplete four rows to work
        // through.
        for (String desc : new String[]{"护栏损坏", "路面抛洒物", "标志牌倾斜"}) {
            new ProblemLogic(target, detail).submitStatusProblem(checkId, "12", "[]", desc, "2", "", "", "119.82", "32.37", "K0+000", "", "1");
            target.answer();
        }
        new DiseaseLogic(target, detail).submitStatusDisease(1, checkId, null, "[]", "", "", "12", "启扬高速连接线", "", "", "",
                "", "", "", "", "", "", "伸缩缝异响，待确认", "", "", "119.82", "32.37", "", "", "", "", "");
        target.answer();
        tap(detail.findViewById(R.id.basic_title_right));
        PatrolTestSupport.deleteTwoAndComplete(detail, session.server.store(), "查验");
    }
}
