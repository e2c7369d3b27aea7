/*
 * Identifies a repair project by id and name, both mutable strings with plain getters and setters
 * and no checks, so either one may be null or empty.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

/**
 * 维修项目
 */
public class ProjectInfo implements Serializable {
    private String projectId;
    private String projectName;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
}
