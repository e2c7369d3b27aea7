package com.alvivik.highwaypatrol.ui.patrol;

import static com.alvivik.highwaypatrol.LoginSession.tap;
import static com.alvivik.highwaypatrol.LoginSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.ui.ScanNewActivity;
import com.alvivik.highwaypatrol.ui.check.activity.CheckedTrajectoryActivityRightDialog;
import com.alvivik.highwaypatrol.ui.check.activity.CompleteTemporaryDiseaseActivity;
import com.alvivik.highwaypatrol.ui.maintenance.PlanSteps;
import com.android.baseline.framework.logic.InfoResult;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import server.Store;

/** QR scans and logic results, for the patrol tests */
public final class PatrolTestSupport {
    private PatrolTestSupport() {
    }

    /**
     * Taps the scan entry of the screen, which opens ScanNewActivity, and lets the capture step read a QR code of
     * the text; returns when the scan screen has answered and finished.
     */
    public static void scan(Activity screen, View scanEntry, String text) {
        tap(scanEntry);
        scan(shadowOf(screen).getNextStartedActivity(), text);
    }

    /** Opens ScanNewActivity with the intent, hands the capture step a QR code of the text; returns when it finished */
    public static ScanNewActivity scan(Intent scanIntent, String text) {
        ScanNewActivity scan = Robolectric.buildActivity(ScanNewActivity.class, scanIntent).setup().get();
        Intent captureIntent = shadowOf(scan).getNextStartedActivityForResult().intent;
        // the same start is also kept in the list of all starts
        while (shadowOf(scan).getNextStartedActivity() != null) {
        }
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, captureIntent).setup().get();
        capture.onFrame(CodeUtils.createImage(text, 300, 300, null));
        ShadowActivity captured = shadowOf(capture);
        shadowOf(scan).receiveResult(captureIntent, captured.getResultCode(), captured.getResultIntent());
        waitFor(scan::isFinishing);
        return scan;
    }

    /** In a check's findings list: taps 删除 on the problem row showing the number; returns when the list has dropped a row */
    public static void deleteFinding(RecyclerView list, String number) {
        int left = list.getAdapter().getItemCount() - 1;
        PlanSteps.rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (PlanSteps.findText(list.getChildAt(i), number) != null) {
                tap(list.getChildAt(i).findViewById(R.id.question_operation_value));
            }
        }
        waitFor(() -> list.getAdapter().getItemCount() == left);
    }

    /**
     * On the host's findings (three problems 护栏损坏, 路面抛洒物, 标志牌倾斜 and a stored disease): the first problem
     * deleted, then the last one, then 完善 of the stored disease, which the host opens
     */
    public static void deleteTwoAndComplete(Activity host, Store store, String kind) throws InterruptedException {
        CheckedTrajectoryActivityRightDialog findings = PlanSteps.dialog(CheckedTrajectoryActivityRightDialog.class);
        RecyclerView list = findings.findViewById(R.id.checked_trajectory_list);
        assertEquals(4, PlanSteps.rows(list));
        deleteFinding(list, Store.str(store.find("problems", "problemDesc", "护栏损坏"), "problemNO"));
        deleteFinding(list, Store.str(store.find("problems", "problemDesc", "标志牌倾斜"), "problemNO"));
        assertEquals(1, store.rows("problems").size());
        assertEquals("路面抛洒物", Store.str(store.rows("problems").get(0), "problemDesc"));
        assertEquals("本次" + kind + "共发现0处新病害，0处旧病害，1处暂存病害，1处问题",
                ((TextView) findings.findViewById(R.id.trajectory_list_view_title)).getText().toString());
        assertEquals(2, PlanSteps.rows(list));
        tap(PlanSteps.findText(list, "完善"));
        Intent complete = shadowOf(host).getNextStartedActivity();
        assertEquals(CompleteTemporaryDiseaseActivity.class.getName(), complete.getComponent().getClassName());
        assertEquals(Store.str(store.rows("storedDiseases").get(0), "diseaseId"), complete.getStringExtra("to_complete_disease_id"));
    }

    /** Receives a logic's result as a screen does */
    public static final class Target {
        public volatile Message msg;

        public void onResponse(Message msg) {
            this.msg = Message.obtain(msg);
        }

        /** Waits for the result, which must be a success, and takes it */
        public InfoResult<?> answer() {
            waitFor(() -> msg != null);
            InfoResult<?> result = (InfoResult<?>) msg.obj;
            msg = null;
            assertEquals(result.getDesc(), "0", result.getCode());
            return result;
        }
    }
}
