/*
 * Tests the change-password screen end to end against the server store held by the LoginSession
 * rule. open() logs in, switches home to the centre tab, presses the change-password row and takes
 * the ChangePasswdActivity that home started. submit() fills the old, new and repeated fields and
 * clicks the title bar's right view. The store's checkPassword is given the MD5 that APKUtil.md5
 * computes, and a non-null result means that password now matches.
 */
package com.alvivik.highwaypatrol.ui.personal;

import static com.alvivik.highwaypatrol.LoginSession.press;
import static com.alvivik.highwaypatrol.LoginSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.ui.home.HomeActivity;
import com.android.baseline.util.APKUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswdActivityTest {
    @Rule
    public final LoginSession app = new LoginSession();

    private ChangePasswdActivity open() throws Exception {
        HomeActivity home = app.login("zhangwei", "123456");
        LoginSession.openCentreTab(home);
        press(home.findViewById(R.id.personal_change_passwd_layout));
        return LoginSession.next(home, ChangePasswdActivity.class);
    }

    private static void submit(ChangePasswdActivity activity, String old, String password, String again) {
        ((EditText) activity.findViewById(R.id.original_password)).setText(old);
        ((EditText) activity.findViewById(R.id.new_password)).setText(password);
        ((EditText) activity.findViewById(R.id.again_new_password)).setText(again);
        // The title bar's right view acts as the submit button; performClick runs its listener
        // directly.
        activity.findViewById(R.id.basic_title_right).performClick();
    }

    @Test
    public void changesThePasswordTheNextLoginNeeds() throws Exception {
        ChangePasswdActivity activity = open();
        submit(activity, "123456", "road2026", "road2026");
        // The success toast comes only after the server answers, so it is polled for instead of
        // being read once.
        waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        assertNotNull(app.server.store().checkPassword("zhangwei", APKUtil.md5("road2026")));
    }

    @Test
    public void refusesEachBadEntryAndAWrongOldPassword() throws Exception {
        ChangePasswdActivity activity = open();
        // In each of these submits exactly one field breaks a rule and the rest are valid, which
        // shows the order of the local checks: old password, new password, the repeat, a length of
        // at least 6, and then equality.
        submit(activity, "", "road2026", "road2026");
        assertEquals(activity.getString(R.string.input_old_password), ShadowToast.getTextOfLatestToast());
        submit(activity, "123456", "", "road2026");
        assertEquals(activity.getString(R.string.input_new_password), ShadowToast.getTextOfLatestToast());
        submit(activity, "123456", "road2026", "");
        assertEquals(activity.getString(R.string.enter_new_password), ShadowToast.getTextOfLatestToast());
        // "road2" has 5 characters, one short of the 6 the length check needs.
        submit(activity, "123456", "road2", "road2");
        assertEquals("密码长度不能小于6", ShadowToast.getTextOfLatestToast());
        submit(activity, "123456", "road2026", "road2027");
        assertEquals("两次输入的密码不一致!", ShadowToast.getTextOfLatestToast());

        // This entry passes every local check, so only the server can refuse it, and the toast has
        // to be waited for.
        submit(activity, "654321", "road2026", "road2026");
        waitFor(() -> "原密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // After the refusal the stored hash still matches the original password.
        assertNotNull(app.server.store().checkPassword("zhangwei", APKUtil.md5("123456")));
    }
}
