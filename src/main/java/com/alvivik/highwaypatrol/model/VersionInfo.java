/*
 * Carries an update's description, a url string and an int isforce value; all three are read-only
 * here, and isforce defaults to 0 when unset.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class VersionInfo implements Serializable {
    private String description;
    private int isforce;
    private String url;

    public String getDescription() {
        return description;
    }

    public int getIsforce() {
        return isforce;
    }

    public String getUrl() {
        return url;
    }
}
