/*
 * Carries one home-page banner's image URL, title, time and desurl, all as read-only strings; the
 * desurl accessor is spelled getdesurl, and callers must use that exact spelling.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

/**
 * 首页广告
 */
public class HomeBannerInfo implements Serializable {
    private String bannerURL;
    private String bannerTitle;
    private String bannerTime;
    private String desurl;

    public String getBannerURL() {
        return bannerURL;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public String getBannerTime() {
        return bannerTime;
    }

    public String getdesurl() {
        return desurl;
    }
}
