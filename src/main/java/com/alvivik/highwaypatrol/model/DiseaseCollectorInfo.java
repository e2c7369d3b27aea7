/*
 * Serializable name and head image URL of the person who collected a defect. Both are plain
 * Strings, null until set.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

/**
 * 病害采集人
 */
public class DiseaseCollectorInfo implements Serializable {
    private String userName;
    private String headURL;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadURL() {
        return headURL;
    }

    public void setHeadURL(String headURL) {
        this.headURL = headURL;
    }
}
