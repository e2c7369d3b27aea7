/*
 * Serializable pair of a contract and its list of result entries. Both start null, and the setter
 * stores the given list itself, so later changes to that list show here.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;
import java.util.List;

/**
 * 巡查结果
 */
public class CheckResultInfo implements Serializable {
    private ContractInfo contractInfo;
    private List<ResultInfo> result;

    public ContractInfo getContractInfo() {
        return contractInfo;
    }

    public void setContractInfo(ContractInfo contractInfo) {
        this.contractInfo = contractInfo;
    }

    public List<ResultInfo> getResult() {
        return result;
    }

    public void setResult(List<ResultInfo> result) {
        this.result = result;
    }
}
