package com.alvivik.highwaypatrol.ui.center.activity;

import static com.alvivik.highwaypatrol.LoginSession.signIn;
import static com.alvivik.highwaypatrol.LoginSession.tap;
import static com.alvivik.highwaypatrol.LoginSession.waitFor;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.ui.maintenance.MaintenanceInformActivity;
import com.alvivik.highwaypatrol.ui.maintenance.PlanApplyActivity;
import com.alvivik.highwaypatrol.ui.maintenance.PlanSteps;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class PlanRecordDetailActivityTest {
    /**
     * Gives each test a fresh server whose store the assertions read directly, so screen state and
     * stored state can be compared.
     */
    @Rule
    public final LoginSession session = new LoginSession();

    /** The detail as the to-do list opens it, for a plan (type 1) or a notice (type 2) */
    private static Intent toDo(int type, String planId) {
        // The extras mirror the to-do list's launch: `isFromCenter` false is the difference from
        // the ledger's intent, and with it the approver's button bar can appear. `planId` carries
        // the id for both types, notices included.
        Intent todo = new Intent(RuntimeEnvironment.getApplication(), PlanRecordDetailActivity.class);
        todo.putExtra("type", type);
        todo.putExtra("isFromCenter", false);
        todo.putExtra("planId", planId);
        return todo;
    }

    @Test
    public void theApproverFindsThePlanInTheLedgerAndPassesIt() throws Exception {
        // 张伟 applies for the plan. Waiting for the apply screen to finish means the plan is in the
        // store before the approver's ledger loads.
        signIn("zhangwei", "123456");
        PlanApplyActivity apply = PlanSteps.applyForPlan();
        waitFor(apply::isFinishing);

        // From here on, requests run as 李娜, the approver who sees the plan in the ledger.
        signIn("lina", "lina2024");
        // 计划台账, as the data center opens it
        PlanRecordActivity ledger = Robolectric.buildActivity(PlanRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlanRecordActivity.class)).setup().get();
        RecyclerView rows = ledger.findViewById(R.id.center_plan_record_rv);
        // Only one plan exists, so the row labelled 待审核 is it. Tapping it starts the detail rather
        // than opening it.
        tapRow(rows, "待审核");
        Intent fromLedger = shadowOf(ledger).getNextStartedActivity();
        assertEquals(1, fromLedger.getIntExtra("type", 0));
        String planId = fromLedger.getStringExtra("planId");
        // The id the ledger passes must be the stored plan's own id, which is what the later to-do
        // intent reuses.
        assertEquals(Store.str(session.server.store().rows("plans").get(0), "planId"), planId);

        // opened from the ledger the plan is only shown
        PlanRecordDetailActivity shown = Robolectric.buildActivity(PlanRecordDetailActivity.class, fromLedger).setup().get();
        TextView state = shown.findViewById(R.id.plan_details_approve_state);
        // The detail fills in after its request returns, so the state label is polled until it
        // reads 待审核.
        waitFor(() -> "待审核".equals(state.getText().toString()));
        assertEquals("专项养护", ((TextView) shown.findViewById(R.id.plan_details_type_tv)).getText().toString());
        assertEquals("启扬高速连接线", ((TextView) shown.findViewById(R.id.luduan)).getText().toString());
        // Opened from the ledger, the bar stays hidden even though the plan still awaits review.
        assertEquals(View.GONE, shown.findViewById(R.id.bottom_layout_plan_view).getVisibility());

        // from the to-do list the approver may act on it
        Intent todo = toDo(1, planId);
        PlanRecordDetailActivity detail = Robolectric.buildActivity(PlanRecordDetailActivity.class, todo).setup().get();
        View buttons = detail.findViewById(R.id.bottom_layout_plan_view);
        // The bar is polled because it only turns visible once the loaded plan shows an action is
        // due.
        waitFor(() -> buttons.getVisibility() == View.VISIBLE);
        // Type 1 selects the plan bar, so the notice bar stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.bottom_layout_notice_view).getVisibility());
        // Passing with an empty opinion is refused with the `desc_null` toast, and the screen
        // stays open for input.
        tap(detail.findViewById(R.id.plan_pass));
        assertEquals(detail.getString(R.string.desc_null), ShadowToast.getTextOfLatestToast());

        ((EditText) detail.findViewById(R.id.plan_content1)).setText("同意，尽快安排");
        tap(detail.findViewById(R.id.plan_pass));
        // A pass finishes the screen with `RESULT_OK` and an `isRefresh` flag for the opener.
        waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("isRefresh", false));

        JsonObject plan = session.server.store().rows("plans").get(0);
        // The stored plan moves to status "2", and its first review entry records the verdict, the
        // reviewer's name and the typed opinion.
        assertEquals("2", Store.str(plan, "planStatus"));
        JsonObject review = plan.getAsJsonArray("reviewList").get(0).getAsJsonObject();
        assertEquals("通过", Store.str(review, "reviewStatus"));
        assertEquals("李娜", Store.str(review, "reviewer.userName"));
        assertEquals("同意，尽快安排", Store.str(review, "reviewDesc"));

        // once passed it shows 已审核 with its history, and nothing is left to do
        PlanRecordDetailActivity again = Robolectric.buildActivity(PlanRecordDetailActivity.class, todo).setup().get();
        TextView stateAgain = again.findViewById(R.id.plan_details_approve_state);
        waitFor(() -> "已审核".equals(stateAgain.getText().toString()));
        assertEquals(View.VISIBLE, again.findViewById(R.id.history_view).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.bottom_layout_plan_view).getVisibility());
    }

    @Test
    public void aReturnedNoticeIsListedAsNotYetIssued() throws Exception {
        // 张伟 issues a notice, and the test waits for that screen to finish so the `notices` row
        // exists.
        signIn("zhangwei", "123456");
        MaintenanceInformActivity notice = PlanSteps.issueNotice();
        waitFor(notice::isFinishing);

        // its recipient returns it from the to-do list
        signIn("wangqiang", "wq888888");
        Intent todo = toDo(2, Store.str(session.server.store().rows("notices").get(0), "planId"));
        PlanRecordDetailActivity detail = Robolectric.buildActivity(PlanRecordDetailActivity.class, todo).setup().get();
        // Type 2 shows the notice bar, which holds the return action.
        View buttons = detail.findViewById(R.id.bottom_layout_notice_view);
        waitFor(() -> buttons.getVisibility() == View.VISIBLE);
        ((EditText) detail.findViewById(R.id.plan_content1)).setText("不在维修队范围");
        // Returning with a reason finishes the detail. This is the step that sends the notice back
        // to the not-yet-issued state.
        tap(detail.findViewById(R.id.notice_return));
        waitFor(detail::isFinishing);

        // 通知台账 labels it 待下发 (a notice is 待下发 or 已下发), and so does its detail
        MaintenanceNotificationRecordActivity ledger = Robolectric.buildActivity(MaintenanceNotificationRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaintenanceNotificationRecordActivity.class)).setup().get();
        // After the return, the ledger's row carries the label 待下发.
        tapRow(ledger.findViewById(R.id.center_maintenance_notification_record_rv), "待下发");
        PlanRecordDetailActivity shown = Robolectric.buildActivity(PlanRecordDetailActivity.class,
                shadowOf(ledger).getNextStartedActivity()).setup().get();
        TextView state = shown.findViewById(R.id.plan_details_approve_state);
        // Waiting only for non-empty text and then asserting the exact value gives a clear failure
        // if a different label loads.
        waitFor(() -> state.getText().length() > 0);
        assertEquals("待下发", state.getText().toString());
    }
}
