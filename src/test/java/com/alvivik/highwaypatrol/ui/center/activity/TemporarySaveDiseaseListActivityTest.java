/*
 * Follows a disease stored for later during a running patrol to the screen that completes it,
 * reached either from the data centre's stored-disease list or from the trajectory's findings
 * dialog. Patrols and stored diseases are created through the logic classes or the findings form,
 * and the reply to each logic request is taken through one shared Target. The stored row's id and
 * number are read back from the server store's "storedDiseases" table and compared with what the
 * screens show or pass on.
 */
package com.alvivik.highwaypatrol.ui.center.activity;

import static com.alvivik.highwaypatrol.LoginSession.answered;
import static com.alvivik.highwaypatrol.LoginSession.menuItem;
import static com.alvivik.highwaypatrol.LoginSession.next;
import static com.alvivik.highwaypatrol.LoginSession.open;
import static com.alvivik.highwaypatrol.LoginSession.press;
import static com.alvivik.highwaypatrol.LoginSession.record;
import static com.alvivik.highwaypatrol.LoginSession.signIn;
import static com.alvivik.highwaypatrol.LoginSession.start;
import static com.alvivik.highwaypatrol.LoginSession.tap;
import static com.alvivik.highwaypatrol.LoginSession.waitFor;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.chooseRoad;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.dialog;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.findText;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.pick;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.rows;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.constants.Constants;
import com.alvivik.highwaypatrol.logic.check.DiseaseLogic;
import com.alvivik.highwaypatrol.logic.patrol.PatrolLogic;
import com.alvivik.highwaypatrol.model.StartCheckingInfo;
import com.alvivik.highwaypatrol.ui.check.activity.CheckedTrajectoryActivityRightDialog;
import com.alvivik.highwaypatrol.ui.check.activity.CompleteTemporaryDiseaseActivity;
import com.alvivik.highwaypatrol.ui.check.activity.FindStateActivity;
import com.alvivik.highwaypatrol.ui.check.activity.TrajectoryActivity;
import com.alvivik.highwaypatrol.ui.home.HomeActivity;
import com.alvivik.highwaypatrol.ui.patrol.PatrolTestSupport;
import com.alvivik.highwaypatrol.ui.view.dialog.SelectPileNoDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** 暂存病害: a disease stored during a patrol waits in the data centre to be completed, as in the trajectory's findings */
@RunWith(RobolectricTestRunner.class)
public class TemporarySaveDiseaseListActivityTest {
    @Rule
    public final LoginSession session = new LoginSession();
    /**
     * Shared by the logic calls of a test; each call is followed by target.answer(), so its reply
     * is taken before the next request is made or its data is read.
     */
    private final PatrolTestSupport.Target target = new PatrolTestSupport.Target();

    @Test
    public void aStoredDiseaseOpensToBeCompleted() throws Exception {
        signIn("zhangwei", "123456");
        Context app = RuntimeEnvironment.getApplication();
        // a patrol on HT-2024-001 storing a disease for later (FindStateActivity's 暂存)
        new PatrolLogic(target, app).startChecking("0", "1", "", "1", "", "晴", "12",
                Collections.singletonList("1001"), Collections.singletonList("苏M12345"), Collections.<String>emptyList(), "G40", "张伟");
        // The patrol's check id, needed by the disease submit and compared later with the extra
        // that the list passes on.
        String checkId = ((StartCheckingInfo) target.answer().getData()).getCheckId();
        // The row lands in storedDiseases, not diseases, which the lookup below relies on.
        new DiseaseLogic(target, app).submitDisease(1, checkId, null, "[]", "", "", "11", "沪陕高速（启扬段）", "", "", "",
                "", "", "", "", "", "", "伸缩缝异响，待确认", "", "", "119.82", "32.37", "", "", "", "", "");
        target.answer();
        // get(0) takes this as the only stored disease in the store, as the one-row wait below
        // also does.
        String diseaseId = session.server.store().rows("storedDiseases").get(0).get("diseaseId").getAsString();

        DataCenterActivity centre = open(DataCenterActivity.class);
        tap(centre.findViewById(R.id.ll_temporary_save));
        TemporarySaveDiseaseListActivity stored = next(centre, TemporarySaveDiseaseListActivity.class);
        RecyclerView list = stored.findViewById(R.id.temporary_save_rv);
        // The list loads asynchronously, so the row is awaited before it is tapped by its contract
        // label.
        waitFor(() -> rows(list) == 1);
        tapRow(list, "HT-2024-001");
        // The tap only records the intent under Robolectric; the test checks its target class and
        // extras instead of starting it.
        Intent complete = shadowOf(stored).getNextStartedActivity();
        assertEquals(CompleteTemporaryDiseaseActivity.class.getName(), complete.getComponent().getClassName());
        assertEquals(diseaseId, complete.getStringExtra("to_complete_disease_id"));
        assertEquals(checkId, complete.getStringExtra("to_complete_disease_check_id"));
        assertEquals(Constants.TRAJECTORY_PATROL, complete.getIntExtra(Constants.JUMP_TYPE_INTENT_TAG, 0));
        assertTrue(complete.getBooleanExtra("isFromCenter", false));
    }

