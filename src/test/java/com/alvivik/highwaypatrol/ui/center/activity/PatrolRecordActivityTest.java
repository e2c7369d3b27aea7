/*
 * Tests the data centre's record lists against the local server. Patrols and a status check are
 * made through PatrolLogic and CheckLogic, then DataCenterActivity is opened, one of its rows
 * tapped, and the PatrolRecordActivity it starts is driven. Each logic call's reply is taken from
 * the shared target with answer() before the next call. Rows are counted only after a forced
 * measure and layout, and the next page is asked for by scrolling past the end and reporting an
 * idle scroll state.
 */
package com.alvivik.highwaypatrol.ui.center.activity;

import static com.alvivik.highwaypatrol.LoginSession.next;
import static com.alvivik.highwaypatrol.LoginSession.open;
import static com.alvivik.highwaypatrol.LoginSession.signIn;
import static com.alvivik.highwaypatrol.LoginSession.tap;
import static com.alvivik.highwaypatrol.LoginSession.waitFor;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.dialog;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.pick;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.constants.Constants;
import com.alvivik.highwaypatrol.logic.check.CheckLogic;
import com.alvivik.highwaypatrol.logic.patrol.PatrolLogic;
import com.alvivik.highwaypatrol.model.StartCheckingInfo;
import com.alvivik.highwaypatrol.ui.check.activity.CheckResultActivity;
import com.alvivik.highwaypatrol.ui.patrol.PatrolTestSupport;
import com.alvivik.highwaypatrol.ui.view.dialog.DictionaryTypeListDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.SelectNoticeDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Check records: the patrols and status checks others made, as the data centre lists them */
@RunWith(RobolectricTestRunner.class)
public class PatrolRecordActivityTest {
    @Rule
    public final LoginSession session = new LoginSession();
    /**
     * One reply target for every logic call.
     */
    private final PatrolTestSupport.Target target = new PatrolTestSupport.Target();

