/*
 * Checks the patrol entry screen's start button against each missing input, in the order the
 * screen asks for them: patrol type, then person, car and video device. Each missing input is
 * answered by its own toast. Once all of them are filled, starting on a contract that another user
 * already patrols is refused with a toast naming the contract. In that case the screen stays open
 * and starts no other activity. The running patrol is created beforehand, as lina, through
 * PatrolLogic.
 */
package com.alvivik.highwaypatrol.ui.patrol;

import static com.alvivik.highwaypatrol.LoginSession.signIn;
import static com.alvivik.highwaypatrol.LoginSession.tap;
import static com.alvivik.highwaypatrol.LoginSession.waitFor;
import static com.alvivik.highwaypatrol.ui.patrol.PatrolTestSupport.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.constants.Constants;
import com.alvivik.highwaypatrol.logic.patrol.PatrolLogic;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PatrolEntryActivityTest {
    /**
     * As a JUnit rule, a new session is created around each test.
     */
    @Rule
    public final LoginSession session = new LoginSession("pro_common/");

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting camera and storage on the shadow application lets permission checks in the scan
        // steps succeed.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Each missing input is refused in turn; with all of them, a contract already under patrol is answered with its notice */
    @Test
    public void refusesMissingInputsAndAContractAlreadyUnderPatrol() {
        // lina is already patrolling the first contract
        signIn("lina", "lina2024");
        PatrolTestSupport.Target target = new PatrolTestSupport.Target();
        // This leaves a running check on the first contract in the server store, which is what
        // makes zhangwei's start below be refused.
        new PatrolLogic(target, RuntimeEnvironment.getApplication()).startChecking("0", "1", "", "1", "", "", "",
                Collections.singletonList("1002"), Collections.singletonList("苏M00001"), Collections.<String>emptyList(), "G40", "李娜");
        // The call answers asynchronously into target.msg, so lina's check must exist before the
        // user changes.
        waitFor(() -> target.msg != null);

        signIn("zhangwei", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatrolEntryActivity.class)
                .putExtra(Constants.JUMP_TYPE_INTENT_TAG, Constants.TRAJECTORY_PATROL);
        ActivityController<PatrolEntryActivity> screen = Robolectric.buildActivity(PatrolEntryActivity.class, intent).setup();
        PatrolEntryActivity entry = screen.get();
        TextView contractNO = entry.findViewById(R.id.contract_id);
        // The screen loads its default contract asynchronously. Taps before it shows HT-2024-001
        // would test an empty form.
        waitFor(() -> "HT-2024-001".equals(contractNO.getText().toString()));

        tap(entry.findViewById(R.id.start_patrol_button));
        assertEquals("请选择巡查类型", ShadowToast.getTextOfLatestToast());

        tap(entry.findViewById(R.id.patrol_type_view));
        // The type dialog is taken only once its title view exists, so an earlier dialog is not
        // mistaken for it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.list_view_title) != null);
        Dialog types = ShadowDialog.getLatestDialog();
        RecyclerView typeList = types.findViewById(R.id.contract_list);
        // The list is laid out by hand so that its first row view exists for the tap.
        typeList.measure(0, 0);
        typeList.layout(0, 0, 600, 600);
        tap(typeList.getChildAt(0));
        // Row 0 of the type list sets the type label on the entry screen.
        assertEquals("日常巡查", ((TextView) entry.findViewById(R.id.patrol_type_contract)).getText().toString());

        tap(entry.findViewById(R.id.start_patrol_button));
        assertEquals("请扫码添加巡查人员", ShadowToast.getTextOfLatestToast());
        // Each scan fills exactly the input whose toast was just asserted, so the next press fails
        // on the following input.
        scan(entry, entry.findViewById(R.id.patrol_personnel_view), "1001");

        tap(entry.findViewById(R.id.start_patrol_button));
        assertEquals("请扫码添加巡查车辆", ShadowToast.getTextOfLatestToast());
        scan(entry, entry.findViewById(R.id.patrol_car_view), "苏M12345");

        tap(entry.findViewById(R.id.start_patrol_button));
        assertEquals("请扫码添加视频设备", ShadowToast.getTextOfLatestToast());
        // The device scan carries a JSON array of nodes; id 7 is the device.
        scan(entry, entry.findViewById(R.id.repair_device_view), "[{\"id\":7,\"nodename\":\"前向摄像头\"}]");

        // no weather: the screen asks before it starts
        tap(entry.findViewById(R.id.start_patrol_button));
        // With no weather filled in, the start first shows an alert, and confirming it sends the
        // start request.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE));
        // The refusal arrives after the server answers, so the test waits for the toast before
        // checking its full text.
        waitFor(() -> ShadowToast.getTextOfLatestToast().contains("正在巡查中"));
        assertEquals("合同HT-2024-001正在巡查中，请勿重复开始", ShadowToast.getTextOfLatestToast());
        assertFalse(entry.isFinishing());
        // A refused start opens no trajectory screen.
        assertNull(shadowOf(entry).getNextStartedActivity());
        // Runs the rest of the lifecycle so the activity is torn down before the test ends.
        screen.pause().stop().destroy();
    }
}
