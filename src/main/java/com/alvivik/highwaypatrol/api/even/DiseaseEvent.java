/*
 * Carries a list of DiseaseInfo with a type string; the list is stored as given, without a copy,
 * so later changes the sender makes to it are visible to receivers.
 */
package com.alvivik.highwaypatrol.api.even;

import com.alvivik.highwaypatrol.model.DiseaseInfo;

import java.util.List;

/**
 * 选择病害
 */
public class DiseaseEvent {
    private String type;
    private List<DiseaseInfo> data;

    public DiseaseEvent(String type, List<DiseaseInfo> data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public List<DiseaseInfo> getData() {
        return data;
    }
}
