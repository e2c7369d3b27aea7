// Stand-in for the loader of the ZHD handheld's native library (registration record, device id,
// serial ports, GNSS module), which can't be had off the device. The load is tried once and a
// failure is kept, not thrown. Without the library no device answers: under Robolectric the
// natives of com.meldara.code.dev (ZHDRegister, HdDevice, SerialPort, GpsDevice) are instrumented
// (instrumentedPackages in src/test/resources/robolectric.properties) and return null, 0 or false.
package com.meldara.code.dev;

public class ZHDCodeBase {

    private static final String LIBRARY = "zhdcode";

    private static boolean mTried = false;

    public static synchronized void initLibrary() {
        if (mTried)
            return;
        mTried = true;
        try {
            System.loadLibrary(LIBRARY);
        } catch (UnsatisfiedLinkError e) {
            // no device library on this host
        }
    }
}
