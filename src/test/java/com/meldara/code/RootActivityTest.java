/*
 * Robolectric tests open the device registration page the way callers do, through
 * ZHDRegister.startActivity. They check that its intent resolves only to FrameworkActivity, which
 * hosts RootActivity as its root child page, then read the page's labels and the toasts its submit
 * button gives. Without a ZHDRegister shadow the page has no device answer. The UnregisteredDevice
 * shadow instead supplies a fixed record and records writes, and SandboxNamePackageManager
 * together with the system-context field set in openByAction lets the child page launch. Reads
 * happen off the main thread, so idleUntil alternates sleeping with idling the main looper.
 */
package com.meldara.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ApplicationPackageManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.alvivik.highwaypatrol.R;
import com.meldara.code.dev.ZHDRegister;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The plain Application replaces the app's own application class. The package-manager shadow
 * applies to every test, while UnregisteredDevice is added per test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RootActivityTest.SandboxNamePackageManager.class)
public class RootActivityTest {

    /**
     * On SDK 35 LocalActivityManager's launch of a child page asks the system context for the SDK
     * sandbox's package name, which Robolectric neither has (set below) nor answers (here).
     */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class SandboxNamePackageManager extends ShadowApplicationPackageManager {
        @Implementation
        protected String getSdkSandboxPackageName() {
            return "com.android.sdksandbox";
        }
    }

    /** A Qpad X3 (device 1020304) whose chip holds an unregistered record and takes writes. */
    @Implements(ZHDRegister.class)
    public static class UnregisteredDevice {
        /**
         * Holds the last record passed to write. A test clears it before acting so that null
         * afterwards proves nothing was written.
         */
        static String written;

        @Implementation
        protected static String read() {
            // Every read returns this fixed record; the labels asserted in the test are what the
            // page makes of it.
            return "0,001,001002003004,020099012031";
        }

        @Implementation
        protected static boolean write(String record) {
            written = record;
            return true;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by openByAction, so every test must open the page before quit runs.
     */
    private ActivityController<FrameworkActivity> controller;

    @After
    public void quit() {
        // Takes the framework activity through the rest of its lifecycle after each test, so its
        // hosted pages are torn down too.
        controller.pause().stop().destroy();
    }

    @Test
    public void withNoDeviceAnswerTheScreenShowsNoRecordAndRefusesCode() throws Exception {
        RootActivity screen = openByAction();
        assertEquals(app.getString(R.string.zhd_device_unknown), text(screen, R.id.zhd_device));
        assertEquals(app.getString(R.string.zhd_title_unregistered), text(screen, R.id.zhd_title));
        assertEquals(app.getString(R.string.zhd_deadline_none), text(screen, R.id.zhd_deadline));

        // With no device answer, even a well-formed 21-digit code is refused with the
        // unknown-device message and the title stays unregistered.
        assertEquals(app.getString(R.string.zhd_device_unknown), submit(screen, "123456789012345678901"));
        assertEquals(app.getString(R.string.zhd_title_unregistered), text(screen, R.id.zhd_title));
    }

    @Test
    @Config(shadows = UnregisteredDevice.class)
    public void codeOfWrongLengthOrUnverifiableIsRefused() throws Exception {
        RootActivity screen = openByAction();
        assertEquals("设备号：1020304", text(screen, R.id.zhd_device));
        assertEquals(app.getString(R.string.zhd_title_unregistered), text(screen, R.id.zhd_title));

        TextView lock = screen.findViewById(R.id.zhd_lock);
        lock.setText("123456789012345678901234");
        // The code field regroups typed digits into threes with spaces; 24 digits give 8 groups.
        assertEquals("123 456 789 012 345 678 901 234", lock.getText().toString());
        // Passing null keeps the 24 typed digits; anything but 21 digits is refused with the
        // length message.
        assertEquals(app.getString(R.string.zhd_lock_length_21), submit(screen, null));

        // Well formed, but no code can be verified here: the licence check refuses it and writes nothing.
        UnregisteredDevice.written = null;
        assertEquals(app.getString(R.string.zhd_register_failed), submit(screen, "123456789012345678901"));
        assertNull(UnregisteredDevice.written);
        // The refused code leaves the deadline at none.
        assertEquals(app.getString(R.string.zhd_deadline_none), text(screen, R.id.zhd_deadline));
    }

    private RootActivity openByAction() throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The caller records the intent instead of starting it, so it is read back and resolved by
        // hand.
        assertTrue(ZHDRegister.startActivity(caller));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        List<ResolveInfo> targets = app.getPackageManager().queryIntentActivities(intent, 0);
        // Exactly one activity must match, and it must be FrameworkActivity, so a second matching
        // filter in the manifest fails this test.
        assertEquals(1, targets.size());
        assertEquals(FrameworkActivity.class.getName(), targets.get(0).activityInfo.name);

        // The system context must be set before the activity is built, because launching the child
        // page asks it for the sandbox package name.
        ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext",
                app.getBaseContext());
        controller = Robolectric.buildActivity(FrameworkActivity.class, intent).setup();
        // The registration page is the root child hosted by the framework activity; it reads the
        // record on a pool thread.
        final RootActivity screen = (RootActivity) controller.get().getCurrentChild();
        idleUntil(() -> ((TextView) screen.findViewById(R.id.zhd_device)).getText().length() > 0);
        return screen;
    }

    /**
     * A null code submits whatever the field already holds.
     */
    private static String submit(RootActivity screen, String code) throws InterruptedException {
        if (code != null)
            ((TextView) screen.findViewById(R.id.zhd_lock)).setText(code);
        // The toast is reset so the wait below ends on this click's toast, not an earlier one.
        ShadowToast.reset();
        screen.findViewById(R.id.zhd_submit).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of about 20 ms, roughly 4 s. A timeout returns quietly, so the
        // caller's next assertion is what reports it.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
