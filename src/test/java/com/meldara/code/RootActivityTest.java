package com.meldara.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RootActivityTest.SandboxNamePackageManager.class)
public class RootActivityTest {

    /**
     * On SDK 35 LocalActivityManager's launch of a child page asks the system context for the SDK
     * sandbox's package name, which Robolectric neither has (set in the test) nor answers (here).
     */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class SandboxNamePackageManager extends ShadowApplicationPackageManager {
        @Implementation
        protected String getSdkSandboxPackageName() {
            return "com.android.sdksandbox";
        }
    }

    @Test
    public void registerActionOpensScreenThatShowsNoRecordAndRefusesCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ZHDRegister.startActivity(caller));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        List<ResolveInfo> targets = app.getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, targets.size());
        assertEquals(FrameworkActivity.class.getName(), targets.get(0).activityInfo.name);

        ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext",
                app.getBaseContext());
        ActivityController<FrameworkActivity> controller =
                Robolectric.buildActivity(FrameworkActivity.class, intent).setup();
        // The registration page is the root child hosted by the framework activity.
        Activity screen = controller.get().getCurrentChild();
        assertTrue(screen instanceof RootActivity);
        TextView device = screen.findViewById(R.id.zhd_device);
        // The record is read on a pool thread; the device can't answer here, so no record is found.
        idleUntil(() -> device.getText().length() > 0);
        assertEquals(app.getString(R.string.zhd_device_unknown), device.getText().toString());
        assertEquals(app.getString(R.string.zhd_title_unregistered),
                ((TextView) screen.findViewById(R.id.zhd_title)).getText().toString());
        assertEquals(app.getString(R.string.zhd_deadline_none),
                ((TextView) screen.findViewById(R.id.zhd_deadline)).getText().toString());

        TextView lock = screen.findViewById(R.id.zhd_lock);
        lock.setText("123456789012345678901");
        assertEquals("123 456 789 012 345 678 901", lock.getText().toString());
        screen.findViewById(R.id.zhd_submit).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.zhd_device_unknown), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.zhd_title_unregistered),
                ((TextView) screen.findViewById(R.id.zhd_title)).getText().toString());
        assertFalse(controller.get().isFinishing());
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
