/*
 * Checks that, after login with fine-location permission granted, the coordinates passed to
 * LoginSession.fix reach the MyDroid singleton that other screens read.
 */
package com.alvivik.highwaypatrol.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.alvivik.highwaypatrol.LoginSession;
import com.alvivik.highwaypatrol.MyDroid;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public final LoginSession app = new LoginSession();

    /** The disease screens read the position from MyDroid: home keeps it current */
    @Test
    public void keepsTheAppPositionForTheDiseaseScreens() throws Exception {
        // The permission is granted before login, so it is already in place when the home screen
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = app.login("zhangwei", "123456");
        LoginSession.fix(32.369109, 119.821517);
        // The test waits on a non-zero latitude because zero means no position has arrived yet.
        LoginSession.waitFor(() -> MyDroid.getsInstance().getLatitude() != 0);
        // A tolerance of 1e-9 leaves room only for rounding, so the stored value must be the one
        // from the fix.
        assertEquals(32.369109, MyDroid.getsInstance().getLatitude(), 1e-9);
        assertEquals(119.821517, MyDroid.getsInstance().getLongitude(), 1e-9);
    }
}
