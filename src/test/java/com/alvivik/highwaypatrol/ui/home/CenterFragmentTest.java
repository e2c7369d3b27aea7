/*
 * Exercises the personal centre tab of HomeActivity after a real login: the profile fields,
 * editing and saving them, the QR card, the avatar upload, phone validation and logout. The
 * title's right button toggles home.isEdit, so the first press enters edit mode and the next one
 * saves, and the tests press it in pairs. Each save is checked against the store's users row for
 * uId 1001 and against the user info cached on MyDroid.
 */
package com.alvivik.highwaypatrol.ui.home;

import static com.alvivik.highwaypatrol.LoginSession.press;
import static com.alvivik.highwaypatrol.LoginSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.MyDroid;
import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.ui.user.LoginActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import server.Store;

@RunWith(RobolectricTestRunner.class)
public class CenterFragmentTest {
    @Rule
    public final LoginSession app = new LoginSession();
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Each test starts already logged in as uId 1001 with the centre tab showing.
        home = app.login("zhangwei", "123456");
        LoginSession.openCentreTab(home);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void pressTitleButton() {
        // The label that flips between 编辑 and 保存 is the separate basic_title_right_text view.
        home.findViewById(R.id.basic_title_right).performClick();
    }

    @Test
    public void editsTheProfileAndShowsTheQrCard() throws Exception {
        assertEquals("张伟", text(R.id.personal_name));
        assertEquals("养护部", text(R.id.personal_dept_tv));
        assertEquals("巡查员", text(R.id.personal_job_tv));
        assertEquals("13800000001", text(R.id.personal_phone_numb));
        assertEquals("编辑", text(R.id.basic_title_right_text));
        // Outside edit mode the fields are disabled; in edit mode the phone becomes editable while
        // the department stays disabled.
        assertFalse(home.findViewById(R.id.personal_name).isEnabled());

        pressTitleButton();
        assertTrue(home.isEdit);
        assertEquals("保存", text(R.id.basic_title_right_text));
        assertTrue(home.findViewById(R.id.personal_phone_numb).isEnabled());
        assertFalse(home.findViewById(R.id.personal_dept_tv).isEnabled());

        ((EditText) home.findViewById(R.id.personal_name)).setText("张伟强");
        ((EditText) home.findViewById(R.id.personal_phone_numb)).setText("13900000009");
        pressTitleButton();
        // Saving goes to the server asynchronously, so the test waits for the success toast before
        // reading the store.
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(home.isEdit);
        assertEquals("编辑", text(R.id.basic_title_right_text));
        JsonObject stored = app.server.store().find("users", "uId", "1001");
        assertEquals("张伟强", Store.str(stored, "userName"));
        assertEquals("13900000009", Store.str(stored, "mobile"));
        // The cached user on MyDroid is updated along with the server row.
        assertEquals("13900000009", MyDroid.getsInstance().getUserInfo().getMobile());

        // the QR card holds the uId
        press(home.findViewById(R.id.personal_qr_card_layout));
        // The QR bitmap's pixels are fed to ZXing through RGBLuminanceSource and HybridBinarizer,
        // and decoding must give back the uId "1001".
        ImageView qr = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_er_wei);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals("1001", new QRCodeReader().decode(binary).getText());
    }

    /** Drawn as the start draws (native graphics), where the picked file is decoded through its descriptor */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picksAnAvatarThatTheServerKeepsForTheNextLogin() throws Exception {
        String before = MyDroid.getsInstance().getUserInfo().getHeadURL();
        // Edit mode is entered first because the avatar is picked while editing and then kept by
        // the save that follows.
        pressTitleButton();
        press(home.findViewById(R.id.personal_header_pic));
        LoginSession.pickFromAlbum(home);
        // The upload changes the cached head URL, which is the signal that the picked image has
        // reached the server.
        waitFor(() -> !before.equals(MyDroid.getsInstance().getUserInfo().getHeadURL()));
        String uploaded = MyDroid.getsInstance().getUserInfo().getHeadURL();
        pressTitleButton();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(uploaded, Store.str(app.server.store().find("users", "uId", "1001"), "headURL"));

        // A fresh sign-in reloads the user from the server, so a matching URL shows the server
        // kept the saved avatar.
        LoginSession.signIn("zhangwei", "123456");
        assertEquals(uploaded, MyDroid.getsInstance().getUserInfo().getHeadURL());
    }

    @Test
    public void refusesAMalformedPhoneNumberAndStaysInEditMode() throws Exception {
        pressTitleButton();
        ((EditText) home.findViewById(R.id.personal_phone_numb)).setText("1380000");
        pressTitleButton();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isEdit);
        assertEquals("保存", text(R.id.basic_title_right_text));
        assertEquals("13800000001", Store.str(app.server.store().find("users", "uId", "1001"), "mobile"));
    }

    @Test
    public void logsOutEndingTheSession() throws Exception {
        // The token is kept so the test can check afterwards that the server no longer maps it to
        // a user.
        String token = MyDroid.getsInstance().getUserInfo().getToken();
        press(home.findViewById(R.id.personal_exit_layout));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否需要退出？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // The positive button confirms the logout; the session is cleared on both sides and
        // LoginActivity is started.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(MyDroid.getsInstance().getUserInfo());
        assertNull(app.server.store().userByToken(token));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
