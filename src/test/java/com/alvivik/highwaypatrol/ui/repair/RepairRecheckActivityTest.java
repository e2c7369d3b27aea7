/*
 * Drives the acceptance recheck of a finished repair end to end under Robolectric: setUp seeds the
 * fake server's store, grants permissions and signs in, then each test opens the recheck list,
 * taps its single row and works the details form. Shared helpers lay views out so RecyclerView
 * rows exist, pick dictionary values from dialogs and feed album results back into the form. After
 * a submit, the repair as saved in the store is checked and the form's result is handed back to
 * the list.
 */
package com.alvivik.highwaypatrol.ui.repair;

import static com.alvivik.highwaypatrol.LoginSession.answered;
import static com.alvivik.highwaypatrol.LoginSession.signIn;
import static com.alvivik.highwaypatrol.LoginSession.start;
import static com.alvivik.highwaypatrol.LoginSession.tap;
import static com.alvivik.highwaypatrol.LoginSession.waitFor;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.dialog;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.pick;
import static com.alvivik.highwaypatrol.ui.patrol.PatrolTestSupport.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.ui.center.activity.FinishedRepair;
import com.alvivik.highwaypatrol.ui.center.activity.StateCheckRecordActivityTest;
import com.alvivik.highwaypatrol.ui.view.dialog.ContractSelectDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.DictionaryTypeListDialog;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The acceptance recheck of a finished repair (home module 8), from a real login */
@RunWith(RobolectricTestRunner.class)
public class RepairRecheckActivityTest {
    /**
     * Constructed with "pro_common/", unlike the route test's default session; its server store is
     * what setUp edits and the tests read back.
     */
    @Rule
    public final LoginSession session = new LoginSession("pro_common/");
    /**
     * The id of the repair the tests recheck, used to look it up in the store's "repairs"
     * collection.
     */
    private String repairId;

    @Before
    public void setUp() throws Exception {
        // disease 1 also names its other position
        session.server.store().find("diseases", "diseaseId", "1").addProperty("ramp", "姜堰互通A匝道");
        // The value returned here is the id every store lookup below matches on "repairId".
        repairId = FinishedRepair.road("1001");
        // Permissions are granted before signIn, so screens opened later find them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn("zhangwei", "123456");
    }

