/*
 * Exercises the maintenance notice form in two ways. Opened bare, as the home grid opens it, the
 * contract, road and disease must be picked. Opened from a disease record, the intent carries the
 * contract and the disease. The form is worked through the PlanSteps pickers, and the result is
 * read back from the fake server's notices and diseases tables. Validation is checked through the
 * latest toast, one missing field per submit, in the order the screen checks them.
 */
package com.alvivik.highwaypatrol.ui.maintenance;

import static com.alvivik.highwaypatrol.LoginSession.signIn;
import static com.alvivik.highwaypatrol.LoginSession.tap;
import static com.alvivik.highwaypatrol.LoginSession.waitFor;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.chooseContract;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.chooseDisease;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.choosePerson;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.chooseRoad;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.dialog;
import static com.alvivik.highwaypatrol.ui.maintenance.PlanSteps.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.model.ContractInfo;
import com.alvivik.highwaypatrol.model.DiseaseInfo;
import com.alvivik.highwaypatrol.ui.view.dialog.DictionaryTypeListDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class MaintenanceInformActivityTest {
    @Rule
    public final LoginSession session = new LoginSession();

    /** The screen as the home grid opens it (module 4), or from a disease record with its contract and disease */
    private MaintenanceInformActivity open(String diseaseId) {
        // With a null diseaseId the intent carries no extras, so the form opens bare.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintenanceInformActivity.class);
        if (diseaseId != null) {
            Gson gson = new Gson();
            // Contract 1 and the disease are read from the fake store and turned by Gson into the
            // model objects the screen receives. With these extras the road text is already filled
            // when the screen opens.
            intent.putExtra("contrat", gson.fromJson(session.server.store().find("contracts", "contractId", "1"), ContractInfo.class));
            intent.putExtra("disease", gson.fromJson(session.server.store().find("diseases", "diseaseId", diseaseId), DiseaseInfo.class));
        }
        // setup() takes the activity through create, start and resume before the test touches it.
        return Robolectric.buildActivity(MaintenanceInformActivity.class, intent).setup().get();
    }

    private static void chooseTaskType(MaintenanceInformActivity screen) throws Exception {
        tap(screen.findViewById(R.id.maintenance_type_view));
        // Picking 维修通知 stores the notice with planType.typeKey "13", as the first test asserts.
        pick(dialog(DictionaryTypeListDialog.class), R.id.contract_list, "维修通知");
    }

    private static void submit(MaintenanceInformActivity screen) {
        tap(screen.findViewById(R.id.maintenance_submit_button));
    }

    @Test
    public void issuesATaskNoticeOnTheChosenDiseaseAndFromADiseaseRecord() throws Exception {
        signIn("zhangwei", "123456");
        MaintenanceInformActivity screen = PlanSteps.issueNotice();
        // The screen finishing is the sign that the submit was accepted and its reply handled.
        waitFor(screen::isFinishing);

        assertEquals("养护任务通知已下发", ShadowToast.getTextOfLatestToast());
        // The bare form's notice is the first row. pTimeLimit "3" is the typed time limit,
        // pendingIds holds 王强's uId 1003, and diseaseStatus stays empty.
        JsonObject notice = session.server.store().rows("notices").get(0);
        assertEquals("3", Store.str(notice, "planStatus"));
        assertEquals("13", Store.str(notice, "planType.typeKey"));
        assertEquals("[\"1\"]", notice.get("diseaseIds").toString());
        assertEquals("3", Store.str(notice, "pTimeLimit"));
        assertEquals("三天内修补坑槽", Store.str(notice, "planDesc"));
        assertEquals("[\"1003\"]", notice.get("pendingIds").toString());
        assertEquals("", Store.str(notice, "diseaseStatus"));
        // the disease is now 已下达
        assertEquals("2", Store.str(session.server.store().find("diseases", "diseaseId", "1"), "diseaseStatus"));

        // from a disease record: contract, road and disease come with it
        MaintenanceInformActivity fromRecord = open("2");
        // The road comes from the disease record, so no road picker is needed.
        assertEquals("启扬高速连接线", ((TextView) fromRecord.findViewById(R.id.maintenance_road_tv)).getText().toString());
        chooseTaskType(fromRecord);
        ((EditText) fromRecord.findViewById(R.id.maintenance_time)).setText("5");
        // Tapping the approver view starts the people picker. choosePerson takes that start from
        // the screen's queue and works it.
        tap(fromRecord.findViewById(R.id.maintenance_approver_view));
        choosePerson(fromRecord, "维修队", "王强");
        submit(fromRecord);
        waitFor(fromRecord::isFinishing);
        // The record's notice is the second row. Its planRoad 12 comes from disease 2, and its
        // diseaseStatus is "100", unlike the empty value of the bare form.
        JsonObject bound = session.server.store().rows("notices").get(1);
        assertEquals("[\"2\"]", bound.get("diseaseIds").toString());
        assertEquals("12", Store.str(bound, "planRoad.roadId"));
        assertEquals("100", Store.str(bound, "diseaseStatus"));
    }

    /**
     * Choosing a second person replaces the first one; it is not added to it.
     */
    @Test
    public void thePeoplePickerOpenedAgainListsTheDepartmentThenChosen() throws Exception {
        signIn("zhangwei", "123456");
        MaintenanceInformActivity screen = open("1");
        chooseTaskType(screen);
        ((EditText) screen.findViewById(R.id.maintenance_time)).setText("3");
        tap(screen.findViewById(R.id.maintenance_approver_view));
        choosePerson(screen, "管理科", "李娜");
        // opened again, the picker starts from 李娜; another department lists its own people
        tap(screen.findViewById(R.id.maintenance_approver_view));
        choosePerson(screen, "维修队", "王强");
        submit(screen);
        waitFor(screen::isFinishing);
        // Only 1003 is stored, so 李娜's earlier choice was dropped.
        assertEquals("[\"1003\"]", session.server.store().rows("notices").get(0).get("pendingIds").toString());
    }

    @Test
    public void refusesAnIncompleteNotice() throws Exception {
        signIn("zhangwei", "123456");
        MaintenanceInformActivity screen = open(null);
        // Before any contract, both the disease picker and submit refuse with contract_id_null.
        tap(screen.findViewById(R.id.maintenance_disease_view));
        assertEquals(screen.getString(R.string.contract_id_null), ShadowToast.getTextOfLatestToast());

        submit(screen);
        assertEquals(screen.getString(R.string.contract_id_null), ShadowToast.getTextOfLatestToast());
        chooseContract(screen, R.id.contract_detail_view);
        tap(screen.findViewById(R.id.maintenance_disease_view));
        // After the contract, the disease picker asks for the road. Submit, however, asks for the
        // task type first, so the two checks run in different orders.
        assertEquals(screen.getString(R.string.road_id_null), ShadowToast.getTextOfLatestToast());
        submit(screen);
        assertEquals(screen.getString(R.string.task_type_null), ShadowToast.getTextOfLatestToast());
        chooseTaskType(screen);
        submit(screen);
        assertEquals(screen.getString(R.string.road_id_null), ShadowToast.getTextOfLatestToast());
        chooseRoad(screen, R.id.maintenance_road_view);
        submit(screen);
        assertEquals(screen.getString(R.string.disease_null), ShadowToast.getTextOfLatestToast());
        chooseDisease(screen, R.id.maintenance_disease_view, "裂缝");
        submit(screen);
        assertEquals(screen.getString(R.string.timeLimit_null), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.maintenance_time)).setText("三天");
        // The toast is reset so the assertion below cannot pass on the previous identical toast.
        ShadowToast.reset();
        submit(screen);
        assertEquals(screen.getString(R.string.timeLimit_null), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.maintenance_time)).setText("3");
        submit(screen);
        // All fields except the people are filled, and the people check is the last one before
        // sending.
        assertEquals(screen.getString(R.string.choose_personal_null), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // from a disease record only the task type, the time limit and the people are asked for
        MaintenanceInformActivity fromRecord = open("1");
        // The reset clears the bare form's last toast, so the record form's own first refusal is
        // the one read.
        ShadowToast.reset();
        submit(fromRecord);
        assertEquals(screen.getString(R.string.task_type_null), ShadowToast.getTextOfLatestToast());
        chooseTaskType(fromRecord);
        submit(fromRecord);
        assertEquals(screen.getString(R.string.timeLimit_null), ShadowToast.getTextOfLatestToast());
        ((EditText) fromRecord.findViewById(R.id.maintenance_time)).setText("2");
        submit(fromRecord);
        assertEquals(screen.getString(R.string.choose_personal_null), ShadowToast.getTextOfLatestToast());
        assertFalse(fromRecord.isFinishing());
        // No submit in either form reached the server, so no notice row exists.
        assertEquals(0, session.server.store().rows("notices").size());
    }
}
