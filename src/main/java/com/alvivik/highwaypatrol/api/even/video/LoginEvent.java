/*
 * Reports a login outcome as one boolean, fixed by the constructor and read through
 * isLoginSuccess.
 */
package com.alvivik.highwaypatrol.api.even.video;

/**
 * 视频平台登录结果
 */
public class LoginEvent {
    private boolean loginSuccess;

    public LoginEvent(boolean loginSuccess) {
        this.loginSuccess = loginSuccess;
    }

    public boolean isLoginSuccess() {
        return loginSuccess;
    }
}
