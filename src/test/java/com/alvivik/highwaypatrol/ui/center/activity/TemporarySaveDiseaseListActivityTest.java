package com.alvivik.highwaypatrol.ui.center.activity;

import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.login;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.tap;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.tapRow;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.constants.Constants;
import com.alvivik.highwaypatrol.logic.check.DiseaseLogic;
import com.alvivik.highwaypatrol.logic.patrol.PatrolLogic;
import com.alvivik.highwaypatrol.model.StartCheckingInfo;
import com.alvivik.highwaypatrol.server.ServerIP;
import com.alvivik.highwaypatrol.ui.check.activity.CompleteTemporaryDiseaseActivity;
import com.alvivik.highwaypatrol.ui.patrol.PatrolTestSupport;
import com.android.baseline.framework.logic.InfoResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import server.HighwayServer;

/** J19 暂存病害: a disease stored during a patrol waits in the data centre to be completed (J8) */
@RunWith(RobolectricTestRunner.class)
public class TemporarySaveDiseaseListActivityTest {
    private final HighwayServer server = new HighwayServer();
    private final PatrolTestSupport.Target target = new PatrolTestSupport.Target();

    @Before
    public void setUp() throws Exception {
        ServerIP.BASE_URL = server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private InfoResult<?> answer() throws InterruptedException {
        waitFor(() -> target.msg != null);
        InfoResult<?> result = (InfoResult<?>) target.msg.obj;
        target.msg = null;
        assertEquals(result.getDesc(), "0", result.getCode());
        return result;
    }

    private static int rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void j19_aStoredDiseaseOpensToBeCompleted() throws Exception {
        login("zhangwei", "123456");
        Context app = RuntimeEnvironment.getApplication();
        // a patrol on HT-2024-001 storing a disease for later (FindStateActivity's 暂存)
        new PatrolLogic(target, app).startChecking("0", "1", "", "1", "", "晴", "12",
                Collections.singletonList("1001"), Collections.singletonList("苏M12345"), Collections.<String>emptyList(), "G40", "张伟");
        String checkId = ((StartCheckingInfo) answer().getData()).getCheckId();
        new DiseaseLogic(target, app).submitDisease(1, checkId, null, "[]", "", "", "11", "沪陕高速（启扬段）", "", "", "",
                "", "", "", "", "", "", "伸缩缝异响，待确认", "", "", "119.82", "32.37", "", "", "", "", "");
        answer();
        String diseaseId = server.store().rows("storedDiseases").get(0).get("diseaseId").getAsString();

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        DataCenterActivity centre = Robolectric.buildActivity(DataCenterActivity.class,
                new Intent(app, DataCenterActivity.class)).setup().get();
        tap(centre.findViewById(R.id.ll_temporary_save));
        Intent opened = shadowOf(centre).getNextStartedActivity();
        assertEquals(TemporarySaveDiseaseListActivity.class.getName(), opened.getComponent().getClassName());
        TemporarySaveDiseaseListActivity stored = Robolectric.buildActivity(TemporarySaveDiseaseListActivity.class, opened).setup().get();
        RecyclerView list = stored.findViewById(R.id.temporary_save_rv);
        waitFor(() -> rows(list) == 1);
        tapRow(list, "HT-2024-001");
        Intent complete = shadowOf(stored).getNextStartedActivity();
        assertEquals(CompleteTemporaryDiseaseActivity.class.getName(), complete.getComponent().getClassName());
        assertEquals(diseaseId, complete.getStringExtra("to_complete_disease_id"));
        assertEquals(checkId, complete.getStringExtra("to_complete_disease_check_id"));
        assertEquals(Constants.TRAJECTORY_PATROL, complete.getIntExtra(Constants.JUMP_TYPE_INTENT_TAG, 0));
        assertTrue(complete.getBooleanExtra("isFromCenter", false));
    }
}
