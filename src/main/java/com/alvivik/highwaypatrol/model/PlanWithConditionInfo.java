/*
 * Bundles a plan summary with its contract and an initiator for a conditional plan list.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

/**
 * 描述: 计划列表带条件
 */
public class PlanWithConditionInfo implements Serializable {

    private ContractInfo contract;
    private PlanInfo plan;
    /**
     * Stored apart from plan.getPlanInitiator(), so the two can differ unless the caller sets
     * both.
     */
    private UserInfo planInitiator;

    public ContractInfo getContract() {
        return contract;
    }

    public void setContract(ContractInfo contract) {
        this.contract = contract;
    }

    public PlanInfo getPlan() {
        return plan;
    }

    public void setPlan(PlanInfo plan) {
        this.plan = plan;
    }

    public UserInfo getPlanInitiator() {
        return planInitiator;
    }

    public void setPlanInitiator(UserInfo planInitiator) {
        this.planInitiator = planInitiator;
    }

}
