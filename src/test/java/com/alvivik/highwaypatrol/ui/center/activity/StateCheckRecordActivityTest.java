package com.alvivik.highwaypatrol.ui.center.activity;

import static com.alvivik.highwaypatrol.LoginSession.next;
import static com.alvivik.highwaypatrol.LoginSession.open;
import static com.alvivik.highwaypatrol.LoginSession.signIn;
import static com.alvivik.highwaypatrol.LoginSession.tap;
import static com.alvivik.highwaypatrol.LoginSession.waitFor;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.dialog;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.findText;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.pick;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.rows;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.logic.center.CenterLogic;
import com.alvivik.highwaypatrol.logic.check.CheckLogic;
import com.alvivik.highwaypatrol.logic.check.ProblemLogic;
import com.alvivik.highwaypatrol.logic.patrol.PatrolLogic;
import com.alvivik.highwaypatrol.logic.plan.PlanLogic;
import com.alvivik.highwaypatrol.model.DiseaseInfo;
import com.alvivik.highwaypatrol.model.StartCheckingInfo;
import com.alvivik.highwaypatrol.ui.message.DiseaseTimeOutRecordActivity;
import com.alvivik.highwaypatrol.ui.patrol.PatrolFinishDiseaseActivity;
import com.alvivik.highwaypatrol.ui.patrol.PatrolFinishProblemActivity;
import com.alvivik.highwaypatrol.ui.patrol.PatrolTestSupport;
import com.alvivik.highwaypatrol.ui.view.dialog.DictionaryTypeListDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** Status library and overdue diseases: the problems and diseases others stored */
@RunWith(RobolectricTestRunner.class)
public class StateCheckRecordActivityTest {
    @Rule
    public final LoginSession session = new LoginSession();
    private final PatrolTestSupport.Target target = new PatrolTestSupport.Target();

    @Test
    public void theStatusLibraryListsProblemsByStatusAndDiseases() throws Exception {
        signIn("zhangwei", "123456");
        Context app = RuntimeEnvironment.getApplication();
        // a patrol on HT-2024-001 reporting a pending and a handled problem (FindStateActivity)
        String checkId = startPatrol(app);
        new ProblemLogic(target, app).submitProblem(checkId, "12", "[]", "护栏损坏", "2", "", "", "119.82", "32.37", "K10+200", "", "1");
        target.answer();
        new ProblemLogic(target, app).submitProblem(checkId, "12", "[]", "标志牌歪斜", "1", "", "", "119.82", "32.37", "K10+400", "", "1");
        target.answer();
        new CheckLogic(target, app).endChecking(checkId);
        target.answer();

        // the data centre's 状态库 opens on its problem tab
        StateCheckRecordActivity library = library();
        RecyclerView problems = library.findViewById(R.id.state_check_record_rv);
        waitFor(() -> rows(problems) == 2);
        tap(library.findViewById(R.id.rl_center_state_check_status_type));
        pick(dialog(DictionaryTypeListDialog.class), R.id.contract_list, "待处理");
        waitFor(() -> rows(problems) == 1);
        tapRow(problems, "HT-2024-001");
        Intent problem = shadowOf(library).getNextStartedActivity();
        assertEquals(PatrolFinishProblemActivity.class.getName(), problem.getComponent().getClassName());
        assertEquals(session.server.store().find("problems", "problemDesc", "护栏损坏").get("problemId").getAsString(),
                problem.getStringExtra("problemId"));

        // the disease tab: the two seeded diseases, newest first; 张伟's menu has module 3, so a row opens the
        // disease itself
        tap(library.findViewById(R.id.ll_disease));
        RecyclerView diseases = library.findViewById(R.id.state_check_record_rv);
        waitFor(() -> rows(diseases) == 2);
        tapRow(diseases, "启扬高速连接线");
        Intent disease = shadowOf(library).getNextStartedActivity();
        assertEquals(PatrolFinishDiseaseActivity.class.getName(), disease.getComponent().getClassName());
        assertEquals("2", disease.getStringExtra("diseaseId"));
    }

    /** A page of problems refused once (the session lapsed) is asked for again after a new login */
    @Test
    public void aFailedLoadMoreOfProblemsIsAskedAgain() throws Exception {
        signIn("zhangwei", "123456");
        Context app = RuntimeEnvironment.getApplication();
        String checkId = startPatrol(app);
        for (int i = 0; i < 16; i++) {
            new ProblemLogic(target, app).submitProblem(checkId, "12", "[]", "护栏损坏" + i, "2", "", "", "119.82", "32.37", "K10+200", "", "1");
            target.answer();
        }

        StateCheckRecordActivity library = library();
        RecyclerView problems = library.findViewById(R.id.state_check_record_rv);
        waitFor(() -> rows(problems) == 15);
        session.server.store().dropToken(MyDroid.getsInstance().getUserInfo().getToken());
        loadMore(problems);
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        signIn("zhangwei", "123456");
        loadMore(problems);
        waitFor(() -> rows(problems) == 16);
    }

