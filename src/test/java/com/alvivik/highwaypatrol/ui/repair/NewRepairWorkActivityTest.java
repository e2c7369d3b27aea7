/*
 * Walks the repair work order through its screens in Robolectric: the start form
 * (NewRepairWorkActivity), the running repair (NewStartRepairActivity) and the self check
 * (NewRepairSelfActivity), checking the server store that the LoginSession rule holds.
 * openRepairWork() must come first: it signs in, starts the form, taps past the dialog the form
 * opens with, and sends a position fix. createRepair() builds on it, fills a valid form and hands
 * back the intent of the started repair screen. The helpers at the end stand in for user actions.
 * The lastDialog field is shared between waitForDialog calls so that each new dialog is handed out
 * only once.
 */
package com.alvivik.highwaypatrol.ui.repair;

import static android.os.Looper.getMainLooper;
import static com.alvivik.highwaypatrol.LoginSession.fix;
import static com.alvivik.highwaypatrol.LoginSession.menuItem;
import static com.alvivik.highwaypatrol.LoginSession.pickFromAlbum;
import static com.alvivik.highwaypatrol.LoginSession.press;
import static com.alvivik.highwaypatrol.LoginSession.signIn;
import static com.alvivik.highwaypatrol.LoginSession.start;
import static com.alvivik.highwaypatrol.LoginSession.tap;
import static com.alvivik.highwaypatrol.LoginSession.waitFor;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.ui.PersonnelSelectionActivity;
import com.alvivik.highwaypatrol.ui.ScanNewActivity;
import com.alvivik.highwaypatrol.ui.home.HomeActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** A repair work order from the home screen's "施工维修" (module 6), after a real login */
@RunWith(RobolectricTestRunner.class)
public class NewRepairWorkActivityTest {
    @Rule
    public final LoginSession session = new LoginSession();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The dialog that waitForDialog returned last, compared by identity; JUnit makes a new
     * instance for each test, so it starts out null.
     */
    private Dialog lastDialog;

    @Before
    public void setUp() throws Exception {
        // Grants these permissions before any screen starts, so the screens' permission checks
        // pass without a request being made.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Marks the GPS provider as enabled in the shadow LocationManager, so a screen that asks
        // whether GPS is on is told it is.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void createsARepairAndFinishesItAfterASelfCheck() throws Exception {
        Intent started = createRepair();

        // createRepair has already written the repair row; it is the first and only one in the
        // store.
        JsonObject repair = session.server.store().rows("repairs").get(0);
        String repairId = Store.str(repair, "repairId");
        // isRepairing is "1" while the repair runs and becomes "0" once it has been finished.
        assertEquals("1", Store.str(repair, "isRepairing"));
        assertEquals(1, repair.getAsJsonArray("diseaseList").size());

        NewStartRepairActivity start = start(NewStartRepairActivity.class, started);
        assertTrue(showsUploadTile(start, R.id.repair_now_img) && showsUploadTile(start, R.id.repair_after_img));
        // one position fix while the repair runs goes up with the repair's id
        fix(32.3701, 119.8302);
        // A track point counts only when its id is this repair's id; the wait ends as soon as one
        // arrives.
        waitFor(() -> !session.server.store().filter("trackPoints", row -> repairId.equals(Store.str(row, "id"))).isEmpty());
        // Points sent during a repair carry type "2".
        assertEquals("2", Store.str(session.server.store().rows("trackPoints").get(0), "type"));

        pickPhoto(start, R.id.repair_now_img, R.id.delect_repairing_pic);
        pickPhoto(start, R.id.repair_after_img, R.id.delect_after_pic);
        chooseSubProject(start);
        ((EditText) start.findViewById(R.id.repair_audio_edit)).setText("坑槽已铣刨并冷补压实");
        chooseReviewer(start);

        tap(start.findViewById(R.id.start_repair_end));
        // Ending a repair first asks for confirmation in an AlertDialog, and the self-check screen
        // starts only after its positive button is tapped.
        AlertDialog ask = (AlertDialog) waitForDialog();
        tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        NewRepairSelfActivity self = start(NewRepairSelfActivity.class, waitForStart(start, NewRepairSelfActivity.class));
        selfCheck(self);
        // The repair screen finishes only after the self check has been submitted.
        waitFor(start::isFinishing);

        // The row object fetched before is read again, so these checks rely on the store updating
        // its rows in place.
        assertEquals("0", Store.str(repair, "isRepairing"));
        assertEquals("30001", Store.str(repair.getAsJsonArray("rSubProjects").get(0).getAsJsonObject(), "rSubProjectId"));
        // The total comes from chooseSubProject: 200 cm × 150 cm = 2.0 m × 1.5 m = 3.0 m².
        assertEquals("3.0", Store.str(repair.getAsJsonArray("rSubProjects").get(0).getAsJsonObject(), "rTotal"));
        assertEquals("坑槽已铣刨并冷补压实", Store.str(repair, "repairDesc"));
        JsonObject checked = repair.getAsJsonArray("selfCheck").get(0).getAsJsonObject();
        assertEquals("路面修补", Store.str(checked, "threeName"));
        // The two items filled in by selfCheck give the two qualified entries.
        assertEquals(2, checked.getAsJsonArray("qualifiedList").size());
        // the disease is 已维修
        assertEquals("4", Store.str(session.server.store().find("diseases", "repairId", repairId), "diseaseStatus"));
    }

