/*
 * Pairs one contract with a list of monitor-car entries in a serializable holder with plain
 * accessors.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;
import java.util.List;

public class PatrolMonitorInfo implements Serializable {
    private ContractInfo contract;
    /**
     * The list reference is stored as given and is null until set.
     */
    private List<MonitorCarsInfo> result;


    public ContractInfo getContract() {
        return contract;
    }

    public void setContract(ContractInfo contract) {
        this.contract = contract;
    }

    public List<MonitorCarsInfo> getResult() {
        return result;
    }

    public void setResult(List<MonitorCarsInfo> result) {
        this.result = result;
    }
}
