/*
 * Carries the single url string to fetch, set once by the constructor.
 */
package com.alvivik.highwaypatrol.api.even.download;

/**
 * 开始下载
 */
public class StartDownloadEvent {
    private String url;

    public StartDownloadEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
