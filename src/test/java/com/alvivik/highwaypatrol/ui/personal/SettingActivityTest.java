/*
 * Checks that saving the push settings writes to the server's user row and to the app's in-memory
 * UserInfo, and that the login token keeps working. The test opens settings from home's centre
 * tab, turns the journal switch off, and saves with the title bar's right view. It then opens
 * settings a second time from the same home screen to see the saved values come back.
 */
package com.alvivik.highwaypatrol.ui.personal;

import static com.alvivik.highwaypatrol.LoginSession.press;
import static com.alvivik.highwaypatrol.LoginSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.ui.home.HomeActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public final LoginSession app = new LoginSession();

    @Test
    public void savesThePushSwitchesAndKeepsTheSession() throws Exception {
        HomeActivity home = app.login("zhangwei", "123456");
        LoginSession.openCentreTab(home);
        press(home.findViewById(R.id.personal_setting_layout));
        SettingActivity activity = LoginSession.next(home, SettingActivity.class);
        Switch journal = activity.findViewById(R.id.journal_switch);
        // The seeded user starts with the journal switch on.
        assertTrue(journal.isChecked());
        journal.setChecked(false);
        activity.findViewById(R.id.basic_title_right).performClick();
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());

        JsonObject stored = app.server.store().find("users", "uId", "1001");
        // Turning the journal switch off saves maintainPush as "0", while unrepairedPush stays
        // "1".
        assertEquals("0", Store.str(stored, "maintainPush"));
        assertEquals("1", Store.str(stored, "unrepairedPush"));
        UserInfo user = MyDroid.getsInstance().getUserInfo();
        assertEquals("0", user.getMaintainPush());
        // The token held in memory still resolves to the same stored user, so saving did not end
        // the session.
        assertEquals(stored, app.server.store().userByToken(user.getToken()));

        press(home.findViewById(R.id.personal_setting_layout));
        SettingActivity again = LoginSession.next(home, SettingActivity.class);
        // The reopened screen shows the saved state: journal off, disease still on.
        assertFalse(((Switch) again.findViewById(R.id.journal_switch)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.disease_switch)).isChecked());
    }
}
