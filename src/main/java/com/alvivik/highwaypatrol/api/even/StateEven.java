/*
 * Holds two strings, but the constructor takes flag first and type second, the reverse of most
 * events here where type comes first.
 */
package com.alvivik.highwaypatrol.api.even;

/**
 * 状态通知下发方式（flag 由对话框原样带回）
 */
public class StateEven {
    private String flag;
    private String type;

    public StateEven(String flag, String type) {
        this.flag = flag;
        this.type = type;
    }

    public String getFlag() {
        return flag;
    }

    public String getType() {
        return type;
    }
}
