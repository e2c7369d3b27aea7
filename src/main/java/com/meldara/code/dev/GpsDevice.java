package com.meldara.code.dev;

public class GpsDevice {

    static {
        ZHDCodeBase.initLibrary();
    }

    /**
     * 1 when the GNSS expansion module is fitted.
     */
    public static native int readGnssmodule();

}
