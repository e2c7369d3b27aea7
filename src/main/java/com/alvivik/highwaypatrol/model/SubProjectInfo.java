/*
 * Holds one sub-project line of a repair. It covers identifiers and name, measured length, width,
 * height and total as strings, the unit name, a contrast value and a check value, plus flags for
 * whether the line is selected and which dimensions are shown. The boolean flags default to false,
 * so a new instance is unchecked and has all three dimensions hidden until set. The accessors only
 * store and return fields; the total is not computed from the dimensions here.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

/**
 * 子项目实体类
 */

public class SubProjectInfo implements Serializable {
    /**
     * subId and rSubProjectId are two separate ids; nothing here links them.
     */
    private String subId;
	private String rSubProjectId;
    private String rSubProjectName;
    private String rLength;
    private String rWidth;
    private String rHeight;
    private String rTotal;

    private String rUnitName;
    private String repairContrastValue;

    /**
     * According to its note this is an integer or a value with one decimal place, but it is stored
     * as text, so that format is not enforced here.
     */
    private String checkValue;                //（整型或保留一位小数）
	/**
	 * String flag that, according to its note, marks culvert quantities as integers.
	 */
	private String isCj;                       //区分涵洞工程量为整型
    /**
     * The setters for these flags drop the is prefix (setChecked, setLengthVisible and so on),
     * while the getters keep it.
     */
    private boolean isChecked;
    private boolean isLengthVisible;
    private boolean isWidthVisible;
    private boolean isHeightVisible;

	public String getrSubProjectId() {
		return rSubProjectId;
	}

	public void setrSubProjectId(String rSubProjectId) {
		this.rSubProjectId = rSubProjectId;
	}

	public String getrSubProjectName() {
		return rSubProjectName;
	}

	public void setrSubProjectName(String rSubProjectName) {
		this.rSubProjectName = rSubProjectName;
	}

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isLengthVisible() {
        return isLengthVisible;
    }

    public void setLengthVisible(boolean lengthVisible) {
        isLengthVisible = lengthVisible;
    }

    public boolean isWidthVisible() {
        return isWidthVisible;
    }

    public void setWidthVisible(boolean widthVisible) {
        isWidthVisible = widthVisible;
    }

    public boolean isHeightVisible() {
        return isHeightVisible;
    }

    public void setHeightVisible(boolean heightVisible) {
        isHeightVisible = heightVisible;
    }

    public String getrLength() {
        return rLength;
    }

    public void setrLength(String rLength) {
        this.rLength = rLength;
    }

    public String getrWidth() {
        return rWidth;
    }

    public void setrWidth(String rWidth) {
        this.rWidth = rWidth;
    }

    public String getrHeight() {
        return rHeight;
    }

    public void setrHeight(String rHeight) {
        this.rHeight = rHeight;
    }

    public String getrTotal() {
        return rTotal;
    }

    public void setrTotal(String rTotal) {
        this.rTotal = rTotal;
    }

    public String getrUnitName() {
        return rUnitName;
    }

    public void setrUnitName(String rUnitName) {
        this.rUnitName = rUnitName;
    }

	public String getIsCj() {
		return isCj;
	}

	public void setIsCj(String isCj) {
		this.isCj = isCj;
	}

    public String getCheckValue() {
        return checkValue;
    }

    public void setCheckValue(String checkValue) {
        this.checkValue = checkValue;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public String getRepairContrastValue() {
        return repairContrastValue;
    }

    public void setRepairContrastValue(String repairContrastValue) {
        this.repairContrastValue = repairContrastValue;
    }
}
