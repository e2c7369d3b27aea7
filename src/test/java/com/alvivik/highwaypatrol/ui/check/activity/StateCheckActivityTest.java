package com.alvivik.highwaypatrol.ui.check.activity;

import static android.os.Looper.getMainLooper;
import static com.alvivik.highwaypatrol.LoginSession.signIn;
import static com.alvivik.highwaypatrol.LoginSession.tap;
import static com.alvivik.highwaypatrol.LoginSession.waitFor;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.constants.Constants;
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

/** J9: a special status check of a received notification, from a real login */
@RunWith(RobolectricTestRunner.class)
public class StateCheckActivityTest {
    @Rule
    public final LoginSession session = new LoginSession();

    @Before
    public void setUp() throws Exception {
        session.server.store().object("appVersion").addProperty("versionCode", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void j9_checksTheReceivedNotificationOnARoadAndEndsAtItsResults() throws Exception {
        signIn("zhangwei", "123456");
        // HomeFragment, module 2, no status check running
        StateCheckActivity list = Robolectric.buildActivity(StateCheckActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.state_check_rv);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // under the pull-to-refresh header
        assertEquals("李娜", ((TextView) rows.getChildAt(1).findViewById(R.id.state_check_name_tv)).getText().toString());
        tap(rows.getChildAt(1).findViewById(R.id.state_check_rl));
        Intent intent = shadowOf(list).getNextStartedActivity();
        StateCheckDetailActivity detail = Robolectric.buildActivity(StateCheckDetailActivity.class, intent).setup().get();
        assertEquals("ZT20261201001", ((TextView) detail.findViewById(R.id.tv_pile_No)).getText().toString());

        // the contracts open once they have come
        waitFor(() -> {
            tap(detail.findViewById(R.id.contract_detail_view));
            return ShadowDialog.getLatestDialog() instanceof ContractSelectDialog;
        });
        pick(ShadowDialog.getLatestDialog(), R.id.contract_list, R.id.contract_list_item_id, "HT-2024-001", R.id.contract_list_item_view);
        assertEquals("启扬高速泰州段养护合同", ((TextView) detail.findViewById(R.id.contract_name)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_direction)).getText().toString().startsWith("ZK"));
        tap(detail.findViewById(R.id.tv_start_check));
        assertEquals(detail.getString(R.string.patrol_entry_select_contract_road_error), ShadowToast.getTextOfLatestToast());

        tap(detail.findViewById(R.id.patrol_road_view));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RoadListDialog);
        pick(ShadowDialog.getLatestDialog(), R.id.contract_list, R.id.road_list_item_name, "启扬高速连接线", R.id.road_list_item_view);
        tap(detail.findViewById(R.id.tv_start_check));
        assertEquals(detail.getString(R.string.patrol_entry_cUserNameList_error), ShadowToast.getTextOfLatestToast());

        PatrolTestSupport.scan(detail, detail.findViewById(R.id.patrol_personnel_view), "1001");
        PatrolTestSupport.scan(detail, detail.findViewById(R.id.patrol_car_view), "苏M12345");
        shadowOf(getMainLooper()).idle();
        assertEquals("张伟", ((TextView) detail.findViewById(R.id.patrol_personnel_text)).getText().toString());
        assertEquals("苏M12345", ((TextView) detail.findViewById(R.id.patrol_car_text)).getText().toString());
        tap(detail.findViewById(R.id.tv_start_check));
        waitFor(() -> detail.findViewById(R.id.tv_stop_check).isEnabled());
        JsonObject check = session.server.store().find("statusChecks", "isChecking", "1");
        assertEquals("12", check.get("checkRoad").getAsJsonObject().get("roadId").getAsString());
        assertEquals("1", check.get("status").getAsJsonObject().get("statusId").getAsString());

        tap(detail.findViewById(R.id.tv_stop_check));
        waitFor(detail::isFinishing);
        assertTrue(list.isFinishing());
        Intent results = shadowOf(detail).getNextStartedActivity();
        assertEquals(CheckResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(check.get("checkId").getAsString(), results.getStringExtra("checkId"));
        assertEquals(Constants.TRAJECTORY_REPAIR, results.getIntExtra(Constants.JUMP_TYPE_INTENT_TAG, 0));
        assertEquals("0", check.get("isChecking").getAsString());
        assertEquals("2", session.server.store().find("statusNotifies", "statusId", "1").get("status").getAsString());

        // checked: off the list of notifications to check
        StateCheckActivity after = Robolectric.buildActivity(StateCheckActivity.class).setup().get();
        waitFor(() -> ((RecyclerView) after.findViewById(R.id.state_check_rv)).getAdapter() != null);
        assertEquals(0, ((RecyclerView) after.findViewById(R.id.state_check_rv)).getAdapter().getItemCount());
    }
}
