package com.alvivik.highwaypatrol.ui.patrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.alvivik.highwaypatrol.R;
import com.alvivik.highwaypatrol.server.ServerIP;
import com.alvivik.highwaypatrol.ui.ScanNewActivity;
import com.alvivik.highwaypatrol.ui.home.HomeActivity;
import com.alvivik.highwaypatrol.ui.user.LoginActivity;
import com.alvivik.highwaypatrol.util.ClickEventUtils;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.HighwayServer;

/** The server replacement, a real login, QR scans and waits, for the patrol tests */
public final class PatrolTestSupport {
    private PatrolTestSupport() {
    }

    /** Starts the server and points the app at it */
    public static HighwayServer startServer() throws Exception {
        HighwayServer server = new HighwayServer();
        ServerIP.BASE_URL = server.start() + "pro_common/";
        // ClickEventUtils drops clicks within 500 ms of the last one; its static time may come from an earlier
        // test, whose clock ran further than this one's
        Field lastClickTime = ClickEventUtils.class.getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        lastClickTime.setLong(null, Long.MIN_VALUE / 2);
        return server;
    }

    /** A real login on LoginActivity, launched as the manifest's launcher; returns when it opened the home screen */
    public static void login(String userName, String passWord) {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(userName);
        ((EditText) login.findViewById(R.id.login_password)).setText(passWord);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** A tap, after the debounce interval of ClickEventUtils */
    public static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the scan entry of the screen, which opens ScanNewActivity, and lets the capture step read a QR code of
     * the text; returns when the scan screen has answered and finished.
     */
    public static void scan(Activity screen, View scanEntry, String text) {
        click(scanEntry);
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

    /** Idles the main looper until the condition holds (HTTP replies come back on it), at most 10 s */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        fail("timed out");
    }

    /** Receives a logic's result as a screen does */
    public static final class Target {
        public volatile Message msg;

        public void onResponse(Message msg) {
            this.msg = Message.obtain(msg);
        }
    }
}
