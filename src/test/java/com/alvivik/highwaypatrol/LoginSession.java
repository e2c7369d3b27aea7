package com.alvivik.highwaypatrol;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivik.highwaypatrol.server.ServerIP;
import com.alvivik.highwaypatrol.ui.home.HomeActivity;
import com.alvivik.highwaypatrol.ui.user.LoginActivity;
import com.alvivik.highwaypatrol.util.ClickEventUtils;
import com.alvivik.highwaypatrol.util.audio.AudioRecordManager;

import com.google.gson.JsonArray;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import server.HighwayServer;

/**
 * The app as it starts, as a test rule: the server replacement (started before each test, stopped after),
 * LoginActivity from the manifest and a real login; and the steps the tests take through the screens
 */
public final class LoginSession extends ExternalResource {
    public final HighwayServer server = new HighwayServer();
    private final String path;
    /**
     * HomeFragment flings its banners on every 5 s, and a fling's frames run at a clock that Robolectric holds
     * still while the looper idles, so idling would never end: a test logs in without the data file's banners
     * unless it sets this first
     */
    public boolean banners;
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    public LoginSession() {
        this("");
    }

    /** The app pointed at a path of the server (the patrol requests go to "pro_common/") */
    public LoginSession(String path) {
        this.path = path;
    }

    @Override
    protected void before() throws IOException {
        forgetTaps();
        ServerIP.BASE_URL = server.start() + path;
    }

    @Override
    protected void after() {
        // no screen of the test stays on EventBus
        for (ActivityController<?> screen : STARTED) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        STARTED.clear();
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

    /** Logs in on the launcher screen and returns the HomeActivity it opens, ended after the test */
    public HomeActivity login(String name, String password) {
        JsonArray bannerRows = server.store().table("banners");
        while (!banners && bannerRows.size() > 0) {
            bannerRows.remove(0);
        }
        return start(HomeActivity.class, signIn(name, password));
    }

    /**
     * Logs in on the launcher screen and returns once the session is kept, with the start of HomeActivity that
     * the login made (the home screen is not built). A user kept from before is logged out first: the launcher
     * screen would go on as them, and the tap's login, answered later, would take their token away (the server
     * keeps one token a user)
     */
    public static Intent signIn(String name, String password) {
        Application app = RuntimeEnvironment.getApplication();
        MyDroid.getsInstance().setUserInfo(null);
        // screens started before (a permission request) are not the login's
        shadowOf(app).clearNextStartedActivities();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(name);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        assertNotNull(MyDroid.getsInstance().getUserInfo());
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /** Shows the 我的 tab of home */
    public static void openCentreTab(HomeActivity home) {
        home.findViewById(R.id.home_tab_center).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The cell of home's grid with this module name, scrolled into view */
    public static View menuItem(HomeActivity home, String name) {
        RecyclerView menu = home.findViewById(R.id.home_recyclerview);
        for (int position = 0; position < menu.getLayoutManager().getItemCount(); position++) {
            menu.scrollToPosition(position);
            // layout passes run on the looper's frames
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < menu.getChildCount(); i++) {
                View cell = menu.getChildAt(i);
                TextView label = cell.findViewById(R.id.home_menu_name_tv);
                if (label != null && name.equals(label.getText().toString())) {
                    return cell;
                }
            }
        }
        throw new AssertionError("no menu entry " + name);
    }

    /** Starts the screen with a plain intent, as the home grid does; starts made before are forgotten */
    public static <T extends Activity> T open(Class<T> cls) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        return Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
    }

    /** The screen started with the intent, ended after the test */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        STARTED.add(screen);
        return screen.get();
    }

    /** Starts the activity that `from` started last, checking it is of the class expected */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A tap after ClickEventUtils' 500 ms, so that it is let through; then the looper runs what the tap posted */
    public static void tap(View view) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The same tap with the looper left alone, for the tests that idle it themselves where they wait: while
     * PatrolFragment's car card (a PopupWindow) shows, Robolectric lays its window out again on every frame, so
     * idling then would never end
     */
    public static void press(View view) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        view.performClick();
    }

    /** Taps 相册 on the picture dialog shown and hands the screen an 8 x 8 PNG from the album */
    public static void pickFromAlbum(Activity screen) throws IOException {
        pickFromAlbum(screen, 8);
    }

    /** The same pick of a PNG 8 px high and this wide, told apart from the other picks by its width */
    public static void pickFromAlbum(Activity screen, int width) throws IOException {
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_xiangce));
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File png = new File(screen.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(width, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    /**
     * On a form's photo grid of four (its add tile last): pictures 1 to 5 px wide picked from the album, the second
     * deleted once the grid is full, then the fifth; the pictures left are 1, 3 and 4 px wide
     */
    public static void fillAndDeleteTwo(Activity screen, RecyclerView grid) throws IOException {
        for (int width = 1; width <= 5; width++) {
            layOut(grid);
            tap(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.select_pic));
            pickFromAlbum(screen, width);
            answered();
            if (width >= 4) {
                layOut(grid);
                tap(grid.getChildAt(width == 4 ? 1 : 3).findViewById(R.id.delect_pic));
                answered();
            }
        }
    }

    /** Holds a form's voice button 3 s while the microphone fills the recorder's file, then lets go */
    public static void record(View voiceButton) throws IOException, ReflectiveOperationException {
        long down = SystemClock.uptimeMillis();
        voiceButton.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Field clip = AudioRecordManager.class.getDeclaredField("audioFile");
        clip.setAccessible(true);
        Files.write(((File) clip.get(AudioRecordManager.getInstance(RuntimeEnvironment.getApplication()))).toPath(),
                "#!AMR\n".getBytes(StandardCharsets.US_ASCII));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        voiceButton.dispatchTouchEvent(MotionEvent.obtain(down, down + 3000, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Lays the view out 1000 px wide and at most 1000 px high */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1000, 1000);
    }

    /** The widths of the pictures that the server serves at these URLs */
    public static List<Integer> widths(List<String> urls) throws IOException {
        List<Integer> widths = new ArrayList<>();
        for (String url : urls) {
            widths.add(ImageIO.read(new URL(url)).getWidth());
        }
        return widths;
    }

    /** Waits until the screen's progress dialog (of an upload or a delete) is hidden */
    public static void answered() {
        waitFor(() -> {
            Dialog progress = null;
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown instanceof ProgressDialog) {
                    progress = shown;
                }
            }
            return progress != null && !progress.isShowing();
        });
    }

    /** A GPS fix at this place, reported by the app's LocationManager; then the looper runs what it posted */
    public static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
        shadowOf(getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (replies come from the server's threads), at most 30 s */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
