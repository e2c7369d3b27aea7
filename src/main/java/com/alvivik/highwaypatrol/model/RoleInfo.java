/*
 * Describes a role by id and name, plus an isSelected flag that starts false; the flag is the only
 * field callers can change, through setSelected.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

/**
 * 角色
 */
public class RoleInfo implements Serializable {
    private String roleId;
    private String roleName;
    private boolean isSelected;

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
