/*
 * Collects the quantities for one repair sub-project: total, length, width, height and unit, all
 * as strings, plus the sub-project id. Most fields can be written but not read back; only width
 * and height have getters. No field is checked or converted to a number.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

/**
 * 维修子项目工程量
 */
public class UploadSubProjectListInfo implements Serializable {
    private String subProjectId;
    private String total;
    private String length;
    private String width;
    private String height;
    private String unit;

    public void setSubProjectId(String subProjectId) {
        this.subProjectId = subProjectId;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
