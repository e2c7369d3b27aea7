/*
 * Wraps a string-keyed map of NewRepairSelfCommitInfo records as an event payload; the constructor
 * and setter store the given map reference, which the getter returns.
 */
package com.alvivik.highwaypatrol.ui.repair;

import com.alvivik.highwaypatrol.model.NewRepairSelfCommitInfo;

import java.util.Map;

public class SelfCheckInfoEvent {

    private Map<String, NewRepairSelfCommitInfo> map;

    public SelfCheckInfoEvent(Map<String, NewRepairSelfCommitInfo> map) {
        this.map = map;
    }

    public Map<String, NewRepairSelfCommitInfo> getMap() {
        return map;
    }

    public void setMap(Map<String, NewRepairSelfCommitInfo> map) {
        this.map = map;
    }
}