    /** A patrol of 张伟's on HT-2024-001, as PatrolEntryActivity starts it: its check id */
    private String startPatrol(Context app) {
        new PatrolLogic(target, app).startChecking("0", "1", "", "1", "", "晴", "12",
                Collections.singletonList("1001"), Collections.singletonList("苏M12345"), Collections.<String>emptyList(), "G40", "张伟");
        return ((StartCheckingInfo) target.answer().getData()).getCheckId();
    }

    /** The data centre's 状态库, opened from its row */
    private static StateCheckRecordActivity library() throws Exception {
        DataCenterActivity centre = open(DataCenterActivity.class);
        tap(centre.findViewById(R.id.ll_state_library));
        return next(centre, StateCheckRecordActivity.class);
    }

    /** Scrolls the list, 1000 px high, to its end and lets it come to rest, as a finger does to load more */
    private static void loadMore(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() + 2);
        LoginSession.layOut(list);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** A disease whose repair is finished is 已维修 in the status library */
    @Test
    public void aDiseaseWhoseRepairIsFinishedIsRepaired() throws Exception {
        FinishedRepair.road("1001");
        signIn("zhangwei", "123456");
        diseasesOfStatus("已维修");
    }

    /** A disease under a repair not yet finished is 维修中 (and no plan or notice offers it) */
    @Test
    public void aDiseaseUnderARunningRepairIsBeingRepaired() throws Exception {
        FinishedRepair.started();
        signIn("zhangwei", "123456");
        diseasesOfStatus("维修中");
        new PlanLogic(target, RuntimeEnvironment.getApplication()).getSimpleDiseaseListByRoad("1", "12");
        List<DiseaseInfo> offered = (List<DiseaseInfo>) target.answer().getData();
        assertEquals(1, offered.size());
        assertEquals("2", offered.get(0).getDiseaseId());
    }

    /** A disease recorded without damage level or urgency (as the seeded ones) still shows the rest of its record */
    @Test
    public void aDiseaseWithoutDamageLevelShowsTheRestOfItsRecord() throws Exception {
        signIn("zhangwei", "123456");
        StateCheckRecordActivity library = library();
        tap(library.findViewById(R.id.ll_disease));
        RecyclerView diseases = library.findViewById(R.id.state_check_record_rv);
        waitFor(() -> rows(diseases) == 2);
        tapRow(diseases, "启扬高速连接线");
        PatrolFinishDiseaseActivity disease = next(library, PatrolFinishDiseaseActivity.class);
        TextView collector = disease.findViewById(R.id.patrol_finish_collect_user_tv);
        waitFor(() -> "张伟".equals(collector.getText().toString()));
    }

    /** The status library's disease tab, filtered by the status: the one disease of the repair, showing it */
    public static void diseasesOfStatus(String status) throws Exception {
        StateCheckRecordActivity library = library();
        tap(library.findViewById(R.id.ll_disease));
        RecyclerView diseases = library.findViewById(R.id.state_check_record_rv);
        waitFor(() -> rows(diseases) == 2);
        tap(library.findViewById(R.id.rl_center_state_check_status_type));
        pick(dialog(DictionaryTypeListDialog.class), R.id.contract_list, status);
        waitFor(() -> rows(diseases) == 1);
        assertNotNull(findText(diseases, status));
    }

    @Test
    public void aDiseaseOfANoticePastItsTimeLimitIsOverdue() throws Exception {
        signIn("lina", "lina2024");
        // the list DiseaseTimeOutRecordActivity asks for: nothing is overdue before a time limit is set
        new CenterLogic(target, RuntimeEnvironment.getApplication()).diseaseWithCondition("", "", "", "", "", "", "", "1");
        assertEquals(0, ((List<?>) target.answer().getData()).size());

        // MaintenanceInformActivity: a task notice on the first seeded disease to 王强, to be done the same day
        new PlanLogic(target, RuntimeEnvironment.getApplication()).submitMaintenanceNotify("1", "12", "16", "0",
                "修补坑槽", "", "[\"1\"]", "[\"1003\"]", "", "");
        target.answer();
        DiseaseTimeOutRecordActivity overdue = open(DiseaseTimeOutRecordActivity.class);
        RecyclerView rows = overdue.findViewById(R.id.state_check_record_rv);
        waitFor(() -> rows(rows) == 1);
        tapRow(rows, "启扬高速连接线");
        Intent disease = shadowOf(overdue).getNextStartedActivity();
        assertEquals(PatrolFinishDiseaseActivity.class.getName(), disease.getComponent().getClassName());
        assertEquals("1", disease.getStringExtra("diseaseId"));
    }
}
