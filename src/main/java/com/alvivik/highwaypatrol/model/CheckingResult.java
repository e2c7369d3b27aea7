/*
 * Serializable answer about an ongoing inspection: a String flag, the inspection and its contract.
 * The flag is separate from the isChecking inside check, and nothing here keeps the flags or the
 * two contracts in step.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

/**
 * 正在进行的巡查
 */
public class CheckingResult implements Serializable {
    private String isChecking;
    private CheckInfo check;
    private ContractInfo contract;

    public String getIsChecking() {
        return isChecking;
    }

    public void setIsChecking(String isChecking) {
        this.isChecking = isChecking;
    }

    public CheckInfo getCheck() {
        return check;
    }

    public void setCheck(CheckInfo check) {
        this.check = check;
    }

    public ContractInfo getContract() {
        return contract;
    }

    public void setContract(ContractInfo contract) {
        this.contract = contract;
    }
}
