/*
 * Pairs a chosen ContractInfo with a type string; the constructor sets both fields and only
 * getters follow, so the event's own fields never change.
 */
package com.alvivik.highwaypatrol.api.even;

import com.alvivik.highwaypatrol.model.ContractInfo;

/**
 * 选择合同
 */
public class ContractEvent {
    private String type;
    private ContractInfo data;

    public ContractEvent(String type, ContractInfo data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public ContractInfo getData() {
        return data;
    }
}
