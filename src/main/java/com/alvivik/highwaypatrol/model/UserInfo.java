/*
 * Describes a user: identity and token, contact details, department and office, the home menu
 * modules available to them, three push-setting strings and three boolean flags. The token,
 * department, office and menu have getters only; the profile fields, push settings and flags can
 * also be changed through setters.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {
    /**
     * The names uId and aMessagePush, which start with a lowercase letter, yield the accessors
     * getuId, setuId, getaMessagePush and setaMessagePush, and callers must use exactly those
     * spellings.
     */
    private String uId;
    private String token;
    private String userName;
    private String headURL;
    private String mobile;
    private String wechat;
    private String departmentName;
    private String office;
    /**
     * Each MenuInfo in this list is one module; getMenu returns the list itself, or null if no
     * menu was set.
     */
    private List<MenuInfo> menu;
    /**
     * The three push settings are free strings rather than booleans, so this class does not define
     * which values mean on and which mean off.
     */
    private String maintainPush;
    private String unrepairedPush;
    private String aMessagePush;
    /**
     * isChecked, isNewMessage and isNewDbMessage each start false and are unlinked; setting one
     * never changes the others or any other field.
     */
    private boolean isChecked;
    private boolean isNewMessage;
    private boolean isNewDbMessage;

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadURL() {
        return headURL;
    }

    public void setHeadURL(String headURL) {
        this.headURL = headURL;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getOffice() {
        return office;
    }

    public List<MenuInfo> getMenu() {
        return menu;
    }

    public String getMaintainPush() {
        return maintainPush;
    }

    public void setMaintainPush(String maintainPush) {
        this.maintainPush = maintainPush;
    }

    public String getUnrepairedPush() {
        return unrepairedPush;
    }

    public void setUnrepairedPush(String unrepairedPush) {
        this.unrepairedPush = unrepairedPush;
    }

    public String getaMessagePush() {
        return aMessagePush;
    }

    public void setaMessagePush(String aMessagePush) {
        this.aMessagePush = aMessagePush;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public boolean isNewMessage() {
        return isNewMessage;
    }

    public void setNewMessage(boolean newMessage) {
        this.isNewMessage = newMessage;
    }

    public boolean isNewDbMessage() {
        return isNewDbMessage;
    }

    public void setNewDbMessage(boolean newDbMessage) {
        this.isNewDbMessage = newDbMessage;
    }
}
