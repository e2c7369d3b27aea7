/*
 * Holds UI steps for the status check and notification tests, run with Robolectric on the main
 * looper. pickRecipients takes the PersonnelSelectionActivity the caller just started, chooses a
 * department through SelectDepartmentDialog, switches to the role tab if asked, clicks the given
 * rows and submits. It then tears the picker down with close.
 */
package com.alvivik.highwaypatrol.ui;

import static android.os.Looper.getMainLooper;
import static com.alvivik.highwaypatrol.LoginSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.ui.view.dialog.SelectDepartmentDialog;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Steps the status check and notification tests share: pick recipients, close a screen */
public final class StatusSteps {
    private StatusSteps() {
    }

    /** A finished screen goes as Android would take it: paused, stopped, destroyed (and off the EventBus) */
    public static void close(ActivityController<?> screen) {
        // Follows Android's order of lifecycle calls for a closing screen.
        screen.pause().stop().destroy();
    }

    /** Picks people (or, with roles, roles) of a department in the screen the caller opened, and submits */
    public static void pickRecipients(Activity caller, String department, boolean roles, int count, int... rows) throws InterruptedException {
        // Consumes the caller's next started activity, which must be the picker; any other start
        // queued before it fails the class check.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(PersonnelSelectionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("type"));
        ActivityController<PersonnelSelectionActivity> screen = Robolectric.buildActivity(PersonnelSelectionActivity.class, intent).setup();
        PersonnelSelectionActivity picker = screen.get();
        RecyclerView people = picker.findViewById(R.id.personnel_recycler);
        // Before a department is chosen the person list loads 3 rows; waiting for them makes sure
        // that first load is done before the department changes.
        waitFor(() -> people.getAdapter().getItemCount() == 3);

        picker.findViewById(R.id.department_view).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SelectDepartmentDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the layout it shares with the pile number dialog: no pile number input here
        assertEquals(View.GONE, dialog.findViewById(R.id.custom_rl_input_pile_no).getVisibility());
        RecyclerView departments = dialog.findViewById(R.id.rv_pile_no);
        // RecyclerView creates child views only when laid out, so the dialog list is measured and
        // laid out by hand before getChildAt can return rows.
        departments.measure(0, 0);
        departments.layout(0, 0, 1000, 1000);
        // The last row whose name matches wins. With no match, position stays -1, getChildAt
        // returns null and the click line throws, failing the step.
        int position = -1;
        for (int i = 0; i < departments.getChildCount(); i++) {
            TextView name = departments.getChildAt(i).findViewById(R.id.contract_list_item_name);
            if (department.equals(name.getText().toString())) {
                position = i;
            }
        }
        departments.getChildAt(position).findViewById(R.id.contract_list_item_view).performClick();
        // Choosing a department closes the dialog and shows its name in the picker.
        assertFalse(dialog.isShowing());
        assertEquals(department, ((TextView) picker.findViewById(R.id.department_name)).getText().toString());

        RecyclerView list = people;
        if (roles) {
            picker.findViewById(R.id.role_tab).performClick();
            list = picker.findViewById(R.id.role_recycler);
        }
        // list may be reassigned above, so the lambda captures this final copy.
        RecyclerView shown = list;
        // count is the number of rows expected once the department or role list loads; waiting for
        // it makes the row indexes refer to the loaded list.
        waitFor(() -> shown.getAdapter().getItemCount() == count);
        shown.measure(0, 0);
        // 2000 px leaves room for the rows to be laid out as children; rows are child indexes, so
        // they must be among the laid-out children.
        shown.layout(0, 0, 1000, 2000);
        for (int row : rows) {
            shown.getChildAt(row).findViewById(roles ? R.id.role_view : R.id.personnel_view).performClick();
        }
        picker.findViewById(R.id.personnel_submit_button).performClick();
        // Submitting finishes the picker; idle then runs the main-looper work the submit queued
        // before the picker is torn down.
        assertTrue(picker.isFinishing());
        shadowOf(getMainLooper()).idle();
        close(screen);
    }
}
