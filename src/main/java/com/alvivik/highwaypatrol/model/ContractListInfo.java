/*
 * Serializable list of contracts together with a checkNO string. Only checkNO has a setter, and
 * the list is returned as stored.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;
import java.util.List;

/**
 * 合同列表及下一个巡查编号
 */
public class ContractListInfo implements Serializable {
    private List<ContractInfo> contractList;
    private String checkNO;

    public List<ContractInfo> getContractList() {
        return contractList;
    }

    public String getCheckNO() {
        return checkNO;
    }

    public void setCheckNO(String checkNO) {
        this.checkNO = checkNO;
    }
}
