/*
 * Wraps the quantities submitted for a construction project as a list of entries, each pairing an
 * id with a repairContrastValue.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;
import java.util.List;

/**
 * 施工项目提交工程量模板
 */

public class SubmitSubProInfo implements Serializable {

    private List<SubmitSubProData> data;

    public List<SubmitSubProData> getData() {
        return data;
    }

    public void setData(List<SubmitSubProData> data) {
        this.data = data;
    }

    /**
     * Static, so entries can be created without an outer SubmitSubProInfo; both values are plain
     * strings stored as given.
     */
    public static class SubmitSubProData implements Serializable {
        private String id;
        private String repairContrastValue;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRepairContrastValue() {
            return repairContrastValue;
        }

        public void setRepairContrastValue(String repairContrastValue) {
            this.repairContrastValue = repairContrastValue;
        }


    }

}
