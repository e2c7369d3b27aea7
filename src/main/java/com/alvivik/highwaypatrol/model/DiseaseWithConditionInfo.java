/*
 * Pairs one disease record with its contract in a mutable, serializable holder; both references
 * start null and are set separately through their setters, with nothing tying the two together.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

/**
 * 病害记录
 */
public class DiseaseWithConditionInfo implements Serializable {
    private DiseaseInfo disease;
    private ContractInfo contract;

    public DiseaseInfo getDisease() {
        return disease;
    }

    public void setDisease(DiseaseInfo disease) {
        this.disease = disease;
    }

    public ContractInfo getContract() {
        return contract;
    }

    public void setContract(ContractInfo contract) {
        this.contract = contract;
    }
}
