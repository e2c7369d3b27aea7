/*
 * Drives the home screen's module grid after login. Each press on an item found by its label is
 * matched to the activity that home then starts, which is taken from the shadow's started-activity
 * queue. nextStarted waits until a start is queued and then removes it, so each press is checked
 * against exactly one start, in order. One test covers the grid, continuing a running repair and
 * the to-do badge. The other covers the banner carousel, which appears when app.banners is set,
 * and the notice page a banner opens.
 */
package com.alvivik.highwaypatrol.ui.home;

import static android.os.Looper.getMainLooper;
import static com.alvivik.highwaypatrol.LoginSession.press;
import static com.alvivik.highwaypatrol.LoginSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.constants.Constants;
import com.alvivik.highwaypatrol.model.RepairContinueResult;
import com.alvivik.highwaypatrol.ui.center.activity.DataCenterActivity;
import com.alvivik.highwaypatrol.ui.center.activity.WebviewActivity;
import com.alvivik.highwaypatrol.ui.check.activity.StateCheckActivity;
import com.alvivik.highwaypatrol.ui.maintenance.MaintenanceInformActivity;
import com.alvivik.highwaypatrol.ui.maintenance.PlanApplyActivity;
import com.alvivik.highwaypatrol.ui.patrol.PatrolEntryActivity;
import com.alvivik.highwaypatrol.ui.patrol.PatrolSituationInformActivity;
import com.alvivik.highwaypatrol.ui.repair.NewStartRepairActivity;
import com.alvivik.highwaypatrol.ui.repair.RepairRecheckActivity;
import com.alvivik.highwaypatrol.ui.route.RoutePlanActivity;
import com.alvivik.highwaypatrol.ui.view.fancycoverflow.FancyCoverFlow;
import com.alvivik.highwaypatrol.util.BroadcastManager;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Rule
    public final LoginSession app = new LoginSession();
    /**
     * Each test assigns this before calling menuItem or nextStarted, because both helpers read it.
     */
    private HomeActivity home;

    private View menuItem(String name) {
        return LoginSession.menuItem(home, name);
    }

    private Intent nextStarted() throws InterruptedException {
        // peekNextStartedActivity leaves the queue alone while the test waits, and
        // getNextStartedActivity then removes the start, so the next press starts from an empty
        // queue.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void opensTheMenuScreens() throws Exception {
        home = app.login("zhangwei", "123456");
        // no check running: 区域巡查 opens the patrol entry
        press(menuItem("区域巡查"));
        Intent entry = nextStarted();
        assertEquals(PatrolEntryActivity.class.getName(), entry.getComponent().getClassName());
        // getIntExtra returns the default 0 only when the extra is missing.
        assertEquals(Constants.TRAJECTORY_PATROL, entry.getIntExtra(Constants.JUMP_TYPE_INTENT_TAG, 0));
        // each other module opens its screen
        String[] modules = {"专项巡检", "养护计划", "养护通知", "状况通知", "数据中心", "维修验收", "轨迹巡检", "路线规划"};
        // The array is paired with modules by index, so both arrays must keep the same length and
        // order. For example, modules[6] "轨迹巡检" pairs with PatrolEntryActivity, the same screen
        // that 区域巡查 opened above.
        Class<?>[] screens = {StateCheckActivity.class, PlanApplyActivity.class, MaintenanceInformActivity.class,
                PatrolSituationInformActivity.class, DataCenterActivity.class, RepairRecheckActivity.class,
                PatrolEntryActivity.class, RoutePlanActivity.class};
        for (int i = 0; i < modules.length; i++) {
            press(menuItem(modules[i]));
            // The module name is the assertion message, so a failure names the grid item that
            // opened the wrong screen.
            assertEquals(modules[i], screens[i].getName(), nextStarted().getComponent().getClassName());
        }

        // a repair of the user still running: 施工维修 continues it
        JsonObject repair = new JsonObject();
        repair.addProperty("repairId", "77");
        repair.addProperty("uId", "1001");
        repair.addProperty("isRepairing", "1");
        // The row goes into the fake server's repairs table before the press. Its uId 1001 is the
        // same id that zhangwei's plans carry as initiatorId, and isRepairing "1" marks it as
        // still running.
        app.server.store().insert("repairs", repair);
        press(menuItem("施工维修"));
        Intent continued = nextStarted();
        assertEquals(NewStartRepairActivity.class.getName(), continued.getComponent().getClassName());
        // The repairId "77" stored above must come back inside the RepairContinueResult extra of
        // the started screen.
        assertEquals("77", ((RepairContinueResult) continued.getSerializableExtra("repairContinueResult")).getRepair().getRepairId());

        // a to-do push lights the badge of 待办事宜; opening it clears the flag
        View todo = menuItem("待办事宜");
        // The user's flag is set before the broadcast, so the receiver finds a new message when it
        // runs.
        MyDroid.getsInstance().getUserInfo().setNewDbMessage(true);
        BroadcastManager.getInstance(home).sendBroadcast("dbmessage");
        // Idling the main looper runs the posted broadcast before the badge's visibility is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.messageDb.getVisibility());
        press(todo);
        // Opening the to-do item must reset the same flag that lit the badge.
        assertFalse(MyDroid.getsInstance().getUserInfo().isNewDbMessage());
    }

    @Test
    public void aBannerOpensItsNotice() throws Exception {
        // This must be set before login, because the banners are loaded when the home screen
        // starts.
        app.banners = true;
        home = app.login("zhangwei", "123456");
        FancyCoverFlow banners = home.findViewById(R.id.home_fancyCoverFlow);
        try {
            waitFor(() -> banners.getVisibility() == View.VISIBLE);
            // The radio group holds one indicator per banner, so two children means two banners
            // were loaded.
            assertEquals(2, ((RadioGroup) home.findViewById(R.id.home_header_papers_rg)).getChildCount());
            View banner = banners.getSelectedView();
            assertEquals("冬季养护工作通知", ((TextView) banner.findViewById(R.id.tv_banner_title)).getText().toString());
            banner.findViewById(R.id.home_header_banner_sdv).performClick();
            WebviewActivity page = LoginSession.next(home, WebviewActivity.class);
            // The page's URL is the fake server's base URL followed by the notice's file path.
            assertEquals(app.server.baseUrl() + "files/notice1.html",
                    shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        } finally {
            // off the window, the banners' next fling waits for an attach that never comes
            Fragment grid = home.getSupportFragmentManager().findFragmentByTag("home");
            // commitNow removes the fragment at once, without waiting for the looper. Because this
            // sits in finally, it runs even when an assertion above fails.
            home.getSupportFragmentManager().beginTransaction().remove(grid).commitNow();
        }
    }
}
