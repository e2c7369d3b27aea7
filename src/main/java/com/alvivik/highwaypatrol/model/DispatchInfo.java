/*
 * Holds a project service address and a project flag as strings, readable but not changeable
 * through this class, since it declares getters and no setters.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

/**
 * 调度信息：项目服务地址与项目标识
 */
public class DispatchInfo implements Serializable {
    private String project_url;
    private String project_flag;

    public String getProject_url() {
        return project_url;
    }

    public String getProject_flag() {
        return project_flag;
    }
}
