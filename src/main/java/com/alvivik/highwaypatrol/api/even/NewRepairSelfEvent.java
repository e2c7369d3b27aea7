/*
 * Passes a list of NewRepairSelfInfo with a type string; the list is kept by reference, not
 * copied, and nothing here checks it for null or emptiness.
 */
package com.alvivik.highwaypatrol.api.even;

import com.alvivik.highwaypatrol.model.NewRepairSelfInfo;

import java.util.List;

/**
 * 选择维修自检的检测类别
 */
public class NewRepairSelfEvent {
    private String type;
    private List<NewRepairSelfInfo> data;

    public NewRepairSelfEvent(String type, List<NewRepairSelfInfo> data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public List<NewRepairSelfInfo> getData() {
        return data;
    }
}
