package com.alvivik.highwaypatrol.ui.center.activity;

import static com.alvivik.highwaypatrol.LoginSession.open;
import static com.alvivik.highwaypatrol.LoginSession.signIn;
import static com.alvivik.highwaypatrol.LoginSession.start;
import static com.alvivik.highwaypatrol.LoginSession.tap;
import static com.alvivik.highwaypatrol.LoginSession.waitFor;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.ui.PersonnelSelectionActivity;
import com.alvivik.highwaypatrol.ui.repair.NewRepairDescribeActivity;
import com.alvivik.highwaypatrol.ui.repair.NewRepairShowActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The repair records of a type, and a reviewer's pass, issue and reject, with the self-check, from a real login */
@RunWith(RobolectricTestRunner.class)
public class RoadProtectActivityTest {
    @Rule
    public final LoginSession session = new LoginSession("pro_common/");
    /**
     * Id of the repair seeded in `setUp`; each test's store lookups and intents use it.
     */
    private String repairId;

    @Before
    public void setUp() throws Exception {
        repairId = FinishedRepair.road("1001");
    }

    /**
     * Looks the repair up afresh by id rather than caching it, so values written by a screen after
     * the lookup are seen.
     */
    private JsonObject stored() {
        return session.server.store().find("repairs", "repairId", repairId);
    }

    /** The record list of the data centre's category (record_type), as DataCenterActivity opens it */
    private RoadProtectActivity records(int recordType) {
        // `record_type` picks the category: these tests use 12 for the road repair list and 11 for
        // special events.
        return records(new Intent(RuntimeEnvironment.getApplication(), RoadProtectActivity.class).putExtra("record_type", recordType));
    }

    /** The record list the intent starts, once its first page is in */
    private static RoadProtectActivity records(Intent intent) {
        // The adapter is set once the first page has arrived, so polling for it avoids reading an
        // empty list.
        RoadProtectActivity activity = start(RoadProtectActivity.class, intent);
        RecyclerView list = activity.findViewById(R.id.rv);
        waitFor(() -> list.getAdapter() != null);
        return activity;
    }

    /** The detail as the to-do list opens it for the reviewer */
    private static RoadProtectDetailActivity toDo(String repairId) {
        // `isFromCenter` false marks the to-do entry, and the repair id travels in the extra
        // `RepairListWithConditionResult`. The visible repair bar is the signal that the record
        // loaded and still awaits this user's action, so this helper only suits repairs in that
        // state.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoadProtectDetailActivity.class)
                .putExtra("isFromCenter", false).putExtra("RepairListWithConditionResult", repairId);
        RoadProtectDetailActivity detail = start(RoadProtectDetailActivity.class, intent);
        waitFor(() -> detail.findViewById(R.id.bottom_layout_repair_view).getVisibility() == View.VISIBLE);
        return detail;
    }

