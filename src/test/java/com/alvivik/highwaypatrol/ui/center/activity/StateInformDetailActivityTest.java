package com.alvivik.highwaypatrol.ui.center.activity;

import static android.os.Looper.getMainLooper;
import static com.alvivik.highwaypatrol.LoginSession.signIn;
import static com.alvivik.highwaypatrol.LoginSession.tap;
import static com.alvivik.highwaypatrol.LoginSession.waitFor;
import static com.alvivik.highwaypatrol.ui.StatusSteps.close;
import static com.alvivik.highwaypatrol.ui.StatusSteps.pickRecipients;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.logic.notify.NotifyLogic;
import com.alvivik.highwaypatrol.ui.patrol.PatrolSituationInformActivity;
import com.alvivik.highwaypatrol.ui.patrol.PatrolTestSupport;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A recipient of a status notification receives it, or sends it down; the new recipient rejects it */
@RunWith(RobolectricTestRunner.class)
public class StateInformDetailActivityTest {
    @Rule
    public final LoginSession session = new LoginSession();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each screen opened afterwards finds versionCode 1 under the
        // store's appVersion object.
        session.server.store().object("appVersion").addProperty("versionCode", 1);
    }

    /** zhangwei sends "desc" to lina (管理科) through PatrolSituationInformActivity; the new notification's id */
    private String sentToLina(String desc) throws Exception {
        // Signs in as the sender before the form is built, so the submit below is made under that
        // account.
        signIn("zhangwei", "123456");
        ActivityController<PatrolSituationInformActivity> screen = Robolectric.buildActivity(PatrolSituationInformActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PatrolSituationInformActivity.class)).setup();
        PatrolSituationInformActivity inform = screen.get();
        ((EditText) inform.findViewById(R.id.plan_content)).setText(desc);
        tap(inform.findViewById(R.id.patrol_approver_view));
        pickRecipients(inform, "管理科", false, 1, 0);
        tap(inform.findViewById(R.id.patrol_inform_submit_button));
        // The store is queried only after the form has finished, so the lookup below follows the
        // submit rather than racing it.
        waitFor(inform::isFinishing);
        close(screen);
        // The description is the lookup key, which is why each test sends a text that no other
        // notification carries.
        return notify(desc).get("statusId").getAsString();
    }

    private JsonObject notify(String desc) {
        return session.server.store().find("statusNotifies", "statusDesc", desc);
    }

    /** The newest row of the data center's 状态信息 list, once loaded (under its pull-to-refresh header) */
    private static View newest(StateInformActivity list) throws InterruptedException {
        RecyclerView rows = list.findViewById(R.id.rv);
        // An adapter with at least one item is taken as the list having loaded; before that there
        // are no rows to read.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        rows.measure(0, 0);
        // Measuring and laying out the list at 1000×2000 px makes it create its child views;
        // without a layout pass a RecyclerView holds no children and getChildAt returns null.
        rows.layout(0, 0, 1000, 2000);
        // Child 0 is the pull-to-refresh header, so child 1 is the first data row, the newest
        // notification.
        return rows.getChildAt(1);
    }

    /** The detail as the to-do list opens it (WaitMattersActivity), loaded */
    private ActivityController<StateInformDetailActivity> toDo(String statusId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StateInformDetailActivity.class);
        // With isFromCenter false the detail shows its action bar, unlike the read-only detail
        // that the list itself opens.
        intent.putExtra("isFromCenter", false);
        intent.putExtra("statusId", statusId);
        intent.putExtra("senderId", "张伟");
        return loaded(Robolectric.buildActivity(StateInformDetailActivity.class, intent).setup());
    }

    private static ActivityController<StateInformDetailActivity> loaded(ActivityController<StateInformDetailActivity> screen)
            throws InterruptedException {
        TextView time = screen.get().findViewById(R.id.tv_time);
        // A non-empty tv_time is taken as the sign that the detail's data has arrived and been
        // shown.
        waitFor(() -> time.getText().length() > 0);
        return screen;
    }

    /** Opens the action's dialog, writes the text and submits; waits for the screen to close with its result */
    private void act(ActivityController<StateInformDetailActivity> screen, int button, String text) throws InterruptedException {
        StateInformDetailActivity detail = screen.get();
        tap(detail.findViewById(button));
        // Idling the main looper runs the pending fragment transaction, so the action's dialog
        // fragment exists before it is looked up by tag.
        shadowOf(getMainLooper()).idle();
        Dialog dialog = readable(detail, "informTipDialog");
        ((EditText) dialog.findViewById(R.id.plan_content)).setText(text);
        dialog.findViewById(R.id.tv_submit).performClick();
        waitFor(detail::isFinishing);
        // getBooleanExtra defaults to false, so a result without isRefresh fails just as one set
        // to false does.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("isRefresh", false));
        close(screen);
    }

    /** The shown dialog fragment of the screen, once its window is laid out: drawn over most of the screen's width */
    private static Dialog readable(StateInformDetailActivity screen, String tag) {
        // If no fragment carries the tag, the null from findFragmentByTag makes getDialog throw
        // and the test fails there.
        Dialog dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        int width = dialog.getWindow().getDecorView().getWidth();
        int of = screen.getWindow().getDecorView().getWidth();
        // Integer arithmetic: on a 1000 px wide screen the bound is 1000 * 3 / 4 = 750, so a 749
        // px dialog fails; the message reports both widths.
        assertTrue(tag + " is " + width + " px wide of " + of, width >= of * 3 / 4);
        return dialog;
    }

    @Test
    public void theRecipientReceivesItAndItsHistoryShowsWhoDidWhat() throws Exception {
        String statusId = sentToLina("S28连接线护栏被撞");
        // From here on every screen acts for the recipient.
        signIn("lina", "lina2024");

        // Data center → 状态信息: listed, and opened there read-only
        StateInformActivity list = Robolectric.buildActivity(StateInformActivity.class).setup().get();
        View first = newest(list);
        assertEquals("S28连接线护栏被撞", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("待下发", ((TextView) first.findViewById(R.id.tv_state)).getText().toString());
        first.findViewById(R.id.root_view).performClick();
        // Robolectric records the started activity instead of launching it, so the test builds the
        // detail itself from the recorded intent.
        Intent fromCenter = shadowOf(list).getNextStartedActivity();
        assertEquals(statusId, fromCenter.getStringExtra("statusId"));
        ActivityController<StateInformDetailActivity> readOnly = loaded(Robolectric.buildActivity(StateInformDetailActivity.class, fromCenter).setup());
        assertEquals(View.GONE, readOnly.get().findViewById(R.id.bottom_layout).getVisibility());
        close(readOnly);

        ActivityController<StateInformDetailActivity> screen = toDo(statusId);
        StateInformDetailActivity detail = screen.get();
        assertEquals("S28连接线护栏被撞", ((TextView) detail.findViewById(R.id.plan_content_tv)).getText().toString());
        assertEquals("张伟", ((TextView) detail.findViewById(R.id.patrol_type_text)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_layout).getVisibility());
        // Receiving closes the detail with its result, leaving the 已接收 toast checked on the next
        // line.
        act(screen, R.id.tv_receive_chek, "收到，马上安排查验");
        assertEquals("已接收", ShadowToast.getTextOfLatestToast());
        // received, not yet checked: still 待下发 in 状态信息 (the app labels no other state but 已查验)
        View received = newest(Robolectric.buildActivity(StateInformActivity.class).setup().get());
        assertEquals("待下发", ((TextView) received.findViewById(R.id.tv_state)).getText().toString());

        // acted on: no more actions; the history holds the sending and the receipt
        StateInformDetailActivity again = toDo(statusId).get();
        // Once acted on, the to-do detail hides its actions, although it is opened with the same
        // extras as before.
        assertEquals(View.GONE, again.findViewById(R.id.bottom_layout).getVisibility());
        RecyclerView history = again.findViewById(R.id.rv_history);
        assertEquals(2, history.getAdapter().getItemCount());
        history.measure(0, 0);
        // The history list is laid out so its rows exist as child views; child 1 is the second
        // entry, the receipt.
        history.layout(0, 0, 2000, 300);
        // The receipt's row names the recipient, not the sender.
        assertEquals("李娜", ((TextView) history.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        // Tapping a history entry opens showInformTipDialog with the text written when that action
        // was taken; readable also checks the dialog's width.
        history.getChildAt(1).findViewById(R.id.ll_history).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("收到，马上安排查验", ((TextView) readable(again, "showInformTipDialog").findViewById(R.id.plan_content_tv)).getText().toString());
    }

    /** Pulled down, 状态信息 shows a notification sent with a voice clip only without the text of the row before */
    @Test
    public void aVoiceOnlyNotificationShowsNoEarlierText() throws Exception {
        // The first notification gives the list a row with text, which the voice-only one must not
        // take over.
        sentToLina("S28连接线护栏被撞");
        signIn("lina", "lina2024");
        StateInformActivity list = Robolectric.buildActivity(StateInformActivity.class).setup().get();
        assertEquals("S28连接线护栏被撞", ((TextView) newest(list).findViewById(R.id.tv_content)).getText().toString());

        signIn("zhangwei", "123456");
        PatrolTestSupport.Target target = new PatrolTestSupport.Target();
        // Sent straight through NotifyLogic under the sender's login, with an empty description
        // and only a voice file URL; the recipients go as a JSON array string.
        new NotifyLogic(target, RuntimeEnvironment.getApplication()).sendStatusNotify("", "", session.server.baseUrl() + "files/voice.amr", "[\"1002\"]", "");
        target.answer();
        // Signed back in as the recipient, so the refresh below loads the recipient's list.
        signIn("lina", "lina2024");
        RecyclerView rows = list.findViewById(R.id.rv);
        // a finger pulls the list down from its top and lets go
        long now = SystemClock.uptimeMillis();
        // All three events share one down and event time; x stays 10 while y goes from 0 to 1500
        // px, a drag far past the list's top.
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1500}, {MotionEvent.ACTION_UP, 1500}}) {
            rows.onTouchEvent(MotionEvent.obtain(now, now, move[0], 10, move[1], 0));
        }
        // Three adapter items are the header and the two notifications, so the refresh has brought
        // in the voice-only one.
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        // The newest row's text must be empty; a row view keeping the earlier notification's text
        // would fail here.
        assertEquals("", ((TextView) newest(list).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void sendingDownNeedsRecipientsAndTheNewRecipientCanReject() throws Exception {
        String statusId = sentToLina("K105+000上行边坡坍塌");
        signIn("lina", "lina2024");
        ActivityController<StateInformDetailActivity> screen = toDo(statusId);
        StateInformDetailActivity detail = screen.get();
        // Sending down with no recipients chosen is refused with the user_null toast, and the
        // detail stays open.
        tap(detail.findViewById(R.id.tv_finish_chek));
        assertEquals(detail.getString(R.string.user_null), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());

        // the repairers' role (维修员) of the repair team
        tap(detail.findViewById(R.id.plan_approver_view));
        pickRecipients(detail, "维修队", true, 1, 0);
        // The label counts the chosen roles, here one.
        assertEquals("已选：1个角色", ((TextView) detail.findViewById(R.id.plan_approver_text)).getText().toString());
        act(screen, R.id.tv_finish_chek, "请维修队处理");
        assertEquals("已下发", ShadowToast.getTextOfLatestToast());

        // The account that now holds the notification signs in; its to-do detail offers the
        // actions again.
        signIn("wangqiang", "wq888888");
        ActivityController<StateInformDetailActivity> repairer = toDo(statusId);
        assertEquals(View.VISIBLE, repairer.get().findViewById(R.id.bottom_layout).getVisibility());
        // Rejecting closes this detail with the same result as the other actions.
        act(repairer, R.id.tv_back, "不属于维修范围");
        assertEquals("已退回", ShadowToast.getTextOfLatestToast());
        JsonObject notify = notify("K105+000上行边坡坍塌");
        assertEquals("1", notify.get("status").getAsString());
        // Three history entries: the sending, the sending down and the rejection.
        assertEquals(3, notify.getAsJsonArray("history").size());
    }
}