    @Test
    public void aDiseaseStoredWithoutATypeIsCompletedFromTheTrajectorysFindings() throws Exception {
        // Granted up front because the form later records a voice description.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = session.login("zhangwei", "123456");
        new PatrolLogic(target, RuntimeEnvironment.getApplication()).startChecking("0", "1", "", "1", "", "晴", "12",
                Collections.singletonList("1001"), Collections.singletonList("苏M12345"), Collections.<String>emptyList(), "G40", "张伟");
        // The patrol must be running before 区域巡查 is pressed, since that item opens the running
        // patrol's trajectory.
        target.answer();
        // the home grid's 区域巡查 opens the running patrol's trajectory
        press(menuItem(home, "区域巡查"));
        // The trajectory is started asynchronously, so the test waits for the recorded intent to
        // appear.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        TrajectoryActivity track = start(TrajectoryActivity.class, shadowOf(home).getNextStartedActivity());
        // 发现状况, 病害, 暂存 with no field chosen
        tap(track.findViewById(R.id.tv_find_problem));
        // Peeked, not taken, because next() consumes it and receiveResult must be given this same
        // request intent.
        Intent findIntent = shadowOf(track).peekNextStartedActivity();
        FindStateActivity find = next(track, FindStateActivity.class);
        tap(find.findViewById(R.id.ll_disease));
        tap(find.findViewById(R.id.tv_new_disease_submit_temporary));
        waitFor(find::isFinishing);
        // Robolectric does not pass results back on its own; receiveResult hands the finished
        // form's result to the trajectory, which then lists the finding.
        shadowOf(track).receiveResult(findIntent, Activity.RESULT_OK, shadowOf(find).getResultIntent());
        RecyclerView findings = dialog(CheckedTrajectoryActivityRightDialog.class).findViewById(R.id.checked_trajectory_list);
        // One finding: the disease just stored.
        assertEquals(1, rows(findings));
        tap(findText(findings, "完善"));
        CompleteTemporaryDiseaseActivity complete = next(track, CompleteTemporaryDiseaseActivity.class);
        String number = session.server.store().rows("storedDiseases").get(0).get("diseaseNO").getAsString();
        // The shown number is compared with the stored diseaseNO, so the wait ends only when the
        // form shows this stored disease; the null check covers the view not being there yet.
        waitFor(() -> complete.findViewById(R.id.tv_no) != null
                && number.equals(((TextView) complete.findViewById(R.id.tv_no)).getText().toString()));
        // the road chosen brings its pile numbers, the nearest shown, the others offered (the form
        // may already show the pile the findings form preselected, so the reply itself is awaited)
        TextView pile = complete.findViewById(R.id.tv_pile_No);
        chooseRoad(complete, R.id.rl_serial_number);
        answered();
        // The nearest pile from the road's list is shown, a K number.
        assertTrue(pile.getText().toString().startsWith("K"));
        tap(complete.findViewById(R.id.rl_pile_No));
        pick(dialog(SelectPileNoDialog.class), R.id.rv_pile_no, "K3+000");
        // The picked pile replaces the one shown before.
        assertEquals("K3+000", pile.getText().toString());
        // a voice description goes up, and its progress leaves the form
        record(complete.findViewById(R.id.old_disease_audio_img));
        answered();
    }
}
