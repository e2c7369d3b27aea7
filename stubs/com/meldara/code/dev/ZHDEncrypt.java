// Stand-in for ZHD's decoder of 24-digit registration codes, which can't be had. The licence check
// stays in force: no code can be verified here, so every code decodes to nothing (null) and
// ZHDRegister refuses it.
package com.meldara.code.dev;

public class ZHDEncrypt {

    public static String compute(String code) {
        return null;
    }
}