    /** A paused repair stays running: module 6 of the home screen opens it again with what was done so far */
    @Test
    public void pausedRepairIsResumedFromHome() throws Exception {
        NewStartRepairActivity start = start(NewStartRepairActivity.class, createRepair());
        pickPhoto(start, R.id.repair_now_img, R.id.delect_repairing_pic);
        chooseSubProject(start);
        ((EditText) start.findViewById(R.id.repair_audio_edit)).setText("已铣刨，待冷补");
        tap(start.findViewById(R.id.start_repair_pause));
        waitFor(start::isFinishing);
        JsonObject repair = session.server.store().rows("repairs").get(0);
        // Pausing finishes the screen but leaves the repair marked as running.
        assertEquals("1", Store.str(repair, "isRepairing"));

        // back on the home screen, 施工维修 opens the running repair
        HomeActivity home = session.login("zhangwei", "123456");
        // With a repair still running, the 施工维修 item opens the repair screen itself instead of the
        // form.
        press(menuItem(home, "施工维修"));
        NewStartRepairActivity again = start(NewStartRepairActivity.class, waitForStart(home, NewStartRepairActivity.class));
        // The restored sub-project row is loaded asynchronously, so the test waits until the
        // adapter holds it.
        waitFor(() -> ((RecyclerView) again.findViewById(R.id.child_recycler)).getAdapter().getItemCount() == 1);
        assertEquals("已铣刨，待冷补", ((EditText) again.findViewById(R.id.repair_audio_edit)).getText().toString());
        // Only the photo taken during the repair was saved; the slot for the photo after the
        // repair is still empty, so its delete mark is hidden.
        assertEquals(View.VISIBLE, again.findViewById(R.id.delect_repairing_pic).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.delect_after_pic).getVisibility());
        // RecyclerView creates its row views only during a layout pass, so the layout must run
        // before getChildAt can return the row.
        layout(again);
        View child = ((RecyclerView) again.findViewById(R.id.child_recycler)).getChildAt(0);
        assertEquals("200", ((EditText) child.findViewById(R.id.length_et)).getText().toString());