    /** A patrol of the type on the contract, started and ended as PatrolEntryActivity and TrajectoryActivity do */
    private String patrol(String contractId, String typeKey) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        new PatrolLogic(target, app).startChecking("0", contractId, "", typeKey, "", "晴", "12",
                Collections.singletonList("1001"), Collections.singletonList("苏M12345"), Collections.<String>emptyList(), "G40", "张伟");
        String checkId = ((StartCheckingInfo) target.answer().getData()).getCheckId();
        // The patrol is ended as TrajectoryActivity would end it, and that reply is taken too.
        new CheckLogic(target, app).endChecking(checkId);
        target.answer();
        return checkId;
    }

    /** The data centre, as the home grid's module 7 opens it, and the record list of the row tapped there */
    private static PatrolRecordActivity records(int row) {
        DataCenterActivity centre = open(DataCenterActivity.class);
        tap(centre.findViewById(row));
        // Returns the record list that the tapped row started from the data centre.
        return next(centre, PatrolRecordActivity.class);
    }

    /** The rows of the list (the adapter given to it), laid out 1000 px high */
    private static int rows(RecyclerView list) {
        // EXACTLY 1000 by 1000 fixes the size whatever the screen. The count comes from the
        // adapter, so it covers rows that are not laid out, and it is 0 while no adapter is set.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void aPatrolRecordOpensItsDetailAndResults() throws Exception {
        signIn("zhangwei", "123456");
        // Contract 2, patrol type 2; the detail below shows that contract's name and that type's
        // name.
        String checkId = patrol("2", "2");

        // 巡检记录: 张伟's first module is "1"
        PatrolRecordActivity list = records(R.id.ll_patrol_record);
        RecyclerView rv = list.findViewById(R.id.rv);
        waitFor(() -> rows(rv) == 1);
        tapRow(rv, "HT-2024-002");
        PatrolRecordDetailActivity detail = next(list, PatrolRecordDetailActivity.class);
        assertEquals("京沪高速江都段养护合同", ((TextView) detail.findViewById(R.id.tv_compact)).getText().toString());
        assertEquals("夜间巡查", ((TextView) detail.findViewById(R.id.tv_patrol_type)).getText().toString());
        assertEquals("张伟", ((TextView) detail.findViewById(R.id.tv_patrol_person)).getText().toString());
        // Built from the temperature "12" and the weather "晴" passed to startChecking.
        assertEquals("12° 晴", ((TextView) detail.findViewById(R.id.tv_patrol_weather)).getText().toString());

        tap(detail.findViewById(R.id.tv_submit));
        Intent results = shadowOf(detail).getNextStartedActivity();
        assertEquals(CheckResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(checkId, results.getStringExtra("checkId"));
        assertEquals(Constants.TRAJECTORY_PATROL, results.getIntExtra(Constants.JUMP_TYPE_INTENT_TAG, 0));
    }

    @Test
    public void theRecordsPageOnAndTheTypeFilterNarrowsThem() throws Exception {
        signIn("zhangwei", "123456");
        // 16 patrols of type 1 plus one of type 3 make 17 records: 15 on the first page, 2 on the
        // next.
        for (int i = 0; i < 16; i++) {
            patrol("1", "1");
        }
        patrol("1", "3");

        PatrolRecordActivity list = records(R.id.ll_patrol_record);
        RecyclerView rv = list.findViewById(R.id.rv);
        waitFor(() -> rows(rv) == 15);
        // Scrolling past the last position, laying out, and reporting SCROLL_STATE_IDLE is what
        // makes the list ask for its next page.
        rv.scrollToPosition(rv.getAdapter().getItemCount() + 2);
        rows(rv);
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> rows(rv) == 17);
        rv.scrollToPosition(0);
        rows(rv);

        tap(list.findViewById(R.id.rl_patrol_type));
        // Of the 17 records, the filter leaves only 1.
        pick(dialog(DictionaryTypeListDialog.class), R.id.contract_list, "经常检查");
        waitFor(() -> rows(rv) == 1);
        assertEquals("经常检查", ((TextView) list.findViewById(R.id.tv_patrol_type)).getText().toString());
    }

    @Test
    public void aPageThatFailsToLoadKeepsTheRowsAndIsAskedForAgain() throws Exception {
        signIn("zhangwei", "123456");
        // 17 records so that the second page, asked for below, holds 2 rows.
        for (int i = 0; i < 17; i++) {
            patrol("1", "1");
        }
        PatrolRecordActivity list = records(R.id.ll_patrol_record);
        RecyclerView rv = list.findViewById(R.id.rv);
        waitFor(() -> rows(rv) == 15);
        // the session ends before the next page is asked for
        session.server.store().dropToken(MyDroid.getsInstance().getUserInfo().getToken());
        rv.scrollToPosition(rv.getAdapter().getItemCount() + 2);
        rows(rv);
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // The failed page adds nothing and drops none of the 15 rows already shown.
        assertEquals(15, rows(rv));

        // A fresh sign-in gives a new token; the same scroll then asks for the page again and
        // brings the total to 17.
        signIn("zhangwei", "123456");
        rv.scrollToPosition(rv.getAdapter().getItemCount() + 2);
        rows(rv);
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> rows(rv) == 17);
    }

    @Test
    public void statusCheckRecordsByTheirNoticeNumber() throws Exception {
        signIn("zhangwei", "123456");
        Context app = RuntimeEnvironment.getApplication();
        // StateCheckDetailActivity on the notification 张伟 received
        new CheckLogic(target, app).startStatusChecking("1", "12", "", "晴", "10",
                Collections.singletonList("1001"), Collections.singletonList("苏M12345"), "1");
        String checkId = ((StartCheckingInfo) target.answer().getData()).getCheckId();
        new CheckLogic(target, app).endStatusChecking(checkId);
        target.answer();
        // A patrol is made as well, yet the check-record list shows only the status check, 1 row.
        patrol("1", "1");

        PatrolRecordActivity list = records(R.id.ll_check_record);
        RecyclerView rv = list.findViewById(R.id.rv);
        waitFor(() -> rows(rv) == 1);
        tap(list.findViewById(R.id.rl_patrol_type));
        // Here the type filter opens a list of notice numbers instead of patrol types.
        pick(dialog(SelectNoticeDialog.class), R.id.rv_pile_no, "ZT20261201001");
        waitFor(() -> "ZT20261201001".equals(((TextView) list.findViewById(R.id.tv_patrol_type)).getText().toString()));
        waitFor(() -> rows(rv) == 1);
        tapRow(rv, "HT-2024-001");
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The status check record opens with record_type 3 and carries the record, whose check id
        // must be the one started above.
        assertEquals(3, intent.getIntExtra("record_type", 0));
        assertEquals(checkId, ((com.alvivik.highwaypatrol.model.CheckRecordWithConditionInfo) intent.getSerializableExtra("data")).getCheck().getCheckId());
    }
}
