/*
 * Pairs one problem with its contract for a conditional problem list.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

public class ProblemWithConditionInfo implements Serializable {
    private ProblemInfo problem;
    private ContractInfo contract;

    public ProblemInfo getProblem() {
        return problem;
    }

    public void setProblem(ProblemInfo problem) {
        this.problem = problem;
    }

    public ContractInfo getContract() {
        return contract;
    }

    public void setContract(ContractInfo contract) {
        this.contract = contract;
    }
}
