/*
 * Pairs a chosen ProjectInfo with a type string; neither field can change after the constructor
 * sets it.
 */
package com.alvivik.highwaypatrol.api.even;

import com.alvivik.highwaypatrol.model.ProjectInfo;

/**
 * 选择维修项目
 */
public class ProjectEvent {
    private String type;
    private ProjectInfo data;

    public ProjectEvent(String type, ProjectInfo data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public ProjectInfo getData() {
        return data;
    }
}
