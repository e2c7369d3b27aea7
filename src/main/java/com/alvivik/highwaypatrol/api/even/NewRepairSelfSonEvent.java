/*
 * Carries a list of InspectionProjectsBean, the nested type of NewRepairSelfInfo, plus a type
 * string and an int id, all fixed by the constructor.
 */
package com.alvivik.highwaypatrol.api.even;

import com.alvivik.highwaypatrol.model.NewRepairSelfInfo;

import java.util.List;

/**
 * 选择检测类别下的检查项目（itemId 为检测类别 id）
 */
public class NewRepairSelfSonEvent {
    private String type;
    private List<NewRepairSelfInfo.InspectionProjectsBean> data;
    /**
     * As a primitive int, itemId has no null state, so receivers cannot tell a missing id from
     * whatever number the sender passed, such as 0.
     */
    private int itemId;

    public NewRepairSelfSonEvent(String type, List<NewRepairSelfInfo.InspectionProjectsBean> data, int itemId) {
        this.type = type;
        this.data = data;
        this.itemId = itemId;
    }

    public String getType() {
        return type;
    }

    public List<NewRepairSelfInfo.InspectionProjectsBean> getData() {
        return data;
    }

    public int getItemId() {
        return itemId;
    }
}
