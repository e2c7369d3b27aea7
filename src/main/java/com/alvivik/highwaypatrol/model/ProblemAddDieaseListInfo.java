/*
 * Carries one list entry with a type tag and a problem, a disease, or a stored-disease record. Any
 * of these references may be null.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

public class ProblemAddDieaseListInfo implements Serializable {
    private String type;
    private ProblemInfo problem;
    private DiseaseInfo disease;

    /**
     * Set only through its setter; neither constructor fills it.
     */
    private DiseaseInfo sysDiseaseStorageVo;
    /**
     * Leaves all four fields null.
     */
    public ProblemAddDieaseListInfo() {
    }

    /**
     * Fills type, problem and disease.
     */
    public ProblemAddDieaseListInfo(String type, ProblemInfo problem, DiseaseInfo disease) {
        this.type = type;
        this.problem = problem;
        this.disease = disease;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ProblemInfo getProblem() {
        return problem;
    }

    public void setProblem(ProblemInfo problem) {
        this.problem = problem;
    }

    public DiseaseInfo getDisease() {
        return disease;
    }

    public void setDisease(DiseaseInfo disease) {
        this.disease = disease;
    }

    public DiseaseInfo getSysDiseaseStorageVo() {
        return sysDiseaseStorageVo;
    }

    public void setSysDiseaseStorageVo(DiseaseInfo sysDiseaseStorageVo) {
        this.sysDiseaseStorageVo = sysDiseaseStorageVo;
    }
}
