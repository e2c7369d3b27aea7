package com.alvivik.highwaypatrol.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.ui.center.activity.FinishedRepair;
import com.alvivik.highwaypatrol.ui.center.activity.RoadProtectDetailActivity;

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
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();

        // what the push service broadcasts when the user taps the notification of push id 4
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":\"4\",\"cid\":\"" + repairId + "\"}");
        app.sendBroadcast(push);
        LoginSession.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(RoadProtectDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(repairId, opened.getStringExtra("RepairListWithConditionResult"));
        RoadProtectDetailActivity detail = Robolectric.buildActivity(RoadProtectDetailActivity.class, opened).setup().get();
        TextView title = detail.findViewById(R.id.basic_title_text);
        // the title of the repair's own type (12, road repair) once its detail is loaded
        LoginSession.waitFor(() -> "道路养护详情".equals(title.getText().toString()));
    }
}