        // the message bubble opens the dispatch centre's (9999) thread; the reply goes to 9999 about the repair's contract
        tap(again.findViewById(R.id.float_message_layout));
        // Other dialogs can be the latest one while the chat loads, so the wait holds until the
        // latest dialog has a reply view and is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.reply) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog chat = ShadowDialog.getLatestDialog();
        ((EditText) chat.findViewById(R.id.plan_content)).setText("已到达现场");
        tap(chat.findViewById(R.id.reply));
        waitFor(() -> !session.server.store().rows("messages").isEmpty());
        chat.dismiss();
        JsonObject sent = session.server.store().rows("messages").get(0);
        assertEquals("9999", Store.str(sent, "receiverId"));
        // The sent message is tied to the same contract as the repair.
        assertEquals(Store.str(repair, "contractId"), Store.str(sent, "contract.contractId"));
    }

    /** A typed total (裂缝灌缝, by the metre) that is cleared again is saved as 0, not as the total typed before */
    @Test
    public void aClearedTotalIsSavedAsZero() throws Exception {
        NewStartRepairActivity start = start(NewStartRepairActivity.class, createRepair());
        tickSubProject(start, "裂缝灌缝");
        EditText total = ((RecyclerView) start.findViewById(R.id.child_recycler)).getChildAt(0).findViewById(R.id.unit_title_results);
        total.setText("12");
        // The field is cleared after 12 was typed; saving must not keep the earlier value.
        total.setText("");
        tap(start.findViewById(R.id.start_repair_pause));
        waitFor(start::isFinishing);
        JsonObject repair = session.server.store().rows("repairs").get(0);
        // An empty total is stored as "0".
        assertEquals("0", Store.str(repair.getAsJsonArray("rSubProjects").get(0).getAsJsonObject(), "rTotal"));
    }

    /** A sub-project ticked later that comes first in the list shows no total of its own, not the one typed for the other */
    @Test
    public void aSubProjectAddedBeforeATypedOneShowsNoTotal() throws Exception {
        // The copy is changed and inserted as a new sub-project, 30004, so row 30002 itself stays
        // as it was. It is inserted before the form opens, so the picker lists it.
        JsonObject signs = session.server.store().find("repairSubProjects", "rSubProjectId", "30002").deepCopy();
        signs.addProperty("rSubProjectId", "30004");
        signs.addProperty("rSubProjectName", "标志清洗");
        signs.addProperty("rUnitName", "块");
        session.server.store().insert("repairSubProjects", signs);
        NewStartRepairActivity start = start(NewStartRepairActivity.class, createRepair());
        RecyclerView children = start.findViewById(R.id.child_recycler);
        tickSubProject(start, "标志清洗");
        ((EditText) children.getChildAt(0).findViewById(R.id.unit_title_results)).setText("5");
        // 裂缝灌缝, ticked second, is placed ahead of 标志清洗 in the list.
        tickSubProject(start, "裂缝灌缝");
        assertEquals("裂缝灌缝", ((TextView) children.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
        // The new first row starts empty, and the 5 moves with its own sub-project to the second
        // row.
        assertEquals("", ((EditText) children.getChildAt(0).findViewById(R.id.unit_title_results)).getText().toString());
        assertEquals("5", ((EditText) children.getChildAt(1).findViewById(R.id.unit_title_results)).getText().toString());
    }

    /** The checks before a repair starts, in their order, on the toll-gate type (11) and the type with a second project (13) */
    @Test
    public void startRefusesWhatIsMissingInOrder() throws Exception {
        // Each assertRefusal taps start and expects the toast for the first field still missing;
        // the field is then filled in and the next check shows.
        NewRepairWorkActivity work = openRepairWork();
        assertRefusal(work, work.getString(R.string.patrol_entry_select_contract_error));
        chooseType(work, "专项处置");
        chooseContract(work, "HT-2024-001");
        assertRefusal(work, work.getString(R.string.patrol_entry_select_contract_road_error));
        tap(work.findViewById(R.id.repair_road_rl));
        // The first road in the list is picked.
        clickItem(waitForDialog(), R.id.contract_list, 0, R.id.road_list_item_view);
        assertRefusal(work, "请选择方向");
        tap(work.findViewById(R.id.repair_road_direction_rl));
        clickItem(waitForDialog(), R.id.contract_list, 0, R.id.patrol_type_list_item_view);
        assertRefusal(work, "请选择桩号或者填写位置");
        // the pile numbers nearest to the position fix come first
        tap(work.findViewById(R.id.repair_pile_num_rl));
        // The first pile number is the one nearest to the fix that openRepairWork sent.
        clickItem(waitForDialog(), R.id.rv_pile_no, 0, R.id.contract_list_item_view);
        assertEquals("K102+000", text(work, R.id.repair_pile_num));
        assertRefusal(work, "请选择维修进站口");
        tap(work.findViewById(R.id.repair_tollGate_rl));
        // Position 1 of the toll-gate list is taken, not the first row.
        clickItem(waitForDialog(), R.id.rv_pile_no, 1, R.id.contract_list_item_view);
        assertEquals("姜堰收费站", text(work, R.id.repair_tollGate_entrance_tv));
        assertRefusal(work, "请选择维修进站口时间");
        tap(work.findViewById(R.id.repair_tollGate_datetime_rl));
        // The date-time picker is confirmed with its preset value.
        clickText(waitForDialog(), "确定");
        assertRefusal(work, work.getString(R.string.pepair_work_cUserNameList_error));
        scan(work, R.id.repair_personnel_view, "1001");
        assertRefusal(work, work.getString(R.string.pepair_work_deviceList_error));
        scan(work, R.id.repair_equipment_view, "苏M12345");
        assertRefusal(work, work.getString(R.string.pepair_work_deviceId_error));
        scan(work, R.id.repair_device_view, "[{\"id\":7,\"nodename\":\"1号摄像头\"}]");
        assertRefusal(work, work.getString(R.string.pepair_work_project_list));
        tap(work.findViewById(R.id.repair_project_view));
        clickItem(waitForDialog(), R.id.contract_list, 0, R.id.road_list_item_view);
        assertRefusal(work, "请输入施工设备和材料");
        ((EditText) work.findViewById(R.id.et_device_and_material)).setText("锥桶十个");
        assertRefusal(work, work.getString(R.string.pepair_work_controlImage_error));
        // Before any photo is picked, both slots still show their upload tile.
        assertTrue(showsUploadTile(work, R.id.traffic_control_img) && showsUploadTile(work, R.id.repair_before_img));
        pickPhoto(work, R.id.traffic_control_img, R.id.delect_traffic_pic);
        assertRefusal(work, work.getString(R.string.pepair_work_willRepairImage_error));

        // type 13 asks for a second-level project under the first one
        chooseType(work, "交安设施养护");
        // The contract is chosen again after the type change.
        chooseContract(work, "HT-2024-001");
        tap(work.findViewById(R.id.repair_disease_view));
        clickItem(waitForDialog(), R.id.disease_list, 0, R.id.disease_list_item_view);
        tap(work.findViewById(R.id.repair_project_view));
        // Position 1 of the first-level project list gives 设施更换类, which needs a second-level
        // project.
        clickItem(waitForDialog(), R.id.contract_list, 1, R.id.road_list_item_view);
        assertEquals("设施更换类", text(work, R.id.repair_project_text));
        assertRefusal(work, work.getString(R.string.pepair_work_second_project_list));
        // None of the refused starts wrote a repair row.
        assertTrue(session.server.store().rows("repairs").isEmpty());
    }

    /** Pile numbers were listed for one road of the toll-gate form; the contract's other road lists its own */
    @Test
    public void pileNumbersFollowTheRoadChosen() throws Exception {
        NewRepairWorkActivity work = openRepairWork();
        chooseType(work, "专项处置");
        chooseContract(work, "HT-2024-001");
        tap(work.findViewById(R.id.repair_road_rl));
        // The road is picked by name, so the pile list depends on which road that is.
        clickItemNamed(waitForDialog(), R.id.contract_list, "沪陕高速（启扬段）", R.id.road_list_item_view);
        tap(work.findViewById(R.id.repair_pile_num_rl));
        clickItemNamed(waitForDialog(), R.id.rv_pile_no, "K100+000", R.id.contract_list_item_view);

        tap(work.findViewById(R.id.repair_road_rl));
        clickItemNamed(waitForDialog(), R.id.contract_list, "启扬高速连接线", R.id.road_list_item_view);
        tap(work.findViewById(R.id.repair_pile_num_rl));
        clickItemNamed(waitForDialog(), R.id.rv_pile_no, "K0+000", R.id.contract_list_item_view);
        // After switching to the other road, its own K0+000 can be picked and is shown.
        assertEquals("K0+000", text(work, R.id.repair_pile_num));
    }

    // ---- the program's steps

    /** Logs in as the home screen's user would and opens the repair form the way module 6 does with no repair running */
    private NewRepairWorkActivity openRepairWork() throws Exception {
        signIn("zhangwei", "123456");
        // The sign-in must have left a token in the app's UserInfo before the form starts.
        assertNotNull(MyDroid.getsInstance().getUserInfo().getToken());
        NewRepairWorkActivity work = start(NewRepairWorkActivity.class, new Intent(app, NewRepairWorkActivity.class));
        // The form opens with a dialog, and its traffic_btn is tapped to get past it.
        tap(waitForDialog().findViewById(R.id.traffic_btn));
        // The pile-number list is ordered by nearness to this fix.
        fix(32.3714, 119.8424);
        return work;
    }

    /** Fills the form for a road repair (type 12) of the contract's first waiting disease and starts it */
    private Intent createRepair() throws Exception {
        NewRepairWorkActivity work = openRepairWork();
        chooseType(work, "道路养护");
        chooseContract(work, "HT-2024-001");
        // the disease brings its road, position and direction
        tap(work.findViewById(R.id.repair_disease_view));
        // Picking the first waiting disease fills in its road, position and direction on the form.
        clickItem(waitForDialog(), R.id.disease_list, 0, R.id.disease_list_item_view);
        assertEquals("启扬高速连接线", text(work, R.id.repair_road));
        tap(work.findViewById(R.id.repair_project_view));
        // Position 1 of the project list is 维修类.
        clickItem(waitForDialog(), R.id.contract_list, 1, R.id.road_list_item_view);
        assertEquals("维修类", text(work, R.id.repair_project_text));
        scanAll(work);
        ((EditText) work.findViewById(R.id.et_device_and_material)).setText("沥青冷补料两袋，夯实机一台");
        pickPhoto(work, R.id.traffic_control_img, R.id.delect_traffic_pic);
        pickPhoto(work, R.id.repair_before_img, R.id.delect_before_pic);
        tap(work.findViewById(R.id.start_repair));
        // Only a start of NewStartRepairActivity ends the wait; the form finishes once the repair
        // has started.
        Intent started = waitForStart(work, NewStartRepairActivity.class);
        assertTrue(work.isFinishing());
        return started;
    }

    private void chooseType(NewRepairWorkActivity work, String name) throws Exception {
        tap(work.findViewById(R.id.repair_type_view));
        // The row is found by its text, not its position, and the form field must then show that
        // same name.
        clickItemNamed(waitForDialog(), R.id.contract_list, name, R.id.patrol_type_list_item_view);
        assertEquals(name, text(work, R.id.repair_type_contract));
    }

    private void chooseContract(NewRepairWorkActivity work, String number) throws Exception {
        tap(work.findViewById(R.id.contract_detail_view));
        clickItemNamed(waitForDialog(), R.id.contract_list, number, R.id.contract_list_item_view);
        assertEquals(number, text(work, R.id.contract_id));
    }

    /** A person (the QR card holds the uId), a car number and a group of video devices */
    private void scanAll(NewRepairWorkActivity work) throws Exception {
        // Scanning in this order fills the person, the vehicle and the device group; the refusal
        // test shows that the start check wants them in this order as well.
        scan(work, R.id.repair_personnel_view, "1001");
        scan(work, R.id.repair_equipment_view, "苏M12345");
        scan(work, R.id.repair_device_view, "[{\"id\":7,\"nodename\":\"1号摄像头\"}]");
    }

    /**
     * Unlike PatrolTestSupport.scan, the capture screen is never started here: the scanner gets a
     * success result holding the text, returned for its own capture intent.
     */
    private void scan(Activity screen, int rowId, String qr) throws Exception {
        tap(screen.findViewById(rowId));
        ScanNewActivity scanner = start(ScanNewActivity.class, waitForStart(screen, ScanNewActivity.class));
        // The scanner's next started intent is its capture request, and the result must be
        // answered for that same intent.
        Intent capture = shadowOf(scanner).getNextStartedActivity();
        Intent result = new Intent();
        // The extras use the keys and the success value that CodeUtils defines, as the capture
        // screen would send them.
        result.putExtra(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
        result.putExtra(CodeUtils.RESULT_STRING, qr);
        shadowOf(scanner).receiveResult(capture, Activity.RESULT_OK, result);
        waitFor(scanner::isFinishing);
    }

    /** Picks a picture from the album for the photo slot; it is uploaded at once and its delete mark shows */
    private void pickPhoto(Activity screen, int imageId, int deleteId) throws Exception {
        tap(screen.findViewById(imageId));
        // Tapping the slot opens a chooser dialog; the album pick follows it.
        waitForDialog();
        pickFromAlbum(screen);
        // The delete mark shows only after the picked photo has been uploaded, so it marks the end
        // of that step.
        waitFor(() -> screen.findViewById(deleteId).getVisibility() == View.VISIBLE);
    }

    /** The first sub-project (坑槽修补, by area: 200 cm × 150 cm) */
    private void chooseSubProject(NewStartRepairActivity start) throws Exception {
        // The area is length × width: 200 cm × 150 cm = 30000 cm² = 3.0 m², which the row shows as
        // 3.0.
        tickSubProject(start, "坑槽修补");
        RecyclerView children = start.findViewById(R.id.child_recycler);
        assertEquals(1, children.getAdapter().getItemCount());
        View child = children.getChildAt(0);
        ((EditText) child.findViewById(R.id.length_et)).setText("200");
        ((EditText) child.findViewById(R.id.width_et)).setText("150");
        assertEquals("3.0", ((TextView) child.findViewById(R.id.unit_results)).getText().toString());
    }

    /** Ticks the sub-project of that name in the picker as well, and confirms */
    private void tickSubProject(NewStartRepairActivity start, String name) throws Exception {
        // The picker ticks the named row in addition to any already ticked, and confirming closes
        // it.
        tap(start.findViewById(R.id.start_repair_child_view));
        Dialog subs = waitForDialog();
        clickItemNamed(subs, R.id.contract_list, name, R.id.subproject_list_item_view);
        tap(subs.findViewById(R.id.dialog_subproject_list_btn));
        // The new rows need a layout pass before tests can reach them with getChildAt.
        layout(start);
    }

    private void chooseReviewer(NewStartRepairActivity start) throws Exception {
        tap(start.findViewById(R.id.start_repair_approver_view));
        PersonnelSelectionActivity people = start(PersonnelSelectionActivity.class, waitForStart(start, PersonnelSelectionActivity.class));
        // The personnel list loads asynchronously, so the test waits for rows before laying it out
        // and clicking.
        waitFor(() -> ((RecyclerView) people.findViewById(R.id.personnel_recycler)).getAdapter().getItemCount() > 0);
        layout(people);
        // Position 1 is picked, and the label then counts one person.
        clickItem((RecyclerView) people.findViewById(R.id.personnel_recycler), 1, R.id.personnel_view);
        tap(people.findViewById(R.id.personnel_submit_button));
        assertEquals("已选1人", text(start, R.id.start_repair_approver_text));
    }

    /** Picks the first inspection group and both of its items, enters a result for each and submits */
    private void selfCheck(NewRepairSelfActivity self) throws Exception {
        // Lets the self-check screen's startup requests complete: 30 rounds of draining the main
        // looper with a 10 ms pause after each, about 300 ms in all.
        waitForIdleRequests();
        tap(self.findViewById(R.id.repair_tollGate_rl));
        Dialog groups = waitForDialog();
        clickItem(groups, R.id.contract_list, 0, R.id.subproject_list_item_view);
        tap(groups.findViewById(R.id.dialog_subproject_list_btn));
        layout(self);
        // The group's title text sits inside a row; tapping that row opens the item picker for the
        // group.
        View title = (View) findText(self.findViewById(R.id.child_recycler), "+路面修补").getParent();
        tap(title);
        Dialog items = waitForDialog();
        clickItem(items, R.id.contract_list, 0, R.id.subproject_list_item_view);
        clickItem(items, R.id.contract_list, 1, R.id.subproject_list_item_view);
        tap(items.findViewById(R.id.dialog_subproject_list_btn));
        layout(self);
        // The item rows are in the child_recycler inside the row that holds the title, not the one
        // at the top of the screen.
        RecyclerView rows = ((View) title.getParent()).findViewById(R.id.child_recycler);
        ((EditText) rows.getChildAt(0).findViewById(R.id.et)).setText("3mm");
        ((EditText) rows.getChildAt(1).findViewById(R.id.et)).setText("97%");
        tap(self.findViewById(R.id.tv_submit_button));
        waitFor(self::isFinishing);
    }

    // ---- helpers

    private void assertRefusal(NewRepairWorkActivity work, String toast) throws Exception {
        // Clears toasts left by earlier steps, so an old message cannot satisfy the assertion.
        ShadowToast.reset();
        tap(work.findViewById(R.id.start_repair));
        // Runs the work posted on the main looper, so the refusal toast has been shown before it
        // is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** An empty photo slot shows its upload tile: Fresco's views show their placeholder, not android:src */
    private static boolean showsUploadTile(Activity screen, int id) {
        // Fresco's SimpleDraweeView draws from its hierarchy, so an empty slot is recognised by
        // its placeholder.
        return ((SimpleDraweeView) screen.findViewById(id)).getHierarchy().hasPlaceholderImage();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForIdleRequests() throws InterruptedException {
        // A fixed 30 rounds of idle plus a 10 ms pause; no condition ends the loop early.
        for (int i = 0; i < 30; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static Intent waitForStart(Activity from, Class<? extends Activity> screen) throws InterruptedException {
        // Starts of other screens at the head of the queue are taken off while waiting, so they
        // cannot block the match; an intent with no component never matches.
        waitFor(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            boolean found = next != null && next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName());
            if (next != null && !found) {
                shadowOf(from).getNextStartedActivity();
            }
            return found;
        });
        // Takes the matching intent off the queue, so a later waitForStart will not find it again.
        return shadowOf(from).getNextStartedActivity();
    }

    /** The next dialog shown after the one returned before (not a progress dialog) */
    private Dialog waitForDialog() throws InterruptedException {
        // A new dialog must be a different object from lastDialog, must be showing, and must not
        // be a ProgressDialog. A dialog that was already returned and is shown again is never
        // returned a second time.
        waitFor(() -> ShadowDialog.getLatestDialog() != lastDialog && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        lastDialog = ShadowDialog.getLatestDialog();
        return lastDialog;
    }

    private static void layout(Activity activity) {
        layout(activity.getWindow().getDecorView());
    }

    private static void layout(View root) {
        // Lays the tree out on a fixed 1080 × 1920 screen, then drains the main looper, so rows
        // bound during the layout are ready to use.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(getMainLooper()).idle();
    }

    private static void clickItem(Dialog dialog, int listId, int position, int itemViewId) {
        // The dialog's window is laid out first; otherwise the list has no view holders to find.
        layout(dialog.getWindow().getDecorView());
        clickItem((RecyclerView) dialog.findViewById(listId), position, itemViewId);
    }

    private static void clickItem(RecyclerView list, int position, int itemViewId) {
        // findViewHolderForAdapterPosition finds only rows that are laid out; for any other
        // position it gives null.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // The view to tap can be the row's own root or a view inside the row.
        tap((item.getId() == itemViewId ? item : item.findViewById(itemViewId)));
        shadowOf(getMainLooper()).idle();
    }

    /** Clicks the row of the dialog's list that shows the text */
    private static void clickItemNamed(Dialog dialog, int listId, String name, int itemViewId) {
        // Rows are matched by their text, so the order of the list does not matter; with no match
        // the loop falls through to the AssertionError.
        layout(dialog.getWindow().getDecorView());
        RecyclerView list = dialog.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if (findText(item, name) != null) {
                clickItem(list, i, itemViewId);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void clickText(Dialog dialog, String label) {
        layout(dialog.getWindow().getDecorView());
        // The label is searched through the whole dialog window, and a missing label fails the
        // test with the label as its message.
        View view = findText(dialog.getWindow().getDecorView(), label);
        assertNotNull(label, view);
        tap(view);
        shadowOf(getMainLooper()).idle();
    }
}
