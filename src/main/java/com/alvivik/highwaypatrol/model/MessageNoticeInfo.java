/*
 * Holds one system notification: an int type code, a date, a correlation id, the related contract
 * and road, and four score strings. getNotifyTypeValue maps a type code to the Chinese title of
 * the matching notice form.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

/**
 * 系统通知
 */
public class MessageNoticeInfo implements Serializable {
    private int notifyType;
    private String notifyDate;
    private String correlationId;
    private ContractInfo contract;
    private RoadInfo road;
    private String checkScores;
    private String repairScores;
    private String planScores;
    private String compositeScores;

    public int getNotifyType() {
        return notifyType;
    }

    /**
     * 通知类型对应的通知单名称
     */
    public String getNotifyTypeValue(int notifyType) {
        // The code comes in as a parameter and is not read from the notifyType field, so callers
        // must pass it, for example getNotifyType(). Codes 11 to 16 each have their own title, and
        // 31 and 32 share the assessment-notice title. Any other value, such as 0 or 20, falls
        // back to the generic "通知".
        switch (notifyType) {
            case 11:
                return "巡查通知单";
            case 12:
                return "巡检通知单";
            case 13:
                return "维修修复提醒通知书";
            case 14:
                return "养护计划通知书";
            case 15:
                return "中标通知书";
            case 16:
                return "养护任务通知书";
            case 31:
            case 32:
                return "考核通知书";
            default:
                return "通知";
        }
    }

    public String getNotifyDate() {
        return notifyDate;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public ContractInfo getContract() {
        return contract;
    }

    public RoadInfo getRoad() {
        return road;
    }

    public String getCheckScores() {
        return checkScores;
    }

    public String getRepairScores() {
        return repairScores;
    }

    public String getPlanScores() {
        return planScores;
    }

    public String getCompositeScores() {
        return compositeScores;
    }
}
