/*
 * Carries one row of a repair task list returned by a filtered query: the task id, time span and
 * status, pile number, road segment, contract section, pavement type, ramp, responsible person,
 * pile managers and disease list. It is a flat serializable bean whose accessors only store and
 * return values. It holds a subset of RepairInfo's fields plus a single repairer user that
 * RepairInfo does not have.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;
import java.util.List;

/**
 * 带查询条件巡查任务列表结果类
 */

public class RepairListWithConditionResult implements Serializable {
    private String repairId;
    /**
     * Dates are kept as strings exactly as received; no order between start and end is enforced.
     */
    private String repairStartDate;                    //任务开始时间
    private String repairEndDate;                      //任务结束时间
    private String repairStatus;                      //任务状态
    private PileNOInfo pileNO;                             //桩号
    private RoadInfo repairRoad;                       //路段名称
    private ContractInfo contract;                     //所在标段
    private String pileType;                           //路面类型
    private String ramp;                               //匝道
    /**
     * One responsible user, distinct from the rUserList of pile managers below.
     */
    private UserInfo repairer;                         //负责人
    private List<UserInfo> rUserList;                        //桩号管理员
    /**
     * Diseases attached to the task; this stays null until set, because nothing here initialises
     * the list.
     */
    private List<DiseaseInfo> diseaseList;                      //病害列表

    public List<UserInfo> getrUserList() {
        return rUserList;
    }

    public void setrUserList(List<UserInfo> rUserList) {
        this.rUserList = rUserList;
    }

    public String getRepairId() {
        return repairId;
    }

    public void setRepairId(String repairId) {
        this.repairId = repairId;
    }

    public RoadInfo getRepairRoad() {
        return repairRoad;
    }

    public void setRepairRoad(RoadInfo repairRoad) {
        this.repairRoad = repairRoad;
    }

    public ContractInfo getContract() {
        return contract;
    }

    public void setContract(ContractInfo contract) {
        this.contract = contract;
    }

    public UserInfo getRepairer() {
        return repairer;
    }

    public void setRepairer(UserInfo repairer) {
        this.repairer = repairer;
    }

    public List<DiseaseInfo> getDiseaseList() {
        return diseaseList;
    }

    public void setDiseaseList(List<DiseaseInfo> diseaseList) {
        this.diseaseList = diseaseList;
    }

    public String getRepairStartDate() {
        return repairStartDate;
    }

    public void setRepairStartDate(String repairStartDate) {
        this.repairStartDate = repairStartDate;
    }

    public String getRepairEndDate() {
        return repairEndDate;
    }

    public void setRepairEndDate(String repairEndDate) {
        this.repairEndDate = repairEndDate;
    }

    public String getRepairStatus() {
        return repairStatus;
    }

    public void setRepairStatus(String repairStatus) {
        this.repairStatus = repairStatus;
    }

    public PileNOInfo getPileNO() {
        return pileNO;
    }

    public void setPileNO(PileNOInfo pileNO) {
        this.pileNO = pileNO;
    }

    public String getPileType() {
        return pileType;
    }

    public void setPileType(String pileType) {
        this.pileType = pileType;
    }

    public String getRamp() {
        return ramp;
    }

    public void setRamp(String ramp) {
        this.ramp = ramp;
    }
}
