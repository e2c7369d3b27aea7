/*
 * Checks the maintenance plan application form. The first test makes a full application through
 * PlanSteps.applyForPlan and reads it from the fake server's plans table. The second submits in
 * steps to check the order of refusal toasts. The third shows that a disease reported during a
 * patrol carries its lane into the disease picker and the chosen list. That test creates the
 * patrol and disease through PatrolLogic and DiseaseLogic, with a PatrolTestSupport.Target that
 * receives their replies, and then opens the form.
 */
package com.alvivik.highwaypatrol.ui.maintenance;

import static android.os.Looper.getMainLooper;
import static com.alvivik.highwaypatrol.LoginSession.signIn;
import static com.alvivik.highwaypatrol.LoginSession.tap;
import static com.alvivik.highwaypatrol.LoginSession.waitFor;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.chooseContract;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.chooseDisease;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.chooseRoad;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.dialog;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.logic.check.DiseaseLogic;
import com.alvivik.highwaypatrol.logic.patrol.PatrolLogic;
import com.alvivik.highwaypatrol.model.StartCheckingInfo;
import com.alvivik.highwaypatrol.ui.patrol.PatrolTestSupport;
import com.alvivik.highwaypatrol.ui.view.dialog.DictionaryTypeListDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.DiseaseSelectDialog;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class PlanApplyActivityTest {
    @Rule
    public final LoginSession session = new LoginSession();

    @Test
    public void appliesForAPlanOnTheChosenDisease() throws Exception {
        signIn("zhangwei", "123456");
        // applyForPlan picks 专项养护, types 7 days and a description, and chooses 李娜 of 管理科 as the
        // approver.
        PlanApplyActivity screen = PlanSteps.applyForPlan();
        waitFor(screen::isFinishing);

        assertEquals("养护计划申请已提交", ShadowToast.getTextOfLatestToast());
        List<JsonObject> plans = session.server.store().rows("plans");
        assertEquals(1, plans.size());
        JsonObject plan = plans.get(0);
        // 专项养护 is stored as typeKey "2". initiatorId 1001 is the signed-in zhangwei, and
        // pendingIds holds 李娜's uId 1002.
        assertEquals("1", Store.str(plan, "planStatus"));
        assertEquals("2", Store.str(plan, "planType.typeKey"));
        assertEquals("12", Store.str(plan, "planRoad.roadId"));
        assertEquals("[\"1\"]", plan.get("diseaseIds").toString());
        assertEquals("7", Store.str(plan, "pTimeLimit"));
        assertEquals("连接线坑槽修补", Store.str(plan, "planDesc"));
        assertEquals("1001", Store.str(plan, "initiatorId"));
        assertEquals("[\"1002\"]", plan.get("pendingIds").toString());
        // the disease is now 计划中
        assertEquals("1", Store.str(session.server.store().find("diseases", "diseaseId", "1"), "diseaseStatus"));
    }

    @Test
    public void refusesAnIncompleteForm() throws Exception {
        signIn("zhangwei", "123456");
        // A bare intent opens the form as the home grid does, with nothing preset.
        PlanApplyActivity screen = Robolectric.buildActivity(PlanApplyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlanApplyActivity.class)).setup().get();
        // diseases need a contract and a road first
        tap(screen.findViewById(R.id.plan_disease_view));
        assertEquals(screen.getString(R.string.contract_id_null), ShadowToast.getTextOfLatestToast());

        tap(screen.findViewById(R.id.plan_submit_button));
        // Submit without a contract shows patrol_entry_select_contract_error, a different message
        // from the disease picker's contract_id_null.
        assertEquals(screen.getString(R.string.patrol_entry_select_contract_error), ShadowToast.getTextOfLatestToast());
        chooseContract(screen, R.id.contract_detail_view);
        tap(screen.findViewById(R.id.plan_disease_view));
        assertEquals(screen.getString(R.string.road_id_null), ShadowToast.getTextOfLatestToast());
        tap(screen.findViewById(R.id.plan_submit_button));
        assertEquals(screen.getString(R.string.plan_type_error), ShadowToast.getTextOfLatestToast());
        tap(screen.findViewById(R.id.plan_type_view));
        pick(dialog(DictionaryTypeListDialog.class), R.id.contract_list, "日常养护");
        tap(screen.findViewById(R.id.plan_submit_button));
        assertEquals(screen.getString(R.string.road_id_null), ShadowToast.getTextOfLatestToast());
        chooseRoad(screen, R.id.plan_road_layout);
        tap(screen.findViewById(R.id.plan_submit_button));
        assertEquals(screen.getString(R.string.disease_null), ShadowToast.getTextOfLatestToast());
        chooseDisease(screen, R.id.plan_disease_view, "裂缝");
        tap(screen.findViewById(R.id.plan_submit_button));
        // This message is a literal string, not a resource, so it must match the screen's text
        // exactly.
        assertEquals("请输入工期要求", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.plan_time)).setText("5");
        tap(screen.findViewById(R.id.plan_submit_button));
        assertEquals(screen.getString(R.string.choose_personal_null), ShadowToast.getTextOfLatestToast());

        assertFalse(screen.isFinishing());
        // No refused submit sent anything, so the plans table is still empty.
        assertEquals(0, session.server.store().rows("plans").size());
    }

    @Test
    public void aDiseaseReportedOnPatrolShowsItsLaneInThePickerAndTheForm() throws Exception {
        signIn("zhangwei", "123456");
        Context app = RuntimeEnvironment.getApplication();
        PatrolTestSupport.Target target = new PatrolTestSupport.Target();
        // Starts a patrol for user 1001 with car 苏M12345. The reply goes to the target, not
        // straight back to the caller.
        new PatrolLogic(target, app).startChecking("0", "1", "", "1", "", "晴", "12", Collections.singletonList("1001"),
                Collections.singletonList("苏M12345"), Collections.<String>emptyList(), "G40", "张伟");
        // The StartCheckingInfo in the reply holds the new check's id, which ties the disease
        // below to this patrol.
        String checkId = ((StartCheckingInfo) target.answer().getData()).getCheckId();
        // 坑槽 on the 超车道 of 启扬高速连接线, as the patrol's new-disease form sends it
        new DiseaseLogic(target, app).submitDisease(0, checkId, null, "[]", "LM02", "K0+000", "12", "启扬高速连接线", "1", "2",
                "LM", "2", "2", "", "", "", "1", "超车道坑槽", "", "", "119.82", "32.37", "", "1", "wanshan", "2", "3");
        // The reply is taken so the submit is done before the store is read.
        target.answer();
        // The disease number is assigned by the server, so it is looked up by checkId rather than
        // written in the test.
        String number = Store.str(session.server.store().find("diseases", "checkId", checkId), "diseaseNO");

        PlanApplyActivity screen = Robolectric.buildActivity(PlanApplyActivity.class,
                new Intent(app, PlanApplyActivity.class)).setup().get();
        chooseContract(screen, R.id.contract_detail_view);
        chooseRoad(screen, R.id.plan_road_layout);
        tap(screen.findViewById(R.id.plan_disease_view));
        DiseaseSelectDialog diseases = dialog(DiseaseSelectDialog.class);
        RecyclerView rows = diseases.findViewById(R.id.disease_list);
        // The road's picker lists three diseases, and the one just reported is among them.
        assertEquals(3, PlanSteps.rows(rows));
        // The text view showing the number sits directly in the row, so its parent is the row
        // whose lane is read.
        View row = (View) PlanSteps.findText(rows, number).getParent();
        assertEquals("超车道", ((TextView) row.findViewById(R.id.disease_list_item_location)).getText().toString());
        pick(diseases, R.id.disease_list, number);
        diseases.findViewById(R.id.disease_btn).performClick();
        // Idling runs the confirm's posted work, so the form's chosen list is filled before it is
        // read.
        shadowOf(getMainLooper()).idle();
        RecyclerView chosen = screen.findViewById(R.id.disease_recycler);
        assertEquals(1, PlanSteps.rows(chosen));
        // The row text is the number, two spaces, the lane, three spaces, then the kind. The exact
        // spacing is part of the check.
        assertEquals(number + "  超车道   坑槽",
                ((TextView) chosen.getChildAt(0).findViewById(R.id.disease_list_item_id)).getText().toString());
    }
}
