/*
 * Drives the new chat screen as zhangwei. With text but nobody chosen, sending is refused with a
 * toast. Once one person is chosen, text made only of spaces is refused as well. In both cases the
 * screen stays open and no message is stored.
 */
package com.alvivik.highwaypatrol.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The new chat screen refuses a message without recipients, and one without text and voice */
@RunWith(RobolectricTestRunner.class)
public class ChatChoosePersonalActivityTest {
    @Rule
    public final LoginSession session = new LoginSession();

    @Test
    public void refusesWithoutRecipientsAndWithoutTextOrVoice() throws Exception {
        session.login("zhangwei", "123456");
        // MessageActivity's "+" button
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatChoosePersonalActivity.class);
        ChatChoosePersonalActivity activity = Robolectric.buildActivity(ChatChoosePersonalActivity.class, intent).setup().get();
        RecyclerView people = activity.findViewById(R.id.choose_personnel_recycler);
        // The picker rows exist only once the adapter holds all three people, so the taps below
        // wait for that count first.
        LoginSession.waitFor(() -> people.getAdapter().getItemCount() == 3);
        ((EditText) activity.findViewById(R.id.plan_content)).setText("明早八点集合");

        LoginSession.press(activity.findViewById(R.id.basic_title_right));
        assertEquals("请选择人员", ShadowToast.getTextOfLatestToast());

        // Measuring and then laying out a 1000 by 1000 box makes the RecyclerView create its row
        // views. Without this, getChildAt returns null.
        people.measure(0, 0);
        people.layout(0, 0, 1000, 1000);
        people.getChildAt(1).findViewById(R.id.personnel_view).performClick();
        ((EditText) activity.findViewById(R.id.plan_content)).setText("  ");
        // Only spaces are treated like empty text, so the refusal moves from the missing recipient
        // to the missing text or voice.
        LoginSession.press(activity.findViewById(R.id.basic_title_right));
        assertEquals("请输入文字或语音", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Neither refusal reached the server: the messages table is still empty.
        assertTrue(session.server.store().rows("messages").isEmpty());
    }
}