    /**
     * RecyclerView only creates its child views during layout, so views must be measured and laid
     * out before findViewById can reach a row or tile; width is exactly 1000 and height at most
     * 4000.
     */
    private static View laidOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1000, 4000);
        return view;
    }

    /** The recheck list as the home grid opens it, and the form of its one repair */
    private RepairDetailsActivity openForm(RepairRecheckActivity list) {
        // The list opens with a single row, the finished repair; the wait is on the adapter both
        // existing and holding exactly one item.
        RecyclerView rows = list.findViewById(R.id.repair_recheck_recycler);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        View row = laidOut(rows).findViewById(R.id.repair_recheck_item_view);
        assertEquals("坑槽", ((TextView) row.findViewById(R.id.repair_recheck_disease_name)).getText().toString());
        assertEquals("王强", ((TextView) row.findViewById(R.id.repair_recheck_name)).getText().toString());
        tap(row);
        // The row opens the form for a result, so the intent is read from the list's
        // started-for-result queue and the form is started with it by hand.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        RepairDetailsActivity form = start(RepairDetailsActivity.class, intent);
        // The form is ready once the work-time field reads "2"; only then is the other position,
        // seeded in setUp as the disease's ramp, checked.
        waitFor(() -> "2".equals(((TextView) form.findViewById(R.id.repair_details_work_tiem_num_tv)).getText().toString()));
        assertEquals("姜堰互通A匝道", ((TextView) form.findViewById(R.id.tv_other_position)).getText().toString());
        return form;
    }

    private static RepairRecheckActivity recheckList() {
        return start(RepairRecheckActivity.class, new Intent(RuntimeEnvironment.getApplication(), RepairRecheckActivity.class));
    }

    /**
     * Taps a form row, then picks the given value from the DictionaryTypeListDialog it opens.
     */
    private static void choose(Activity form, int row, String value) throws InterruptedException {
        tap(form.findViewById(row));
        pick(dialog(DictionaryTypeListDialog.class), R.id.contract_list, value);
    }

    /** Picks that many pictures at once from the album, through the add tile of the photo grid */
    private static void pickPhotos(RepairDetailsActivity form, int count) throws Exception {
        RecyclerView grid = (RecyclerView) laidOut(form.findViewById(R.id.plan_attachment_img_list));
        // The photo grid's last child is taken as the add tile; tapping it opens a chooser whose
        // album option starts a picker for a result.
        tap(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.select_pic));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_xiangce));
        Intent album = shadowOf(form).getNextStartedActivityForResult().intent;
        Intent picked = new Intent();
        // Each picture is a new temp file in the form's cache dir; the first creates the ClipData,
        // because the Intent has none until setClipData, and each later one is added as an item,
        // so count 3 gives one ClipData with three URIs.
        for (int i = 0; i < count; i++) {
            File picture = File.createTempFile("recheck", ".jpg", form.getCacheDir());
            Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            if (i == 0) {
                picked.setClipData(ClipData.newRawUri("", Uri.fromFile(picture)));
            } else {
                picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(picture)));
            }
        }
        // Delivering the result against the captured album intent lets the form match it to its
        // own request.
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, picked);
    }

    @Test
    public void inspectorRechecksTheRepairAndTheListEmpties() throws Exception {
        RepairRecheckActivity list = recheckList();
        RepairDetailsActivity form = openForm(list);
        // one photo, then two more, each pick uploaded while the form is filled in; the first is deleted, and of
        // three more only the two that fill the grid are taken
        pickPhotos(form, 1);
        // Each answered() follows a pick so its upload is handled before the next step.
        answered();
        pickPhotos(form, 2);
        answered();
        RecyclerView grid = (RecyclerView) laidOut(form.findViewById(R.id.plan_attachment_img_list));
        // Grid child 0 is the first photo; the grid is laid out again first because the picks
        // changed its children.
        tap(grid.getChildAt(0).findViewById(R.id.delect_pic));
        // Trace of the count: 1 + 2 = 3 photos, less the deleted one is 2, then 2 of these 3 are
        // taken, giving the 4 the store must hold.
        pickPhotos(form, 3);
        answered();
        choose(form, R.id.repair_details_maintenance_quality_view, "良");
        choose(form, R.id.repair_details_safety_officer_view, "合格");
        choose(form, R.id.repair_details_acceptance_view, "验收合格");
        // Scanning user code 1002 adds the checker, who the store later lists as 李娜.
        scan(form, form.findViewById(R.id.repair_details_check_person_view), "1002");
        ((EditText) form.findViewById(R.id.plan_content)).setText("修补平整，验收合格");
        tap(form.findViewById(R.id.repair_details_submit_button));
        // Submitting closes the form, so waiting for isFinishing waits for the server's answer.
        waitFor(form::isFinishing);
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());

        JsonObject repair = session.server.store().find("repairs", "repairId", repairId);
        // The store now records repair status "3", timeliness "1" and a recheck object holding the
        // chosen quality, four images and the scanned checker.
        assertEquals("3", repair.get("repairStatus").getAsString());
        assertEquals("1", repair.get("timeliness").getAsString());
        JsonObject recheck = repair.getAsJsonObject("recheck");
        assertEquals("良", recheck.getAsJsonObject("repairQuality").get("typeValue").getAsString());
        assertEquals(4, recheck.getAsJsonArray("rImageList").size());
        assertEquals("李娜", recheck.getAsJsonArray("recheckerList").get(0).getAsJsonObject().get("userName").getAsString());

        // The form's own intent and result intent are handed to the list as the result of the
        // request it made; the list's row count then falls to zero.
        shadowOf(list).receiveResult(form.getIntent(), Activity.RESULT_OK, shadowOf(form).getResultIntent());
        RecyclerView rows = list.findViewById(R.id.repair_recheck_recycler);
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        // the accepted repair's disease is 已验收 in the status library
        StateCheckRecordActivityTest.diseasesOfStatus("已验收");
    }

    @Test
    public void theChosenContractShowsItsNumberAndName() throws Exception {
        RepairRecheckActivity list = recheckList();
        RecyclerView rows = list.findViewById(R.id.repair_recheck_recycler);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        tap(laidOut(rows).findViewById(R.id.contract_detail_view));
        pick(dialog(ContractSelectDialog.class), R.id.contract_list, "HT-2024-001");
        assertEquals("HT-2024-001", ((TextView) rows.findViewById(R.id.contract_id)).getText().toString());
        assertEquals("启扬高速泰州段养护合同", ((TextView) rows.findViewById(R.id.contract_name)).getText().toString());
    }

    /**
     * Submit is tapped after filling each field, so each toast names the next missing field in the
     * form's check order: quality, safety, checker, description, then acceptance conclusion.
     */
    @Test
    public void theFormRefusesEachMissingFieldInTurn() throws Exception {
        RepairDetailsActivity form = openForm(recheckList());
        View submit = form.findViewById(R.id.repair_details_submit_button);
        tap(submit);
        assertEquals("请选择现场维修质量", ShadowToast.getTextOfLatestToast());
        choose(form, R.id.repair_details_maintenance_quality_view, "不合格");
        tap(submit);
        assertEquals("请选择是否安全合格", ShadowToast.getTextOfLatestToast());
        choose(form, R.id.repair_details_safety_officer_view, "不合格");
        tap(submit);
        assertEquals("请扫码添加检查人员", ShadowToast.getTextOfLatestToast());
        scan(form, form.findViewById(R.id.repair_details_check_person_view), "1002");
        tap(submit);
        assertEquals("请填写描述", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.plan_content)).setText("压实度不足");
        tap(submit);
        assertEquals("请选择验收结论", ShadowToast.getTextOfLatestToast());

        // Because every attempt was refused, the form stays open and the stored repair still has
        // no "recheck" member.
        assertFalse(form.isFinishing());
        assertTrue(!session.server.store().find("repairs", "repairId", repairId).has("recheck"));
    }
}
