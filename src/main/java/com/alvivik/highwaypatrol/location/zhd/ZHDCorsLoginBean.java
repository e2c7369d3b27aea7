/*
 * Serializable holder for the CORS login. It has no setters or constructor, so its fields are
 * filled only by serialization or reflection, and any of them may be null.
 */
package com.alvivik.highwaypatrol.location.zhd;

import java.io.Serializable;

/**
 * CORS 差分服务的登录信息：域名、端口、用户名、密码
 */
public class ZHDCorsLoginBean implements Serializable {
    private String domainName;
    private String port;
    private String userName;
    private String password;

    public String getDomainName() {
        return domainName;
    }

    public String getPort() {
        return port;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
