package com.meldara.code.dev;

/**
 * Outcome of a registration attempt: revalue (1 signed, 0 refused, below 0 wrong input) and the
 * record read again after signing.
 */
public class ZHDCodeEx {

    public int revalue;

    public ZHDCode zhdcode;

}
