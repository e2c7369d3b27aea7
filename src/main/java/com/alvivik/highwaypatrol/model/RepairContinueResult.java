/*
 * Reports whether a repair can continue, together with that repair's details.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

public class RepairContinueResult implements Serializable {
    /**
     * Held as text rather than a boolean, so callers compare the string and must allow for null.
     */
    private String isRepairing;//是否能够继续维修

    private RepairInfo repair;

    public String getIsRepairing() {
        return isRepairing;
    }

    public void setIsRepairing(String isRepairing) {
        this.isRepairing = isRepairing;
    }

    public RepairInfo getRepair() {
        return repair;
    }

    public void setRepair(RepairInfo repair) {
        this.repair = repair;
    }
}
