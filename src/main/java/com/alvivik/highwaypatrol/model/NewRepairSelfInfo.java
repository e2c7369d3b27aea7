/*
 * Models one repair self-check test category together with its inspection items; each item holds a
 * required value, a test method and a filled-in result. The category and each item carry their own
 * isChecked flag, and a public position field records the category's place in a selection list.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;
import java.util.List;

/**
 * 维修自检：检测类别及其检查项目
 */
public class NewRepairSelfInfo implements Serializable {
    private int id;
    private String testTypeName;
    private List<InspectionProjectsBean> inspectionProjects;
    /**
     * Starts false and changes only through setChecked. It is separate from each item's isChecked,
     * so checking a category does not check its items.
     */
    private boolean isChecked;
    /** 选择列表中的位置 */
    public int position;

    public int getId() {
        return id;
    }

    public String getTestTypeName() {
        return testTypeName;
    }

    public List<InspectionProjectsBean> getInspectionProjects() {
        return inspectionProjects;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * 检查项目；content 为填写的检查结果
     */
    public static class InspectionProjectsBean implements Serializable {
        private int id;
        private String inspectionProject;
        private String prescribedValue;
        private String testMethod;
        /**
         * content starts null until setContent stores a result; content and isChecked are the only
         * fields of an item that can change, and the rest are read-only here.
         */
        private String content;
        private boolean isChecked;

        public int getId() {
            return id;
        }

        public String getInspectionProject() {
            return inspectionProject;
        }

        public String getPrescribedValue() {
            return prescribedValue;
        }

        public String getTestMethod() {
            return testMethod;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }
}
