/*
 * Drives the status-notification screen against the in-process server that the LoginSession rule
 * holds, then reads the server's store to see what arrived. open() signs in first and only then
 * builds the activity, so the screen starts with a logged-in user. One test sends a full form and
 * checks that the store holds exactly one statusNotifies row from that user, with its description,
 * receivers and surviving photos in order. The other tests submit incomplete forms: the refusal
 * toasts come in a fixed order, no row is added, and no progress dialog is left showing.
 */
package com.alvivik.highwaypatrol.ui.patrol;

import static com.alvivik.highwaypatrol.LoginSession.fillAndDeleteTwo;
import static com.alvivik.highwaypatrol.LoginSession.signIn;
import static com.alvivik.highwaypatrol.LoginSession.tap;
import static com.alvivik.highwaypatrol.LoginSession.waitFor;
import static com.alvivik.highwaypatrol.LoginSession.widths;
import static com.alvivik.highwaypatrol.ui.StatusSteps.pickRecipients;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.R;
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

import java.util.Arrays;
import java.util.List;

import server.Store;

/** Send a status notification, from a real login */
@RunWith(RobolectricTestRunner.class)
public class PatrolSituationInformActivityTest {
    @Rule
    public final LoginSession session = new LoginSession();

    @Before
    public void setUp() throws Exception {
        // Runs before every test and before open(), so each sign-in in this class already sees
        // versionCode 1 in the store's appVersion object.
        session.server.store().object("appVersion").addProperty("versionCode", 1);
    }

    private PatrolSituationInformActivity open() throws InterruptedException {
        signIn("zhangwei", "123456");
        // HomeFragment, module 5
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatrolSituationInformActivity.class);
        // setup() takes the activity through create, start and resume, so its views can be found
        // and tapped right away.
        return Robolectric.buildActivity(PatrolSituationInformActivity.class, intent).setup().get();
    }

    @Test
    public void sendsTheDescriptionToThePeoplePicked() throws Exception {
        PatrolSituationInformActivity activity = open();
        ((EditText) activity.findViewById(R.id.plan_content)).setText("K102+000下行路面坑槽");
        tap(activity.findViewById(R.id.patrol_approver_view));
        pickRecipients(activity, "管理科", false, 1, 0);
        // The recipient picker's result shows up as this count label once the picker returns.
        assertEquals("已选：1人", ((TextView) activity.findViewById(R.id.plan_approver_text)).getText().toString());
        // a full grid of photos, the second deleted, a fifth added and deleted
        fillAndDeleteTwo(activity, activity.findViewById(R.id.patrol_inform_img_list));

        tap(activity.findViewById(R.id.patrol_inform_submit_button));
        // The screen finishes only after the server has accepted the notification, so the toast
        // and the store are read after that point.
        waitFor(activity::isFinishing);
        assertEquals("状态通知已发送", ShadowToast.getTextOfLatestToast());
        // Only rows whose senderId is the signed-in user's id are kept, so any rows already in the
        // store do not count.
        List<JsonObject> sent = session.server.store().filter("statusNotifies", row -> "1001".equals(row.get("senderId").getAsString()));
        assertEquals(1, sent.size());
        assertEquals("K102+000下行路面坑槽", sent.get(0).get("statusDesc").getAsString());
        // The receivers field is a JSON array with one entry per picked person, each holding a uId
        // and a state of "0".
        assertEquals("[{\"uId\":\"1002\",\"state\":\"0\"}]", sent.get(0).get("receivers").toString());
        // The widths of the uploaded images name the pictures that were kept: 1, 3, 4 means the
        // second and the fifth are gone and the rest keep their order.
        assertEquals(Arrays.asList(1, 3, 4), widths(Store.texts(sent.get(0).getAsJsonArray("sImageURLList").toString())));
    }

    @Test
    public void refusesWithoutDescriptionOrVoiceAndWithoutRecipients() throws Exception {
        PatrolSituationInformActivity activity = open();
        tap(activity.findViewById(R.id.patrol_inform_submit_button));
        // With an empty form, the description-or-voice check fails first.
        assertEquals("请输入描述或录音", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.plan_content)).setText("护栏损坏");
        tap(activity.findViewById(R.id.patrol_inform_submit_button));
        // Once a description is given, the next check is the recipient list.
        assertEquals("请选择下发人员", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The count is still the single row the store held before this test, so neither refused
        // submit wrote anything.
        assertEquals(1, session.server.store().rows("statusNotifies").size());
    }

    /** A refused submit takes its progress dialog away again: the form is not left behind it */
    @Test
    public void aRefusedSubmitLeavesNoProgressOverTheForm() throws Exception {
        PatrolSituationInformActivity activity = open();
        tap(activity.findViewById(R.id.patrol_inform_submit_button));
        assertEquals("请输入描述或录音", ShadowToast.getTextOfLatestToast());
        // The latest dialog is the progress dialog that the submit opened; it must be dismissed
        // again when the check refuses.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
