package com.alvivik.highwaypatrol.ui.patrol;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.server.ServerIP;
import com.alvivik.highwaypatrol.ui.PersonnelSelectionActivity;
import com.alvivik.highwaypatrol.ui.home.HomeActivity;
import com.alvivik.highwaypatrol.ui.user.LoginActivity;
import com.alvivik.highwaypatrol.ui.view.dialog.SelectDepartmentDialog;
import com.alvivik.highwaypatrol.util.ClickEventUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.HighwayServer;

/** J10: send a status notification, from a real login */
@RunWith(RobolectricTestRunner.class)
public class PatrolSituationInformActivityTest {
    private final HighwayServer server = new HighwayServer();

    @Before
    public void setUp() throws Exception {
        freshClickGuard();
        ServerIP.BASE_URL = server.start();
        server.store().object("appVersion").addProperty("versionCode", 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As in a fresh process: ClickEventUtils' last click time is static, and each test's clock starts anew */
    static void freshClickGuard() throws ReflectiveOperationException {
        Field last = ClickEventUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -500);
    }

    /** A tap more than ClickEventUtils' half second after the one before */
    static void tap(View view) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** LoginActivity from the manifest, logged in: the home screen it opens */
    static Intent login(String name, String password) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        ((EditText) activity.findViewById(R.id.login_username)).setText(name);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /** Picks people (or, with roles, roles) of a department in the screen the caller opened, and submits */
    static void pickRecipients(Activity caller, String department, boolean roles, int count, int... rows) throws InterruptedException {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(PersonnelSelectionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("type"));
        PersonnelSelectionActivity picker = Robolectric.buildActivity(PersonnelSelectionActivity.class, intent).setup().get();
        RecyclerView people = picker.findViewById(R.id.personnel_recycler);
        waitFor(() -> people.getAdapter().getItemCount() == 3);

        picker.findViewById(R.id.department_view).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SelectDepartmentDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView departments = dialog.findViewById(R.id.rv_pile_no);
        departments.measure(0, 0);
        departments.layout(0, 0, 1000, 1000);
        int position = -1;
        for (int i = 0; i < departments.getChildCount(); i++) {
            TextView name = departments.getChildAt(i).findViewById(R.id.contract_list_item_name);
            if (department.equals(name.getText().toString())) {
                position = i;
            }
        }
        departments.getChildAt(position).findViewById(R.id.contract_list_item_view).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(department, ((TextView) picker.findViewById(R.id.department_name)).getText().toString());

        RecyclerView list = people;
        if (roles) {
            picker.findViewById(R.id.role_tab).performClick();
            list = picker.findViewById(R.id.role_recycler);
        }
        RecyclerView shown = list;
        waitFor(() -> shown.getAdapter().getItemCount() == count);
        shown.measure(0, 0);
        shown.layout(0, 0, 1000, 2000);
        for (int row : rows) {
            shown.getChildAt(row).findViewById(roles ? R.id.role_view : R.id.personnel_view).performClick();
        }
        picker.findViewById(R.id.personnel_submit_button).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(getMainLooper()).idle();
    }

    private PatrolSituationInformActivity open() throws InterruptedException {
        login("zhangwei", "123456");
        // HomeFragment, module 5
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatrolSituationInformActivity.class);
        return Robolectric.buildActivity(PatrolSituationInformActivity.class, intent).setup().get();
    }

    @Test
    public void j10_sendsTheDescriptionToThePeoplePicked() throws Exception {
        PatrolSituationInformActivity activity = open();
        ((EditText) activity.findViewById(R.id.plan_content)).setText("K102+000下行路面坑槽");
        tap(activity.findViewById(R.id.patrol_approver_view));
        pickRecipients(activity, "管理科", false, 1, 0);
        assertEquals("已选：1人", ((TextView) activity.findViewById(R.id.plan_approver_text)).getText().toString());

        tap(activity.findViewById(R.id.patrol_inform_submit_button));
        waitFor(activity::isFinishing);
        assertEquals("状态通知已发送", ShadowToast.getTextOfLatestToast());
        List<JsonObject> sent = server.store().filter("statusNotifies", row -> "1001".equals(row.get("senderId").getAsString()));
        assertEquals(1, sent.size());
        assertEquals("K102+000下行路面坑槽", sent.get(0).get("statusDesc").getAsString());
        assertEquals("[{\"uId\":\"1002\",\"state\":\"0\"}]", sent.get(0).get("receivers").toString());
    }

    @Test
    public void j10_refusesWithoutDescriptionOrVoiceAndWithoutRecipients() throws Exception {
        PatrolSituationInformActivity activity = open();
        tap(activity.findViewById(R.id.patrol_inform_submit_button));
        assertEquals("请输入描述或录音", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.plan_content)).setText("护栏损坏");
        tap(activity.findViewById(R.id.patrol_inform_submit_button));
        assertEquals("请选择下发人员", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(1, server.store().rows("statusNotifies").size());
    }
}
