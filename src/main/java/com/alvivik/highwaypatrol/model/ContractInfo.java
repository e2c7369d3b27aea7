/*
 * Serializable contract record with ids, number, name, roadList and further String fields, plus
 * one int. Only id, number, name and roadList have setters; the other fields are filled by
 * serialization or reflection.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;
import java.util.List;

/**
 * 合同（标段）
 */
public class ContractInfo implements Serializable {
    private String contractId;
    private String contractNO;
    private String contractName;
    private String contractMUnit;
    private String management;
    /**
     * Returned as stored, not copied; null until set.
     */
    private List<RoadInfo> roadList;
    private String railWay;
    private String glcId;
    private String yhdwId;
    /**
     * An int that stays 0 when nothing fills it.
     */
    private int oldNewProject;

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public String getContractNO() {
        return contractNO;
    }

    public void setContractNO(String contractNO) {
        this.contractNO = contractNO;
    }

    public String getContractName() {
        return contractName;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public String getContractMUnit() {
        return contractMUnit;
    }

    public String getManagement() {
        return management;
    }

    public List<RoadInfo> getRoadList() {
        return roadList;
    }

    public void setRoadList(List<RoadInfo> roadList) {
        this.roadList = roadList;
    }

    public String getRailWay() {
        return railWay;
    }

    public String getGlcId() {
        return glcId;
    }

    public String getYhdwId() {
        return yhdwId;
    }

    public int getOldNewProject() {
        return oldNewProject;
    }
}
