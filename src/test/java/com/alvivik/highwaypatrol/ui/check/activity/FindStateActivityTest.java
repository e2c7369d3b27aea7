/*
 * Reports findings of a running patrol through FindStateActivity as a user reaches it, against the
 * server whose store the assertions read: problems, new diseases, updates to nearby diseases,
 * stored diseases and the photo grid. setUp signs in, starts a patrol, fetches the running check
 * as the home screen hands it on and places the phone at fixed coordinates. open() then goes from
 * the home grid to the trajectory and on to the findings form, keeping one TrajectoryActivity per
 * test. Helpers fill the form's list and size dialogs, add photos and submit, and finishedWith
 * checks the result the trajectory receives. Submitted rows are then looked up in the store by the
 * check's id.
 */
package com.alvivik.highwaypatrol.ui.check.activity;

import static com.alvivik.highwaypatrol.LoginSession.answered;
import static com.alvivik.highwaypatrol.LoginSession.fillAndDeleteTwo;
import static com.alvivik.highwaypatrol.LoginSession.layOut;
import static com.alvivik.highwaypatrol.LoginSession.menuItem;
import static com.alvivik.highwaypatrol.LoginSession.pickFromAlbum;
import static com.alvivik.highwaypatrol.LoginSession.press;
import static com.alvivik.highwaypatrol.LoginSession.start;
import static com.alvivik.highwaypatrol.LoginSession.tap;
import static com.alvivik.highwaypatrol.LoginSession.waitFor;
import static com.alvivik.highwaypatrol.LoginSession.widths;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.constants.Constants;
import com.alvivik.highwaypatrol.location.amap.MapLocationManager;
import com.alvivik.highwaypatrol.logic.check.CheckLogic;
import com.alvivik.highwaypatrol.logic.home.HomeLogic;
import com.alvivik.highwaypatrol.logic.patrol.PatrolLogic;
import com.alvivik.highwaypatrol.model.CheckInfo;
import com.alvivik.highwaypatrol.model.CheckingResult;
import com.alvivik.highwaypatrol.model.ProblemAddDieaseListInfo;
import com.alvivik.highwaypatrol.model.StartCheckingInfo;
import com.alvivik.highwaypatrol.ui.home.HomeActivity;
import com.alvivik.highwaypatrol.ui.maintenance.PlanSteps;
import com.alvivik.highwaypatrol.ui.maintenance.adapter.PlanApplyImgAdapter;
import com.alvivik.highwaypatrol.ui.patrol.PatrolFinishProblemActivity;
import com.alvivik.highwaypatrol.ui.patrol.PatrolTestSupport;
import com.android.baseline.framework.logic.InfoResult;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.Store;

/** Findings of a running patrol, reported through FindStateActivity as TrajectoryActivity opens it */
@RunWith(RobolectricTestRunner.class)
public class FindStateActivityTest {
    @Rule
    public final LoginSession session = new LoginSession("pro_common/");
    private CheckInfo checkInfo;
    private HomeActivity home;
    /**
     * Set on the first open() of a test and reused, so later opens tap 发现状况 on the same
     * trajectory.
     */
    private TrajectoryActivity track;

    @Before
    public void setUp() throws Exception {
        home = session.login("zhangwei", "123456");
        PatrolTestSupport.Target target = new PatrolTestSupport.Target();
        new PatrolLogic(target, RuntimeEnvironment.getApplication()).startChecking("1", "1", "", "1", "", "晴", "20",
                Collections.singletonList("1001"), Collections.singletonList("苏M12345"), Collections.singletonList("1"),
                "G40", "张伟");
        // The reply arrives as a message whose obj is the InfoResult read on the next line.
        waitFor(() -> target.msg != null);
        assertNotNull(((InfoResult<StartCheckingInfo>) target.msg.obj).getData().getCheckId());
        // the running check as HomeFragment hands it to TrajectoryActivity
        target.msg = null;
        new HomeLogic(target, RuntimeEnvironment.getApplication()).getCheckingTrack();
        waitFor(() -> target.msg != null);
        // The check's id and contract are what the forms submit under and what finishedWith and
        // the store lookups compare.
        checkInfo = ((InfoResult<CheckingResult>) target.msg.obj).getData().getCheck();
        // the phone stands by pile K101+000 of road 11 (the nearby diseases are looked up around MyDroid's position)
        MapLocationManager.getInstance().setCurLongitude(119.8321);
        MapLocationManager.getInstance().setCurLatitude(32.3702);
        MyDroid.getsInstance().setLongitude(119.8321);
        MyDroid.getsInstance().setLatitude(32.3702);
    }

