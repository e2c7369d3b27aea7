package com.alvivik.highwaypatrol.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.ui.center.activity.FinishedRepair;
import com.alvivik.highwaypatrol.ui.center.activity.RoadProtectDetailActivity;
import com.alvivik.highwaypatrol.ui.user.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** An opened push reaches MyReceiver through the manifest and opens the screen of its id */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    @Rule
    public final LoginSession session = new LoginSession();

    @Test
    public void anOpenedRepairPushOpensTheRepairForReview() throws Exception {
        String repairId = FinishedRepair.road("1002");
        session.login("lina", "lina2024");
        RoadProtectDetailActivity detail = openRepairPush(repairId);
        TextView title = detail.findViewById(R.id.basic_title_text);
        // the title of the repair's own type (12, road repair) once its detail is loaded
        LoginSession.waitFor(() -> "道路养护详情".equals(title.getText().toString()));
    }

    /** Opened with no one logged in, the repair asks for the login; leaving the login with the back key loads nothing */
    @Test
    public void aRepairPushOpenedLoggedOutAsksForTheLoginAndBackOutOfItLoadsNothing() throws Exception {
        String repairId = FinishedRepair.road("1002");
        MyDroid.getsInstance().setUserInfo(null);
        RoadProtectDetailActivity detail = openRepairPush(repairId);
        Intent login = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(detail).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals("", ((TextView) detail.findViewById(R.id.tv_compact)).getText().toString());
    }

    /** What the push service broadcasts when the user taps the notification of push id 4, and the screen it opens */
    private static RoadProtectDetailActivity openRepairPush(String repairId) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":\"4\",\"cid\":\"" + repairId + "\"}");
        app.sendBroadcast(push);
        LoginSession.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(RoadProtectDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(repairId, opened.getStringExtra("RepairListWithConditionResult"));
        return Robolectric.buildActivity(RoadProtectDetailActivity.class, opened).setup().get();
    }
}
