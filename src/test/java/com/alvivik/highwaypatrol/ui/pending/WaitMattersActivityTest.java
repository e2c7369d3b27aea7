package com.alvivik.highwaypatrol.ui.pending;

import static com.alvivik.highwaypatrol.LoginSession.open;
import static com.alvivik.highwaypatrol.LoginSession.signIn;
import static com.alvivik.highwaypatrol.LoginSession.tap;
import static com.alvivik.highwaypatrol.LoginSession.waitFor;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.dialog;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.pick;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.rows;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.logic.center.CenterLogic;
import com.alvivik.highwaypatrol.logic.notify.NotifyLogic;
import com.alvivik.highwaypatrol.logic.plan.PlanLogic;
import com.alvivik.highwaypatrol.logic.plan.WaitLogic;
import com.alvivik.highwaypatrol.ui.center.activity.FinishedRepair;
import com.alvivik.highwaypatrol.ui.center.activity.PlanRecordDetailActivity;
import com.alvivik.highwaypatrol.ui.patrol.PatrolTestSupport;
import com.alvivik.highwaypatrol.ui.view.dialog.DictionaryTypeListDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The to-do list: what others sent the user, to do until the user acts on it, then done */
@RunWith(RobolectricTestRunner.class)
public class WaitMattersActivityTest {
    @Rule
    public final LoginSession session = new LoginSession();
    private final PatrolTestSupport.Target target = new PatrolTestSupport.Target();

    @Test
    public void aPlanStaysToDoUntilTheApproverPassesIt() throws Exception {
        signIn("zhangwei", "123456");
        Context app = RuntimeEnvironment.getApplication();
        // PlanApplyActivity: a plan on the seeded disease for 李娜 to approve; PatrolSituationInformActivity: a
        // status notification to her
        new PlanLogic(target, app).applyForMaintenancePlan("1", "12", "2", "[\"1\"]", "7", "连接线坑槽修补", "", "[\"1002\"]", "");
        target.answer();
        new NotifyLogic(target, app).sendStatusNotify("[]", "护栏损坏请查验", "", "[\"1002\"]", "");
        target.answer();
        String planId = session.server.store().rows("plans").get(0).get("planId").getAsString();

        signIn("lina", "lina2024");
        // 待办事宜 as the home grid's module 9 opens it
        WaitMattersActivity todo = open(WaitMattersActivity.class);
        RecyclerView list = todo.findViewById(R.id.recycler_pending);
        waitFor(() -> rows(list) == 2);
        tap(todo.findViewById(R.id.pending_view));
        pick(dialog(DictionaryTypeListDialog.class), R.id.contract_list, "养护计划");
        waitFor(() -> rows(list) == 1);
        tapRow(list, "张伟");
        Intent detail = shadowOf(todo).getNextStartedActivity();
        assertEquals(PlanRecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("type", 0));
        assertEquals(planId, detail.getStringExtra("planId"));

        // PlanRecordDetailActivity: she passes it; the detail returns isRefresh and the list reloads without it
        new CenterLogic(target, app).approvalPlan(planId, "同意", "", "", "", "");
        target.answer();
        shadowOf(todo).receiveResult(detail, android.app.Activity.RESULT_OK, new Intent().putExtra("isRefresh", true));
        waitFor(() -> rows(list) == 0);

        // 已办事宜 of that type holds it
        tap(todo.findViewById(R.id.handle_view));
        pick(dialog(DictionaryTypeListDialog.class), R.id.contract_list, "已办事宜");
        waitFor(() -> rows(list) == 1);
    }

    /** A repair its worker only paused, with 张伟 chosen to review it, is not sent to him yet: not among his done */
    @Test
    public void aPausedRepairIsNotAmongTheReviewersDone() throws Exception {
        FinishedRepair.paused("1001");
        signIn("zhangwei", "123456");
        // the request of 已办事宜 of type 道路养护审批 (WaitMattersActivity: any day, first page)
        new WaitLogic(target, RuntimeEnvironment.getApplication()).todoListwithCondition("1", "12", "", "1", "15");
        assertEquals(0, ((List<?>) target.answer().getData()).size());
    }
}
