package com.alvivik.highwaypatrol;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alvivik.highwaypatrol.server.ServerIP;
import com.alvivik.highwaypatrol.ui.home.HomeActivity;
import com.alvivik.highwaypatrol.ui.user.LoginActivity;
import com.alvivik.highwaypatrol.util.ClickEventUtils;

import com.google.gson.JsonArray;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.HighwayServer;

/**
 * The app as it starts, as a test rule: the server replacement (started before each test, stopped after),
 * LoginActivity from the manifest and a real login
 */
public final class LoginSession extends ExternalResource {
    public final HighwayServer server = new HighwayServer();
    /**
     * HomeFragment flings its banners on every 5 s, and a fling's frames run at a clock that Robolectric holds
     * still while the looper idles, so idling would never end: a test logs in without the data file's banners
     * unless it sets this first
     */
    public boolean banners;

    @Override
    protected void before() throws IOException {
        forgetTaps();
        ServerIP.BASE_URL = server.start();
    }

    @Override
    protected void after() {
        server.stop();
        forgetTaps();
    }

    /**
     * ClickEventUtils keeps the time of the last tap in a static field while the clock restarts with each
     * test: a tap of an earlier test would drop the taps of the next one.
     */
    private static void forgetTaps() {
        try {
            Field last = ClickEventUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in on the launcher screen and returns the HomeActivity it opens */
    public HomeActivity login(String name, String password) throws InterruptedException {
        JsonArray bannerRows = server.store().table("banners");
        while (!banners && bannerRows.size() > 0) {
            bannerRows.remove(0);
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(name);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, HomeActivity.class);
    }

    /** Shows the 我的 tab of home */
    public static void openCentreTab(HomeActivity home) {
        home.findViewById(R.id.home_tab_center).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Starts the activity that `from` started last, checking it is of the class expected */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A tap after ClickEventUtils' 500 ms, so that it is let through */
    public static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        view.performClick();
    }

    /** Idles the main looper until the condition holds (replies come from the server's threads) */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
