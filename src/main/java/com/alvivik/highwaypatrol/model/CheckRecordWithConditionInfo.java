/*
 * Serializable pair of an inspection and a contract. Nothing here keeps contract equal to the
 * contract inside check, so the two are read separately.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

/**
 * 巡查记录
 */
public class CheckRecordWithConditionInfo implements Serializable {
    private CheckInfo check;
    private ContractInfo contract;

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
