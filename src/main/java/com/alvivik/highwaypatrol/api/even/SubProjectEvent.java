/*
 * Carries a list of SubProjectInfo with a type string; the list is stored by reference, so
 * clearing it afterwards empties the event's data too.
 */
package com.alvivik.highwaypatrol.api.even;

import com.alvivik.highwaypatrol.model.SubProjectInfo;

import java.util.List;

/**
 * 选择维修子项目
 */
public class SubProjectEvent {
    private String type;
    private List<SubProjectInfo> data;

    public SubProjectEvent(String type, List<SubProjectInfo> data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public List<SubProjectInfo> getData() {
        return data;
    }
}
