/*
 * Serializable content item with String id, title, text and image URL fields, all null until set.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

/**
 * 内容介绍
 */
public class CustomDataInfo implements Serializable {
    private String sId;
    private String sTitle;
    private String sContent;
    private String sImgUrl;

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getsTitle() {
        return sTitle;
    }

    public void setsTitle(String sTitle) {
        this.sTitle = sTitle;
    }

    /**
     * The content is returned exactly as it was given, with no trimming or escaping.
     */
    public String getsContent() {
        return sContent;
    }

    public void setsContent(String sContent) {
        this.sContent = sContent;
    }

    public void setsImgUrl(String sImgUrl) {
        this.sImgUrl = sImgUrl;
    }
}
