// Stand-in for AMap's com.amap.api.maps.LocationSource (not served here): where the map's my-location layer gets fixes from.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