    /**
     * Measures 1000 px wide exactly and up to 4000 px high, then lays out. A `RecyclerView` only
     * creates its row views during layout, and without this `getChildAt` and `findViewById` on the
     * list find nothing.
     */
    private static View laidOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1000, 4000);
        return view;
    }

    @Test
    public void reviewerFindsTheRepairInTheRecordsAndPassesItWithTheCheckedQuantity() {
        signIn("zhangwei", "123456");
        // Setting a known start date lets the detail's time field be checked for the exact stored
        // string.
        stored().addProperty("repairStartDate", "2026-12-01 08:30:00");
        RoadProtectActivity records = records(12);
        RecyclerView list = records.findViewById(R.id.rv);
        // Only the seeded repair belongs to 张伟's road list, so exactly one row is expected.
        assertEquals(1, list.getAdapter().getItemCount());
        // `findViewById` on the laid-out list returns the first row's root, here the only row.
        View row = laidOut(list).findViewById(R.id.root_view);
        assertEquals("待复验", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("王强", ((TextView) row.findViewById(R.id.tv_repair_person)).getText().toString());
        tap(row);
        Intent opened = shadowOf(records).getNextStartedActivity();
        assertEquals(RoadProtectDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(repairId, opened.getStringExtra("RepairListWithConditionResult"));
        assertTrue(opened.getBooleanExtra("isFromCenter", false));

        RoadProtectDetailActivity detail = toDo(repairId);
        assertEquals("2026-12-01 08:30:00", ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());
        RecyclerView subs = (RecyclerView) laidOut(detail.findViewById(R.id.subproject));
        assertEquals(1, subs.getAdapter().getItemCount());
        ((EditText) subs.getChildAt(0).findViewById(R.id.et_self_check_value)).setText("11.5");
        ((EditText) detail.findViewById(R.id.plan_content1)).setText("数量核实，同意");
        tap(detail.findViewById(R.id.plan_pass));
        waitFor(detail::isFinishing);
        // The pass toasts 审核通过 and finishes with `isRefresh` set. The stored history then starts
        // with the 通过 entry carrying the typed opinion.
        assertEquals("审核通过", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("isRefresh", false));

        JsonObject repair = stored();
        assertEquals("11.5", repair.getAsJsonArray("rSubProjects").get(0).getAsJsonObject().get("repairContrastValue").getAsString());
        JsonObject review = repair.getAsJsonArray("historyList").get(0).getAsJsonObject();
        assertEquals("通过", review.get("reviewStatus").getAsString());
        assertEquals("数量核实，同意", review.get("reviewDesc").getAsString());
        // passed: the record reads as reviewed, with no more actions
        Intent again = new Intent(RuntimeEnvironment.getApplication(), RoadProtectDetailActivity.class)
                .putExtra("isFromCenter", false).putExtra("RepairListWithConditionResult", repairId);
        RoadProtectDetailActivity reviewed = start(RoadProtectDetailActivity.class, again);
        waitFor(() -> reviewed.findViewById(R.id.history_v).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, reviewed.findViewById(R.id.bottom_layout_repair_view).getVisibility());
        // and its self-check opens to be read
        tap(reviewed.findViewById(R.id.rl_repair_self));
        Intent show = shadowOf(reviewed).getNextStartedActivity();
        assertEquals(NewRepairShowActivity.class.getName(), show.getComponent().getClassName());
        NewRepairShowActivity selfCheck = start(NewRepairShowActivity.class, show);
        waitFor(() -> selfCheck.<RecyclerView>findViewById(R.id.list).getAdapter() != null);
        View group = laidOut(selfCheck.findViewById(R.id.list)).findViewById(R.id.tv_repair_self_name);
        assertEquals("路面修补", ((TextView) group).getText().toString());
    }

    @Test
    public void selfCheckDescriptionsAreSavedThenClearedWhenTheReviewerLeaves() {
        signIn("zhangwei", "123456");
        RoadProtectDetailActivity detail = toDo(repairId);
        tap(detail.findViewById(R.id.rl_repair_self));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewRepairDescribeActivity.class.getName(), intent.getComponent().getClassName());
        NewRepairDescribeActivity describe = start(NewRepairDescribeActivity.class, intent);
        RecyclerView groups = describe.findViewById(R.id.list);
        waitFor(() -> groups.getAdapter() != null);
        // The group list must be laid out before its nested item list exists, and the nested list
        // needs its own layout before its rows exist.
        RecyclerView items = (RecyclerView) laidOut(groups).findViewById(R.id.child_recycler);
        laidOut(items);
        ((EditText) items.getChildAt(0).findViewById(R.id.et2)).setText("平整度复测3mm");
        tap(describe.findViewById(R.id.tv_submit_button));
        waitFor(describe::isFinishing);
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
        // The description submitted on the self-check screen is now in the store.
        assertEquals("平整度复测3mm", description(0));

        // Leaving the pending detail clears the stored descriptions again. The clearing is
        // asynchronous, so the store is polled before checking that the detail finished.
        detail.onBackPressed();
        waitFor(() -> description(0).isEmpty());
        assertTrue(detail.isFinishing());
    }

    /**
     * Reads `quaDescribe` of the given entry in the `qualifiedList` of the first `selfCheck` group
     * only; a missing index throws.
     */
    private String description(int item) {
        return stored().getAsJsonArray("selfCheck").get(0).getAsJsonObject().getAsJsonArray("qualifiedList")
                .get(item).getAsJsonObject().get("quaDescribe").getAsString();
    }

    @Test
    public void issuingNeedsTextAndPeopleAndTheIssuedReviewerRejects() {
        signIn("zhangwei", "123456");
        RoadProtectDetailActivity detail = toDo(repairId);
        // Issuing checks its inputs in order: first a description is required, then at least one
        // chosen person. Each refusal shows its toast and leaves the screen open.
        tap(detail.findViewById(R.id.plan_issue));
        assertEquals("请输入描述或录入语音", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.plan_content1)).setText("请李娜复核工程量");
        tap(detail.findViewById(R.id.plan_issue));
        assertEquals("请选择下发人员", ShadowToast.getTextOfLatestToast());

        // The approver row opens the personnel screen with type "5". After one pick, the label
        // counts the chosen people, here 已选：1人.
        tap(detail.findViewById(R.id.plan_approver_view));
        pick(detail, "5", "李娜");
        assertEquals("已选：1人", ((TextView) detail.findViewById(R.id.plan_approver_text)).getText().toString());
        tap(detail.findViewById(R.id.plan_issue));
        waitFor(detail::isFinishing);
        assertEquals("已下发", ShadowToast.getTextOfLatestToast());

        signIn("lina", "lina2024");
        RoadProtectDetailActivity second = toDo(repairId);
        ((EditText) second.findViewById(R.id.plan_content1)).setText("路面未压实，返工");
        tap(second.findViewById(R.id.plan_refuse));
        waitFor(second::isFinishing);
        assertEquals("已驳回", ShadowToast.getTextOfLatestToast());
        // After the reject, the repair's stored status is "5". The history holds two entries: the
        // issue and the reject.
        assertEquals("5", stored().get("repairStatus").getAsString());
        assertEquals(2, stored().getAsJsonArray("historyList").size());
    }

    /** Picks one person by name in the personnel screen the caller opened, and submits */
    static void pick(Activity caller, String type, String name) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(PersonnelSelectionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type"));
        PersonnelSelectionActivity picker = start(PersonnelSelectionActivity.class, intent);
        RecyclerView people = picker.findViewById(R.id.personnel_recycler);
        waitFor(() -> people.getAdapter() != null && people.getAdapter().getItemCount() > 0);
        laidOut(people);
        View chosen = null;
        for (int i = 0; i < people.getChildCount(); i++) {
            if (text(people.getChildAt(i)).contains(name)) {
                chosen = people.getChildAt(i).findViewById(R.id.personnel_view);
            }
        }
        assertNotNull(name, chosen);
        chosen.performClick();
        tap(picker.findViewById(R.id.personnel_submit_button));
        assertTrue(picker.isFinishing());
    }

    /**
     * Joins the text of every `TextView` under the view, depth first, with a space after each
     * child. Any other leaf gives an empty string.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(text(((ViewGroup) view).getChildAt(i))).append(' ');
            }
        }
        return all.toString();
    }

    @Test
    public void aSpecialEventOpensItsDetailWithTheTollGatesAndNoReviewActions() throws Exception {
        // Seeds a special event next to the road repair from `setUp` and gives it a known start
        // date.
        String specialId = FinishedRepair.special();
        session.server.store().find("repairs", "repairId", specialId).addProperty("repairStartDate", "2026-12-01 08:30:00");
        signIn("lina", "lina2024");
        RoadProtectActivity records = records(11);
        RecyclerView list = records.findViewById(R.id.rv);
        assertEquals(1, list.getAdapter().getItemCount());
        // A row in category 11 opens `SpecialEventDetailActivity` instead of the road repair
        // detail, with the id in the same extra.
        tap(laidOut(list).findViewById(R.id.root_view));
        Intent opened = shadowOf(records).getNextStartedActivity();
        assertEquals(SpecialEventDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(specialId, opened.getStringExtra("RepairListWithConditionResult"));

        SpecialEventDetailActivity detail = start(SpecialEventDetailActivity.class, opened);
        TextView tollOut = detail.findViewById(R.id.tv_toll_out);
        // The toll gate fields fill in after the load, so the exit gate is polled before the
        // remaining fields are read.
        waitFor(() -> "姜堰收费站".equals(tollOut.getText().toString()));
        assertEquals("泰州收费站", ((TextView) detail.findViewById(R.id.tv_toll_in)).getText().toString());
        assertEquals("2026-12-01 08:30:00", ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());
        // with no lane the record still shows what follows the lane row
        assertEquals("", ((TextView) detail.findViewById(R.id.tv_location)).getText().toString());
        assertEquals("K0+000", ((TextView) detail.findViewById(R.id.tv_pile_num)).getText().toString());
        assertEquals("待复验", ((TextView) detail.findViewById(R.id.tv_repair_complete)).getText().toString());
        // Opened from the records list, the special event shows no review actions.
        assertEquals(View.GONE, detail.findViewById(R.id.bottom_layout_repair_view).getVisibility());
        // the road repair sent to zhangwei is not lina's to see
        assertEquals(0, records(12).<RecyclerView>findViewById(R.id.rv).getAdapter().getItemCount());
    }

    /** Each repair category row of the data centre opens the records titled with the row's label, the name of
     *  the category (record_type) in the server's dictionary */
    @Test
    public void eachCategoryRowOpensTheRecordsItNames() {
        signIn("zhangwei", "123456");
        DataCenterActivity centre = open(DataCenterActivity.class);
        // Each category row's first child is its label. The list it opens must carry that label as
        // its title, and the server's dictionary entry for the row's `record_type` under key "7"
        // must name the same label.
        for (int row : new int[]{R.id.ll_special_deal, R.id.ll_road_protect, R.id.ll_tsa_protect, R.id.ll_green_protect,
                R.id.ll_xcxjyh, R.id.ll_qhyh, R.id.ll_sdyh, R.id.ll_yxssyh, R.id.ll_qjyh}) {
            ViewGroup label = centre.findViewById(row);
            tap(label);
            Intent intent = shadowOf(centre).getNextStartedActivity();
            String name = ((TextView) label.getChildAt(0)).getText().toString();
            assertEquals(name, ((TextView) records(intent).findViewById(R.id.basic_title_text)).getText().toString());
            // An intent without `record_type` reads as 0 here, and the dictionary lookup for it
            // would then fail.
            String type = String.valueOf(intent.getIntExtra("record_type", 0));
            assertEquals(name, session.server.store().dictionaryEntry("dictionary", "7", type).get("typeValue").getAsString());
        }
    }

    @Test
    public void datesInTheFutureAndAnEndBeforeTheStartAreRefused() {
        signIn("zhangwei", "123456");
        RoadProtectActivity records = records(12);
        laidOut(records.findViewById(R.id.rv));
        TextView start = records.findViewById(R.id.tv_start_time);
        TextView end = records.findViewById(R.id.tv_end_time);
        // A start date of tomorrow is refused with a toast, and the start field stays empty.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(records.findViewById(R.id.rl_start), day);
        assertEquals("选择的日期不能大于当前的日期，请重新选择！", ShadowToast.getTextOfLatestToast());
        assertEquals("", start.getText().toString());

        // Today is accepted and shown as `yyyy-MM-dd`. An end date three days earlier is then
        // refused and the end field stays empty.
        day = Calendar.getInstance();
        pickDate(records.findViewById(R.id.rl_start), day);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), start.getText().toString());
        day.add(Calendar.DAY_OF_MONTH, -3);
        pickDate(records.findViewById(R.id.rl_end), day);
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", end.getText().toString());
        // the repair finished today is still listed
        RecyclerView list = records.findViewById(R.id.rv);
        // The refused end date leaves the filter as it was, so the repair finished today is still
        // the one row.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(records.isFinishing());
    }

    /** Opens the date picker from the row and confirms the day */
    private static void pickDate(View row, Calendar day) {
        tap(row);
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(picker, DatePicker.class).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        tap(findText(picker, "确定"));
    }

    /**
     * Depth-first, pre-order search: returns the view itself when it matches, otherwise the first
     * match among its descendants, or null when none match.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
