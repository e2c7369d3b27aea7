package com.alvivik.highwaypatrol.ui;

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
import com.alvivik.highwaypatrol.ui.home.HomeActivity;
import com.alvivik.highwaypatrol.ui.user.LoginActivity;
import com.alvivik.highwaypatrol.ui.view.dialog.SelectDepartmentDialog;
import com.alvivik.highwaypatrol.util.ClickEventUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Steps the status check and notification tests (J9-J11) share: log in, tap, wait, pick recipients */
public final class StatusSteps {
    private StatusSteps() {
    }

    /** As in a fresh process: ClickEventUtils' last click time is static, and each test's clock starts anew */
    public static void freshClickGuard() throws ReflectiveOperationException {
        Field last = ClickEventUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -500);
    }

    /** A tap more than ClickEventUtils' half second after the one before */
    public static void tap(View view) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }

    /** A finished screen goes as Android would take it: paused, stopped, destroyed (and off the EventBus) */
    public static void close(ActivityController<?> screen) {
        screen.pause().stop().destroy();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** LoginActivity from the manifest, logged in: the home screen it opens */
    public static Intent login(String name, String password) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        ((EditText) activity.findViewById(R.id.login_username)).setText(name);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        // other screens (a permission request) may open first
        Intent[] home = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && HomeActivity.class.getName().equals(next.getComponent().getClassName())) {
                home[0] = next;
            }
            return home[0] != null;
        });
        return home[0];
    }

    /** Picks people (or, with roles, roles) of a department in the screen the caller opened, and submits */
    public static void pickRecipients(Activity caller, String department, boolean roles, int count, int... rows) throws InterruptedException {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(PersonnelSelectionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("type"));
        ActivityController<PersonnelSelectionActivity> screen = Robolectric.buildActivity(PersonnelSelectionActivity.class, intent).setup();
        PersonnelSelectionActivity picker = screen.get();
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
        close(screen);
    }
}
