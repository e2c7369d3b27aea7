/*
 * Robolectric tests drive the launcher's login screen against the LoginSession rule's server. They
 * cover a login that remembers its credentials, refusal of empty fields and of a wrong password,
 * the update offer that leads through DownloadActivity to an install intent, no offer when the
 * version is current, and the guide screen. Each test launches LoginActivity through the
 * manifest's launch intent and, for results that arrive asynchronously, waits with
 * LoginSession.waitFor until a condition holds. Outcomes are read from started intents, toasts,
 * dialogs and the MyDroid singleton, and the server's store is both read to check results and
 * edited to set up a case.
 */
package com.alvivik.highwaypatrol.ui.user;

import static android.os.Looper.getMainLooper;
import static com.alvivik.highwaypatrol.LoginSession.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.model.VersionInfo;
import com.alvivik.highwaypatrol.ui.home.HomeActivity;
import com.alvivik.highwaypatrol.ui.user.update.DownloadActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * JUnit applies the rule around every test. Its server supplies the base URL the app is
     * expected to use and the store whose records the tests read and change.
     */
    @Rule
    public final LoginSession session = new LoginSession();

    /** LoginActivity as the manifest's launcher starts it */
    private LoginActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Asserting the launcher's target makes every test fail early if the manifest's launcher
        // activity changes, instead of testing a screen the user never sees first.
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the login screen's start-up work, including
        // the version check, has begun when this returns.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void login(LoginActivity activity, String name, String password) {
        ((EditText) activity.findViewById(R.id.login_username)).setText(name);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        // The click's result depends on the input: empty fields give a toast during the click,
        // while a full form waits on the server.
        activity.findViewById(R.id.login_btn).performClick();
    }

    private static AlertDialog waitForDialog() throws InterruptedException {
        // The update check answers asynchronously, so both conditions are needed: the latest
        // dialog must be an AlertDialog and still on screen before the cast below.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void logsInAndRemembersThePassword() throws Exception {
        LoginActivity activity = launch();
        ((CheckBox) activity.findViewById(R.id.remember_password)).setChecked(true);
        login(activity, "zhangwei", "123456");
        // peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity on the
        // next line still finds it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // A successful login stores dispatch info whose project URL is the test server's base URL.
        assertEquals(session.server.baseUrl(), MyDroid.getsInstance().getDispatchInfo().getProject_url());
        UserInfo user = MyDroid.getsInstance().getUserInfo();
        assertEquals("张伟", user.getUserName());
        assertEquals(11, user.getMenu().size());
        // The token the app keeps maps back to user 1001 in the server's store, so the session
        // came from this login and not from leftover state.
        assertEquals("1001", session.server.store().userByToken(user.getToken()).get("uId").getAsString());

        // Clearing the user and launching again shows that the name, password and checkbox come
        // from the remembered-password storage and not from the live session.
        MyDroid.getsInstance().setUserInfo(null);
        LoginActivity again = launch();
        assertEquals("zhangwei", ((EditText) again.findViewById(R.id.login_username)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.login_password)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.remember_password)).isChecked());
    }

    @Test
    public void refusesEmptyFieldsAndAWrongPassword() throws Exception {
        LoginActivity activity = launch();
        // The form is checked before any request, in order: an empty account is reported first,
        // and an empty password only once an account is given. Both toasts are read without
        // waiting.
        login(activity, "", "123456");
        assertEquals(activity.getString(R.string.input_account), ShadowToast.getTextOfLatestToast());
        login(activity, "zhangwei", "");
        assertEquals(activity.getString(R.string.input_password), ShadowToast.getTextOfLatestToast());

        login(activity, "zhangwei", "lina2024");
        // A wrong password does reach the server, so the refusal toast is awaited. The asserts
        // after it show that nothing else happens: no screen starts, no user is stored and the
        // login screen stays open.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(MyDroid.getsInstance().getUserInfo());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void offersTheNewVersionAndInstallsTheDownload() throws Exception {
        LoginActivity activity = launch();
        // No action is needed to see the offer. The store's default appVersion record counts as
        // newer, which noDialogWhenTheAppIsCurrent shows by lowering it.
        AlertDialog dialog = waitForDialog();
        assertEquals("1. 巡查轨迹更平滑\n2. 修复病害上报偶发失败",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's work is posted to the main looper, so it is idled before the started intent
        // is read.
        shadowOf(getMainLooper()).idle();
        Intent toDownload = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), toDownload.getComponent().getClassName());
        // Accepting the update also finishes the login screen.
        assertTrue(activity.isFinishing());

        // The storage permission is granted before DownloadActivity is built, so its permission
        // check passes and the download runs in this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity download = Robolectric.buildActivity(DownloadActivity.class, toDownload).setup().get();
        // Android 8+: the app may not install yet, so it asks for the permission first
        AlertDialog permission = waitForDialog();
        // The tip already reads 100% while the install-permission dialog is showing, so the
        // download completes before the install is requested.
        assertEquals("100%", ((TextView) download.findViewById(R.id.tv_tip)).getText().toString());
        permission.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent settings = shadowOf(download).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // the user allows it in the settings and comes back with the back key
        shadowOf(download.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(download).receiveResult(settings, Activity.RESULT_CANCELED, null);

        Intent install = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at a content URI from the app's FileProvider authority, not a
        // file path, with the APK MIME type.
        assertEquals("com.alvivik.highwaypatrol.app.fileprovider", install.getData().getAuthority());
        VersionInfo versionInfo = (VersionInfo) toDownload.getSerializableExtra("versionInfo");
        File apk = new File(android.os.Environment.getExternalStorageDirectory(), "high/highwaypatrol.apk");
        // The saved file must match, byte for byte, the reference APK on disk.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/highwaypatrol.apk").toPath()), Files.readAllBytes(apk.toPath()));
        assertTrue(versionInfo.getUrl().startsWith(session.server.baseUrl()));
    }

    @Test
    public void theBackKeyLeavesTheDownloadScreen() {
        // The activity is built with no intent, so it has no versionInfo extra; the back key must
        // finish it anyway.
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        download.onBackPressed();
        assertTrue(download.isFinishing());
    }

    @Test
    public void noDialogWhenTheAppIsCurrent() throws Exception {
        // Lowering the stored versionCode to 1 is expected to make the installed app count as
        // current.
        session.server.store().object("appVersion").addProperty("versionCode", 1);
        LoginActivity activity = launch();
        // An absent dialog cannot be waited for, so the main looper is idled for a fixed 1.5 s,
        // about 150 rounds of 10 ms, to give the check time to answer before asserting.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void showsTheGuideWithItsPictures() throws Exception {
        LoginActivity activity = launch();
        activity.findViewById(R.id.login_custom_ll).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomActivity.class.getName(), intent.getComponent().getClassName());

        CustomActivity custom = Robolectric.buildActivity(CustomActivity.class, intent).setup().get();
        RecyclerView list = custom.findViewById(R.id.custom_recycler);
        // The guide lists 8 entries, and the header shows the first entry's title.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("巡查录入", ((TextView) custom.findViewById(R.id.login_custom_title)).getText().toString());
        ImageView picture = custom.findViewById(R.id.login_custom_iv);
        // The picture is set asynchronously, so the test waits for a drawable before reading its
        // pixel.
        waitFor(() -> picture.getDrawable() != null);
        Drawable drawable = picture.getDrawable();
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // the first item's picture is drawable 2131230866: the blue "patrol entry" placeholder
        assertEquals(0xFF1565C0, bitmap.getPixel(2, 2));
    }
}
