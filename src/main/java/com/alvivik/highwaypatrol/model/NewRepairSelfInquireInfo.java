/*
 * Holds the saved self-check results for one test category, named by threeName, as a list of
 * per-item outcomes. Each outcome points to its category through threeId, keeps a qualified flag
 * and a description, and embeds a read-only copy of the inspection item's definition. Only the
 * description can be changed after creation.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;
import java.util.List;

/**
 * 已保存的维修自检结果：检测类别及各检查项目是否合格
 */
public class NewRepairSelfInquireInfo implements Serializable {
    private String threeName;
    private List<QualifiedListBean> qualifiedList;

    public String getThreeName() {
        return threeName;
    }

    public List<QualifiedListBean> getQualifiedList() {
        return qualifiedList;
    }

    public static class QualifiedListBean implements Serializable {
        private int id;
        /**
         * In NewRepairSelfCommitInfo, id and threeId are strings; here they are ints, so moving
         * values between the two types needs explicit parsing or formatting.
         */
        private int threeId;
        private String isQualified;
        private String quaDescribe;
        private InspectionProjectsBean inspectionProjects;

        public int getId() {
            return id;
        }

        public int getThreeId() {
            return threeId;
        }

        public String getIsQualified() {
            return isQualified;
        }

        public String getQuaDescribe() {
            return quaDescribe;
        }

        public void setQuaDescribe(String quaDescribe) {
            this.quaDescribe = quaDescribe;
        }

        public InspectionProjectsBean getInspectionProjects() {
            return inspectionProjects;
        }

        /**
         * Has the same simple name as NewRepairSelfInfo.InspectionProjectsBean but lacks its
         * content and isChecked fields; the two are distinct types, and neither can be passed
         * where the other is expected.
         */
        public static class InspectionProjectsBean implements Serializable {
            private int id;
            private String inspectionProject;
            private String prescribedValue;
            private String testMethod;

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
        }
    }
}
