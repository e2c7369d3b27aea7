/*
 * Describes one home-page menu module by id, name, description and icon string, all exposed only
 * through getters; UserInfo keeps a list of these as its menu.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

/**
 * 首页菜单（模块）
 */
public class MenuInfo implements Serializable {
    private String moduleId;
    private String moduleName;
    private String moduleDesc;
    private String moduleIcon;

    public String getModuleId() {
        return moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getModuleDesc() {
        return moduleDesc;
    }

    public String getModuleIcon() {
        return moduleIcon;
    }
}
