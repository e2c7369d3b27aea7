/*
 * Carries selected users and roles plus a type string, a section id and an int flag; the single
 * constructor sets all five, and they are exposed only through getters.
 */
package com.alvivik.highwaypatrol.api.even;

import com.alvivik.highwaypatrol.model.RoleInfo;
import com.alvivik.highwaypatrol.model.UserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 选择人员或角色（sectionId 为部门；flag 由选择界面原样带回）
 */
public class PersonnelEvent implements Serializable {
    private String type;
    private String sectionId;
    /**
     * Serializing an event only works if the list implementations and every UserInfo and RoleInfo
     * in them are serializable too; otherwise writing it throws NotSerializableException.
     */
    private List<UserInfo> data;
    private List<RoleInfo> roles;
    private int flag;

    public PersonnelEvent(String type, String sectionId, List<UserInfo> data, List<RoleInfo> roles, int flag) {
        this.type = type;
        this.sectionId = sectionId;
        this.data = data;
        this.roles = roles;
        this.flag = flag;
    }

    public String getType() {
        return type;
    }

    public String getSectionId() {
        return sectionId;
    }

    public List<UserInfo> getData() {
        return data;
    }

    public List<RoleInfo> getRoles() {
        return roles;
    }

    public int getFlag() {
        return flag;
    }
}
