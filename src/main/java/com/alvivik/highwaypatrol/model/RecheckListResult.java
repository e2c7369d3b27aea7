/*
 * One row of a recheck list: recheck id, contract, repair, disease and road. Some fields are
 * exposed under two accessor names so that either name reaches the same value.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

public class RecheckListResult implements Serializable {
    private String recheckId;


    private ContractInfo contract;
    private RepairInfo repair;

    private DiseaseInfo disease;

    private RoadInfo diseaseRoad;

    public String getRecheckId() {
        return recheckId;
    }

    public void setRecheckId(String recheckId) {
        this.recheckId = recheckId;
    }

    public ContractInfo getContract() {
        return contract;
    }

    public void setContract(ContractInfo contract) {
        this.contract = contract;
    }

    /**
     * getReapair/setReapair and getRepair/setRepair all use the repair field, so a write through
     * one name is seen through the other.
     */
    public RepairInfo getReapair() {
        return repair;
    }

    public void setReapair(RepairInfo reapair) {
        this.repair = reapair;
    }

    public RepairInfo getRepair() {
        return repair;
    }

    public void setRepair(RepairInfo repair) {
        this.repair = repair;
    }

    public DiseaseInfo getDisease() {
        return disease;
    }

    public void setDisease(DiseaseInfo disease) {
        this.disease = disease;
    }

    public RoadInfo getDiseaseRoad() {
        return diseaseRoad;
    }

    public void setDiseaseRoad(RoadInfo diseaseRoad) {
        this.diseaseRoad = diseaseRoad;
    }

    /**
     * getRoad/setRoad use the same diseaseRoad field as getDiseaseRoad/setDiseaseRoad.
     */
    public RoadInfo getRoad() {
        return diseaseRoad;
    }

    public void setRoad(RoadInfo road) {
        this.diseaseRoad = road;
    }
}