    /** FindStateActivity as a user opens it: 区域巡查 on the home grid opens the running patrol, whose 发现状况 opens it */
    private FindStateActivity open() {
        // Null only on the first call in a test.
        if (track == null) {
            press(menuItem(home, "区域巡查"));
            waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            track = start(TrajectoryActivity.class, shadowOf(home).getNextStartedActivity());
        }
        tap(track.findViewById(R.id.tv_find_problem));
        // The tap only records the intent; start builds the form from it.
        FindStateActivity screen = start(FindStateActivity.class, shadowOf(track).getNextStartedActivity());
        // A filled pile number marks the form as loaded, position and road included.
        waitFor(() -> !text(screen, R.id.tv_pile_No).isEmpty());
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** Taps the row, waits for the list dialog it opens and taps the entry with that text */
    private static void choose(Activity screen, int row, String value) {
        // Taken before the tap, so that a dialog shown earlier cannot satisfy the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(screen.findViewById(row));
        // Waits for a new, showing dialog that holds the list; an older dialog still on record
        // would not do.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.contract_list) != null);
        // Picks the list entry whose name view reads value, tapping that entry's row view.
        pick(ShadowDialog.getLatestDialog(), R.id.contract_list, R.id.patrol_type_list_item_name, value,
                R.id.patrol_type_list_item_view);
    }

    /**
     * An empty string leaves its field blank; in the field-order test a length alone is refused
     * with "请填写数据" and a count alone is accepted.
     */
    private static void size(Activity screen, String length, String width, String height, String count) {
        tap(screen.findViewById(R.id.rl_size));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_length)).setText(length);
        ((EditText) dialog.findViewById(R.id.et_width)).setText(width);
        ((EditText) dialog.findViewById(R.id.et_height)).setText(height);
        ((EditText) dialog.findViewById(R.id.et_count)).setText(count);
        tap(dialog.findViewById(R.id.tv_submit));
    }

    /** The form's photo grid, laid out: its tiles are the photos and, last, the add tile */
    private static RecyclerView photos(Activity screen) {
        RecyclerView grid = screen.findViewById(R.id.rv_upload);
        // Laid out so the tiles exist as child views that can be found and tapped.
        layOut(grid);
        return grid;
    }

    /** Taps the add tile, picks the album and hands back one picture file; waits for its upload to end */
    private void addPhoto(Activity screen) throws Exception {
        RecyclerView grid = photos(screen);
        // The last child is the add tile, however many photos the grid holds.
        ViewGroup tile = (ViewGroup) grid.getChildAt(grid.getChildCount() - 1);
        tap(tile.findViewById(R.id.select_pic));
        pickFromAlbum(screen);
        // Waits for the upload's reply, so the grid has settled before the caller goes on.
        answered();
    }

    /**
     * In these tests the problem form returns 1 and the disease forms return 2; getIntExtra's
     * default 0 makes a missing type fail.
     */
    private static void finishedWith(Activity screen, int diseaseOrProblemType, String checkId) {
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(checkId, result.getStringExtra("checkId"));
        assertEquals(diseaseOrProblemType, result.getIntExtra("diseaseOrProblemType", 0));
    }

    /** Of a full grid, the second photo deleted, a fifth added and deleted: the photos left are sent */
    @Test
    public void aPhotoDeletedFromAFullGridIsNotSent() throws Exception {
        FindStateActivity screen = open();
        type(screen, R.id.problem_content, "护栏螺栓松动");
        fillAndDeleteTwo(screen, photos(screen));
        tap(screen.findViewById(R.id.tv_submit));
        finishedWith(screen, 1, checkInfo.getCheckId());
        // The test pictures are told apart by pixel width, so [1, 3, 4] means the first, third and
        // fourth of the full grid were sent and the deleted second was not.
        assertEquals(Arrays.asList(1, 3, 4), widths(Store.texts(Store.str(session.server.store().rows("problems").get(0), "pPicURLList"))));

        // the same on the new-disease form, whose own steps add an 8 px picture to the three left
        FindStateActivity disease = newDamage();
        fillAndDeleteTwo(disease, photos(disease));
        submitNewDisease(disease);
        JsonObject stored = session.server.store().find("diseases", "checkId", checkInfo.getCheckId());
        // The three left keep their order, and the form's own 8 px photo comes last.
        assertEquals(Arrays.asList(1, 3, 4, 8), widths(Store.texts(stored.getAsJsonArray("dImageList").toString())));
    }

    /** A photo whose upload fails (the network has gone) leaves the grid, which shows only what submit sends */
    @Test
    public void aPhotoWhoseUploadFailsLeavesTheGrid() throws Exception {
        FindStateActivity screen = open();
        // The first upload succeeds while the server is up.
        addPhoto(screen);
        PlanApplyImgAdapter grid = (PlanApplyImgAdapter) photos(screen).getAdapter();
        // A copy, so the comparison is made against the list as it stood before the failing
        // upload.
        List<String> uploaded = new ArrayList<>(grid.getDataSource());
        // With the server stopped the second upload fails, and the grid must drop that photo.
        session.server.stop();
        addPhoto(screen);
        assertEquals(uploaded, grid.getDataSource());
    }

    @Test
    public void reportsAProblemAndLaterMarksItHandled() {
        FindStateActivity screen = open();
        // Road and pile come from the phone's position without being chosen.
        assertEquals("沪陕高速（启扬段）", text(screen, R.id.contract_serial_number_text));
        assertEquals("K101+000", text(screen, R.id.tv_pile_No));
        type(screen, R.id.problem_content, "护栏螺栓松动");
        tap(screen.findViewById(R.id.tv_submit));
        finishedWith(screen, 1, checkInfo.getCheckId());

        List<JsonObject> problems = session.server.store().rows("problems");
        assertEquals(1, problems.size());
        JsonObject problem = problems.get(0);
        assertEquals(checkInfo.getCheckId(), Store.str(problem, "checkId"));
        assertEquals("护栏螺栓松动", Store.str(problem, "problemDesc"));
        assertEquals("K101+000", Store.str(problem, "problemPileNOName"));
        assertEquals("11", Store.str(problem, "problemRoad.roadId"));
        // A newly reported problem is stored with status "2".
        assertEquals("2", Store.str(problem, "problemStatus"));

        // later, from the check's results, as CheckResultActivity opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatrolFinishProblemActivity.class);
        intent.putExtra("problemId", Store.str(problem, "problemId"));
        intent.putExtra("contractNo", checkInfo.getContract().getContractNO());
        PatrolFinishProblemActivity detail = Robolectric.buildActivity(PatrolFinishProblemActivity.class, intent).setup().get();
        // The state label reading 待处理 marks the detail as loaded.
        waitFor(() -> "待处理".equals(text(detail, R.id.patrol_finish_state)));
        assertEquals("护栏螺栓松动", text(detail, R.id.plan_content_tv));
        tap(detail.findViewById(R.id.tv_problem_has_deal));
        tap(detail.findViewById(R.id.tv_problem_submit));
        waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The row fetched before the update now reads "1", so the assertion relies on the store's
        // row object reflecting the update.
        assertEquals("1", Store.str(problem, "problemStatus"));
    }

    /** The 病害 tab, with its new-disease form */
    private FindStateActivity newDamage() {
        FindStateActivity screen = open();
        tap(screen.findViewById(R.id.ll_disease));
        // Both the disease form's submit button and a pile number are awaited, since the tab's
        // form appears only after the tap.
        waitFor(() -> screen.findViewById(R.id.tv_new_disease_submit) != null && !text(screen, R.id.tv_pile_No).isEmpty());
        return screen;
    }

    /** Fills the new-disease form (坑槽 on the carriageway, one photo) and submits it */
    private void submitNewDisease(FindStateActivity screen) throws Exception {
        // The fields go in the order the form checks them; the type list needs the part
        // (rl_ground) chosen first.
        choose(screen, R.id.rl_direction, "上行");
        choose(screen, R.id.rl_location, "行车道");
        choose(screen, R.id.rl_ground, "路面");
        choose(screen, R.id.rl_type, "坑槽");
        // Length, width and height given, count left blank.
        size(screen, "1.5", "0.8", "0.1", "");
        choose(screen, R.id.rl_damage_level, "中等");
        choose(screen, R.id.rl_urgency_level, "较急");
        choose(screen, R.id.rl_maintenance_measure, "修补");
        choose(screen, R.id.rl_disease_unit, "平方米");
        addPhoto(screen);
        type(screen, R.id.new_disease_edit_content, "行车道坑槽");
        tap(screen.findViewById(R.id.tv_new_disease_submit));
        finishedWith(screen, 2, checkInfo.getCheckId());
    }

    @Test
    public void submitsANewDisease() throws Exception {
        submitNewDisease(newDamage());
        List<JsonObject> diseases = session.server.store().filter("diseases",
                row -> checkInfo.getCheckId().equals(Store.str(row, "checkId")));
        assertEquals(1, diseases.size());
        JsonObject disease = diseases.get(0);
        // Choosing 坑槽 under 路面 stores the type key LM02.
        assertEquals("LM02", Store.str(disease, "diseaseType.typeKey"));
        assertEquals("上行", Store.str(disease, "diseaseDirection.typeValue"));
        assertEquals("K101+000", Store.str(disease, "diseasePileNO.pileNOName"));
        assertEquals("1.5", Store.str(disease, "diseaseLength"));
        assertEquals("wanshan", Store.str(disease, "identification"));
        assertEquals(1, disease.getAsJsonArray("dImageList").size());
        // The single image URL points at the server's files.
        assertTrue(Store.str(disease, "dImageList").contains(session.server.baseUrl() + "files/"));
    }

    @Test
    public void updatingANearbyDiseaseKeepsItsPhotoAndDeletesTheNewOne() throws Exception {
        submitNewDisease(newDamage());
        JsonObject disease = session.server.store().find("diseases", "checkId", checkInfo.getCheckId());
        // The photo sent with the first submit.
        String original = disease.getAsJsonArray("dImageList").get(0).getAsString();

        // later in the patrol: 病害 → 周边病害, the disease found again
        FindStateActivity screen = newDamage();
        // tv_old switches the disease tab to the nearby list, which lists the disease just
        // submitted.
        tap(screen.findViewById(R.id.tv_old));
        RecyclerView nearby = screen.findViewById(R.id.rv);
        waitFor(() -> PlanSteps.rows(nearby) == 1);
        tap(nearby.getChildAt(1).findViewById(R.id.rl_item));
        PlanApplyImgAdapter grid = (PlanApplyImgAdapter) photos(screen).getAdapter();
        // The grid starts with the disease's stored photo, and its last entry is "head", matching
        // the add tile that comes last in the grid.
        assertEquals(Arrays.asList(original, "head"), grid.getDataSource());

        // a photo added, then deleted from its tile (the last photo's)
        addPhoto(screen);
        // Two photos and the add tile.
        assertEquals(3, grid.getItemCount());
        RecyclerView tiles = photos(screen);
        // The add tile is last, so the second-last tile holds the newly added photo, whose delete
        // button is tapped.
        tap(tiles.getChildAt(tiles.getChildCount() - 2).findViewById(R.id.delect_pic));
        waitFor(() -> grid.getItemCount() == 2);
        // Back to the stored photo and the add tile only.
        assertEquals(Arrays.asList(original, "head"), grid.getDataSource());
        tap(screen.findViewById(R.id.tv_old_disease_submit));
        finishedWith(screen, 2, checkInfo.getCheckId());

        // the server answered the delete, and the original is still kept and listed: the new one went
        assertEquals("[\"" + original + "\"]", disease.getAsJsonArray("dImageList").toString());
        // A real request to the server shows the original file is still served.
        assertEquals(200, ((HttpURLConnection) new URL(original).openConnection()).getResponseCode());
    }

    /** A nearby disease reported before a unit was asked for gets one chosen on the 周边病害 form */
    @Test
    public void aNearbyDiseaseWithoutAUnitIsUpdatedWithTheUnitChosen() throws Exception {
        // the seed data's disease 1 (contract 1, no urgency, measure or unit) lies where the phone stands
        JsonObject disease = session.server.store().find("diseases", "diseaseId", "1");
        // Coordinates are written as strings on the seed row so the nearby lookup finds it.
        disease.addProperty("longitude", "119.8321");
        disease.addProperty("latitude", "32.3702");
        FindStateActivity screen = newDamage();
        tap(screen.findViewById(R.id.tv_old));
        RecyclerView nearby = screen.findViewById(R.id.rv);
        waitFor(() -> PlanSteps.rows(nearby) == 1);
        tap(nearby.getChildAt(1).findViewById(R.id.rl_item));
        // This form's urgency row is rl_urgency, not the new-disease form's rl_urgency_level.
        choose(screen, R.id.rl_urgency, "较急");
        choose(screen, R.id.rl_maintenance_measure, "修补");
        choose(screen, R.id.rl_disease_unit, "处");
        tap(screen.findViewById(R.id.tv_old_disease_submit));
        finishedWith(screen, 2, checkInfo.getCheckId());
        // The seed row itself now carries the chosen unit.
        assertEquals("处", Store.str(disease, "unitDic.typeValue"));
    }

    private static void submitRefused(FindStateActivity screen, String toast) {
        tap(screen.findViewById(R.id.tv_new_disease_submit));
        // Each refusal names the first field still missing.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void newDiseaseChecksEachFieldInOrder() throws Exception {
        FindStateActivity screen = newDamage();
        submitRefused(screen, screen.getString(R.string.please_select_direction));
        choose(screen, R.id.rl_direction, "上行");
        submitRefused(screen, screen.getString(R.string.please_select_location));
        choose(screen, R.id.rl_location, "行车道");
        submitRefused(screen, screen.getString(R.string.please_select_part));
        // The type list does not open before a part is chosen and gives the part's toast instead.
        tap(screen.findViewById(R.id.rl_type));
        assertEquals(screen.getString(R.string.please_select_part), ShadowToast.getTextOfLatestToast());
        choose(screen, R.id.rl_ground, "路面");
        submitRefused(screen, screen.getString(R.string.please_select_type));
        choose(screen, R.id.rl_type, "坑槽");
        submitRefused(screen, screen.getString(R.string.please_select_size));
        // A length alone is refused inside the size dialog, which stays open and is dismissed
        // here.
        size(screen, "1.5", "", "", "");
        assertEquals("请填写数据", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        // A count alone passes the size check.
        size(screen, "", "", "", "3");
        submitRefused(screen, screen.getString(R.string.please_select_damage_level));
        choose(screen, R.id.rl_damage_level, "中等");
        submitRefused(screen, screen.getString(R.string.please_select_urgency));
        choose(screen, R.id.rl_urgency_level, "较急");
        // These two messages are literal strings, not resources.
        submitRefused(screen, "请选择保养措施");
        choose(screen, R.id.rl_maintenance_measure, "修补");
        submitRefused(screen, "请选择病害单位");
        choose(screen, R.id.rl_disease_unit, "处");
        submitRefused(screen, screen.getString(R.string.please_select_img));
        addPhoto(screen);
        submitRefused(screen, screen.getString(R.string.desc_null));
        // No refused submit stored a disease for this check.
        assertTrue(session.server.store().rows("diseases").stream().noneMatch(
                row -> checkInfo.getCheckId().equals(Store.str(row, "checkId"))));
    }

    @Test
    public void storesADiseaseAndCompletesItLater() throws Exception {
        FindStateActivity screen = newDamage();
        // Only the part and the description are given before storing.
        choose(screen, R.id.rl_ground, "桥涵");
        type(screen, R.id.new_disease_edit_content, "伸缩缝异响，待确认");
        tap(screen.findViewById(R.id.tv_new_disease_submit_temporary));
        finishedWith(screen, 2, checkInfo.getCheckId());
        // The stored disease goes to storedDiseases, not diseases.
        assertEquals(1, session.server.store().rows("storedDiseases").size());

        // TrajectoryActivity finds the stored one (row type "4") among the check's findings
        PatrolTestSupport.Target target = new PatrolTestSupport.Target();
        new CheckLogic(target, RuntimeEnvironment.getApplication()).getCheckingDiseaseAndProblemList(checkInfo.getCheckId());
        waitFor(() -> target.msg != null);
        ProblemAddDieaseListInfo stored = null;
        // If several rows carry a stored disease, the last one wins.
        for (ProblemAddDieaseListInfo row : ((InfoResult<List<ProblemAddDieaseListInfo>>) target.msg.obj).getData()) {
            if (row.getSysDiseaseStorageVo() != null) {
                stored = row;
            }
        }
        assertNotNull(stored);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompleteTemporaryDiseaseActivity.class);
        intent.putExtra(Constants.JUMP_TYPE_INTENT_TAG, Constants.TRAJECTORY_PATROL);
        intent.putExtra("to_complete_disease_check_id", checkInfo.getCheckId());
        intent.putExtra("to_complete_disease_contact", checkInfo.getContract());
        intent.putExtra("to_complete_disease_id", stored.getSysDiseaseStorageVo().getDiseaseId());
        // The extras are those the trajectory passes when it opens the completion form.
        CompleteTemporaryDiseaseActivity complete = Robolectric.buildActivity(CompleteTemporaryDiseaseActivity.class, intent)
                .setup().get();
        // The status view appearing marks the form as built.
        waitFor(() -> complete.findViewById(R.id.tv_disease_status) != null);
        // The part and description stored earlier are shown again.
        assertEquals("桥涵", text(complete, R.id.tv_road));
        assertEquals("伸缩缝异响，待确认", text(complete, R.id.old_disease_content));
        assertEquals("沪陕高速（启扬段）", text(complete, R.id.contract_serial_number_text));

        // No part is chosen here; the stored 桥涵 is kept.
        choose(complete, R.id.rl_direction, "下行");
        choose(complete, R.id.rl_location, "超车道");
        choose(complete, R.id.rl_type, "伸缩缝损坏");
        // Only a count is given, which the size check accepts.
        size(complete, "", "", "", "2");
        choose(complete, R.id.rl_damage_level, "严重");
        choose(complete, R.id.rl_urgency_level, "紧急");
        choose(complete, R.id.rl_maintenance_measure, "更换");
        choose(complete, R.id.rl_disease_unit, "处");
        tap(complete.findViewById(R.id.tv_submit));
        finishedWith(complete, 2, checkInfo.getCheckId());

        // Completing it removes the stored row and creates the disease.
        assertEquals(0, session.server.store().rows("storedDiseases").size());
        JsonObject disease = session.server.store().find("diseases", "checkId", checkInfo.getCheckId());
        // Choosing 伸缩缝损坏 under 桥涵 stores QH01.
        assertEquals("QH01", Store.str(disease, "diseaseType.typeKey"));
        assertEquals("K101+000", Store.str(disease, "diseasePileNO.pileNOName"));
        assertEquals("伸缩缝异响，待确认", Store.str(disease, "diseaseDes"));
        assertEquals("2", Store.str(disease, "diseaseCount"));
    }
}
