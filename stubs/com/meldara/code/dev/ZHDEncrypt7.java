// Stand-in for ZHD's decoder of 21-digit registration codes (for 7-digit device ids), which can't
// be had. The licence check stays in force: no code can be verified here, so every code decodes to
// nothing (null) and ZHDRegister refuses it.
package com.meldara.code.dev;

public class ZHDEncrypt7 {

    public static String decrypt21Code(String code, String device) {
        return null;
    }
}
