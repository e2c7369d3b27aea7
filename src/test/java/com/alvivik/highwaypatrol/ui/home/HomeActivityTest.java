package com.alvivik.highwaypatrol.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = app.login("zhangwei", "123456");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.369109);
        fix.setLongitude(119.821517);
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(fix);
        LoginSession.waitFor(() -> MyDroid.getsInstance().getLatitude() != 0);
        assertEquals(32.369109, MyDroid.getsInstance().getLatitude(), 1e-9);
        assertEquals(119.821517, MyDroid.getsInstance().getLongitude(), 1e-9);
    }
}
