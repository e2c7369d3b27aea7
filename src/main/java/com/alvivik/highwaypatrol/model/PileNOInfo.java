/*
 * Describes one pile-number entry with an id, a display name and x and y coordinates, all kept as
 * strings; only the name has a setter, so the other fields are read-only here.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

/**
 * 桩号
 */
public class PileNOInfo implements Serializable {
    private String pileNOId;
    private String pileNOName;
    private String x;
    private String y;

    public String getPileNOId() {
        return pileNOId;
    }

    public String getPileNOName() {
        return pileNOName;
    }

    public void setPileNOName(String pileNOName) {
        this.pileNOName = pileNOName;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }
}
