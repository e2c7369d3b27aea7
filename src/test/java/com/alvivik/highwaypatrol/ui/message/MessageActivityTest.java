package com.alvivik.highwaypatrol.ui.message;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.ui.maintenance.PlanSteps;
import com.alvivik.highwaypatrol.ui.message.dialog.ChatMessageItemDialog;
import com.alvivik.highwaypatrol.ui.message.dialog.NoticeTypeDialog;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** A message sent from the chat screens reaches the receiver's chat list, and she replies from its thread */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    @Rule
    public final LoginSession session = new LoginSession();

    /** The message screen as a chat push opens it (nothing in the app starts it otherwise) */
    private static MessageActivity openFromPush() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra("isJPush", true).putExtra("type", 1);
        return Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
    }

    /** Drawn as the start draws (native graphics), so that the thread dialog's fields measure as on the screen */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSentMessageIsInTheReceiversChatListAndHerReplyIsStored() throws Exception {
        session.login("zhangwei", "123456");
        MessageActivity messages = openFromPush();
        LoginSession.press(messages.findViewById(R.id.basic_title_right));
        ChatChoosePersonalActivity choose = LoginSession.next(messages, ChatChoosePersonalActivity.class);
        RecyclerView people = choose.findViewById(R.id.choose_personnel_recycler);
        LoginSession.waitFor(() -> people.getAdapter().getItemCount() == 3);
        PlanSteps.tapRow(people, "李娜");
        ((EditText) choose.findViewById(R.id.plan_content)).setText("明早八点集合");
        LoginSession.press(choose.findViewById(R.id.basic_title_right));
        LoginSession.waitFor(choose::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        // 李娜 logs in on the launcher screen, as after a log-out
        session.login("lina", "lina2024");
        MessageActivity received = openFromPush();
        RecyclerView chats = received.findViewById(R.id.recycler_chat);
        LoginSession.waitFor(() -> chats.getAdapter().getItemCount() == 1);
        PlanSteps.tapRow(chats, "张伟");
        ChatMessageItemDialog thread = PlanSteps.dialog(ChatMessageItemDialog.class);
        assertEquals("明早八点集合", ((TextView) thread.findViewById(R.id.chat_message_decs)).getText().toString());

        // her reply goes back to 张伟, in the thread of his message; its field shows a line of text
        EditText field = thread.findViewById(R.id.plan_content);
        shadowOf(getMainLooper()).idle();
        assertTrue(field.getHeight() + " px", field.getHeight() >= field.getLineHeight() + field.getCompoundPaddingTop() + field.getCompoundPaddingBottom());
        field.setText("收到");
        LoginSession.tap(thread.findViewById(R.id.reply));
        LoginSession.waitFor(() -> "回复消息成功！".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject reply = session.server.store().find("messages", "messageDesc", "收到");
        assertEquals("1001", Store.str(reply, "receiverId"));
        assertEquals(Store.str(session.server.store().find("messages", "messageDesc", "明早八点集合"), "messageId"),
                Store.str(reply, "threadId"));
    }

    /** 提醒: a notice type that none of his notices has leaves the list empty, not as it was */
    @Test
    public void aNoticeTypeWithoutNoticesEmptiesTheNoticeList() throws Exception {
        session.login("zhangwei", "123456");
        MessageActivity messages = openFromPush();
        LoginSession.tap(messages.findViewById(R.id.notice_txt));
        RecyclerView notices = messages.findViewById(R.id.recycler_notice);
        LoginSession.waitFor(() -> notices.getAdapter().getItemCount() == 3);
        LoginSession.tap(messages.findViewById(R.id.notice_type_value_rl));
        PlanSteps.pick(PlanSteps.dialog(NoticeTypeDialog.class), R.id.contract_list, "巡查通知单");
        LoginSession.waitFor(() -> notices.getAdapter().getItemCount() == 0);
    }
}
