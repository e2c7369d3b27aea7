package com.alvivik.highwaypatrol.ui.maintenance;

import static android.os.Looper.getMainLooper;
import static com.alvivik.highwaypatrol.LoginSession.tap;
import static com.alvivik.highwaypatrol.LoginSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivik.highwaypatrol.R;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.alvivik.highwaypatrol.ui.PersonnelSelectionActivity;
import com.alvivik.highwaypatrol.ui.view.dialog.ContractSelectDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.DictionaryTypeListDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.DiseaseSelectDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.RoadListDialog;
import com.alvivik.highwaypatrol.ui.view.dialog.SelectDepartmentDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Steps the plan and notice tests share: the pickers as a user works them */
public final class PlanSteps {
    private PlanSteps() {
    }

    /** Opens the plan form as the home grid does (module 3) and applies for a plan on 启扬高速连接线's
     *  first disease (坑槽) with 李娜 of 管理科 as the approver */
    public static PlanApplyActivity applyForPlan() throws Exception {
        PlanApplyActivity screen = Robolectric.buildActivity(PlanApplyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlanApplyActivity.class)).setup().get();
        chooseContract(screen, R.id.contract_detail_view);
        chooseRoad(screen, R.id.plan_road_layout);
        tap(screen.findViewById(R.id.plan_type_view));
        pick(dialog(DictionaryTypeListDialog.class), R.id.contract_list, "专项养护");
        chooseDisease(screen, R.id.plan_disease_view, "坑槽");
        ((EditText) screen.findViewById(R.id.plan_time)).setText("7");
        ((EditText) screen.findViewById(R.id.plan_content)).setText("连接线坑槽修补");
        tap(screen.findViewById(R.id.plan_approver_view));
        choosePerson(screen, "管理科", "李娜");
        tap(screen.findViewById(R.id.plan_submit_button));
        return screen;
    }

    /** Opens the notice form as the home grid does (module 4) and issues a 维修通知 on 启扬高速连接线's
     *  first disease (坑槽), three days, to 王强 of 维修队 */
    public static MaintenanceInformActivity issueNotice() throws Exception {
        MaintenanceInformActivity screen = Robolectric.buildActivity(MaintenanceInformActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaintenanceInformActivity.class)).setup().get();
        chooseContract(screen, R.id.contract_detail_view);
        chooseRoad(screen, R.id.maintenance_road_view);
        chooseDisease(screen, R.id.maintenance_disease_view, "坑槽");
        tap(screen.findViewById(R.id.maintenance_type_view));
        pick(dialog(DictionaryTypeListDialog.class), R.id.contract_list, "维修通知");
        ((EditText) screen.findViewById(R.id.maintenance_time)).setText("3");
        ((EditText) screen.findViewById(R.id.plan_content)).setText("三天内修补坑槽");
        tap(screen.findViewById(R.id.maintenance_approver_view));
        choosePerson(screen, "维修队", "王强");
        tap(screen.findViewById(R.id.maintenance_submit_button));
        return screen;
    }

    /** Contract HT-2024-001 from the contract picker, once the screen has the contracts */
    public static void chooseContract(Activity screen, int contractView) throws Exception {
        waitFor(() -> {
            tap(screen.findViewById(contractView));
            return ShadowDialog.getLatestDialog() instanceof ContractSelectDialog;
        });
        pick(dialog(ContractSelectDialog.class), R.id.contract_list, "HT-2024-001");
    }

    /** The contract's road 启扬高速连接线 from the road picker */
    public static void chooseRoad(Activity screen, int roadView) throws Exception {
        tap(screen.findViewById(roadView));
        pick(dialog(RoadListDialog.class), R.id.contract_list, "启扬高速连接线");
    }

    /** The disease of that name from the disease picker, confirmed */
    public static void chooseDisease(Activity screen, int diseaseView, String name) throws Exception {
        tap(screen.findViewById(diseaseView));
        DiseaseSelectDialog diseases = dialog(DiseaseSelectDialog.class);
        pick(diseases, R.id.disease_list, name);
        diseases.findViewById(R.id.disease_btn).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The dialog of that class once it shows */
    public static <T extends Dialog> T dialog(Class<T> cls) throws InterruptedException {
        waitFor(() -> cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return cls.cast(ShadowDialog.getLatestDialog());
    }

    /** The rows of the list (the adapter given to it), laid out 3000 px high */
    public static int rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Taps the row of the list whose texts include `text` */
    public static void tapRow(RecyclerView list, String text) throws InterruptedException {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (hasText(row, text)) {
                row.performClick();
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** In a dialog: taps the row with the text in its list */
    public static void pick(Dialog dialog, int listId, String text) throws InterruptedException {
        tapRow((RecyclerView) dialog.findViewById(listId), text);
    }

    /** In a dialog: taps the view `rowId` of the row whose view `nameId` shows `name` */
    public static void pick(Dialog dialog, int listId, int nameId, String name, int rowId) {
        RecyclerView list = dialog.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(nameId)).getText().toString())) {
                tap(row.findViewById(rowId));
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The text view under `view` that shows exactly `text`, or null */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Works the people picker the screen opened: the department, then the person, then 确定; the picker
     * posts its choice to the screen and closes.
     */
    public static void choosePerson(Activity screen, String department, String userName) throws InterruptedException {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PersonnelSelectionActivity.class.getName(), intent.getComponent().getClassName());
        PersonnelSelectionActivity picker = Robolectric.buildActivity(PersonnelSelectionActivity.class, intent).setup().get();
        waitFor(() -> !loading(picker));
        picker.findViewById(R.id.department_view).performClick();
        pick(dialog(SelectDepartmentDialog.class), R.id.rv_pile_no, department);
        RecyclerView people = picker.findViewById(R.id.personnel_recycler);
        // the department's people replace the first list when their reply comes
        waitFor(() -> !loading(picker) && people.getAdapter().getItemCount() > 0 && hasRow(people, userName));
        tapRow(people, userName);
        picker.findViewById(R.id.personnel_submit_button).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(picker.isFinishing());
    }

    /** Whether the screen's progress dialog shows, i.e. a request of the screen waits for its reply */
    private static boolean loading(Activity screen) {
        try {
            Field field = BasicActivity.class.getDeclaredField("progressDialog");
            field.setAccessible(true);
            Dialog progress = (Dialog) field.get(screen);
            return progress != null && progress.isShowing();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean hasRow(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
