/*
 * Serializable record of one road defect: its ids and parent inspection id, attributes held as
 * TypeInfo, pile and road details, a voice note, the collector, source, date, status,
 * measurements, images, ramp, pile type, x, y and a checked flag. Every value except isChecked is
 * a String or a nested object. Getters return the stored objects and lists themselves. Fields
 * without setters (location, roadVoList, x, y) are filled only by serialization or reflection.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;
import java.util.List;

/**
 * 病害
 */
public class DiseaseInfo implements Serializable {
    private String diseaseId;
    /**
     * A second id, kept apart from diseaseId; nothing here links the two.
     */
    private String disMId;
    /**
     * A plain String id; the inspection object itself is not held here.
     */
    private String checkId;
    private String diseaseNO;
    private TypeInfo diseaseType;
    /**
     * diseaseLocation and location are two independent TypeInfo fields, and only diseaseLocation
     * has a setter.
     */
    private TypeInfo diseaseLocation;
    private TypeInfo location;
    private TypeInfo diseaseDirection;
    private TypeInfo diseasePart;
    private TypeInfo damageLevel;
    private TypeInfo urgency;
    private TypeInfo measuresDic;
    private TypeInfo unitDic;
    /**
     * The pile is held twice, as a PileNOInfo and as the plain pileNO String; setting one leaves
     * the other unchanged.
     */
    private PileNOInfo diseasePileNO;
    private String pileNO;
    /**
     * One road is held in diseaseRoad and a list in roadVoList; nothing keeps that single road
     * inside or outside the list.
     */
    private RoadInfo diseaseRoad;
    private List<RoadInfo> roadVoList;
    private VoiceInfo diseaseVoice;
    /**
     * The collector is a UserInfo here, not a DiseaseCollectorInfo.
     */
    private UserInfo diseaseCollector;
    private String diseaseSource;
    /**
     * The date stays in whatever String form it was given.
     */
    private String diseaseDate;
    /**
     * Status is a String, and its values are not checked here.
     */
    private String diseaseStatus;
    /**
     * Length, width, height and count are Strings, so callers parse them and must handle null or
     * empty text.
     */
    private String diseaseLength;
    private String diseaseWidth;
    private String diseaseHeight;
    private String diseaseCount;
    private String diseaseDes;
    /**
     * Image addresses as Strings; the setter stores the given list itself.
     */
    private List<String> dImageList;
    /**
     * ramp and pileType are plain Strings rather than TypeInfo values.
     */
    private String ramp;
    private String pileType;
    /**
     * x and y are Strings with getters only, and they stay null unless deserialization fills them.
     */
    private String x;
    private String y;
    /**
     * The only boolean field. It is false until setChecked(true) and is serialized along with the
     * rest.
     */
    private boolean isChecked;

    public String getDiseaseId() {
        return diseaseId;
    }

    public void setDiseaseId(String diseaseId) {
        this.diseaseId = diseaseId;
    }

    public String getDisMId() {
        return disMId;
    }

    public void setDisMId(String disMId) {
        this.disMId = disMId;
    }

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public String getDiseaseNO() {
        return diseaseNO;
    }

    public void setDiseaseNO(String diseaseNO) {
        this.diseaseNO = diseaseNO;
    }

    public TypeInfo getDiseaseType() {
        return diseaseType;
    }

    public void setDiseaseType(TypeInfo diseaseType) {
        this.diseaseType = diseaseType;
    }

    public TypeInfo getDiseaseLocation() {
        return diseaseLocation;
    }

    public void setDiseaseLocation(TypeInfo diseaseLocation) {
        this.diseaseLocation = diseaseLocation;
    }

    public TypeInfo getLocation() {
        return location;
    }

    public TypeInfo getDiseaseDirection() {
        return diseaseDirection;
    }

    public void setDiseaseDirection(TypeInfo diseaseDirection) {
        this.diseaseDirection = diseaseDirection;
    }

    public TypeInfo getDiseasePart() {
        return diseasePart;
    }

    public void setDiseasePart(TypeInfo diseasePart) {
        this.diseasePart = diseasePart;
    }

    public TypeInfo getDamageLevel() {
        return damageLevel;
    }

    public void setDamageLevel(TypeInfo damageLevel) {
        this.damageLevel = damageLevel;
    }

    public TypeInfo getUrgency() {
        return urgency;
    }

    public void setUrgency(TypeInfo urgency) {
        this.urgency = urgency;
    }

    public TypeInfo getMeasuresDic() {
        return measuresDic;
    }

    public void setMeasuresDic(TypeInfo measuresDic) {
        this.measuresDic = measuresDic;
    }

    public TypeInfo getUnitDic() {
        return unitDic;
    }

    public void setUnitDic(TypeInfo unitDic) {
        this.unitDic = unitDic;
    }

    public PileNOInfo getDiseasePileNO() {
        return diseasePileNO;
    }

    public void setDiseasePileNO(PileNOInfo diseasePileNO) {
        this.diseasePileNO = diseasePileNO;
    }

    public String getPileNO() {
        return pileNO;
    }

    public void setPileNO(String pileNO) {
        this.pileNO = pileNO;
    }

    public RoadInfo getDiseaseRoad() {
        return diseaseRoad;
    }

    public void setDiseaseRoad(RoadInfo diseaseRoad) {
        this.diseaseRoad = diseaseRoad;
    }

    public List<RoadInfo> getRoadVoList() {
        return roadVoList;
    }

    public VoiceInfo getDiseaseVoice() {
        return diseaseVoice;
    }

    public void setDiseaseVoice(VoiceInfo diseaseVoice) {
        this.diseaseVoice = diseaseVoice;
    }

    public UserInfo getDiseaseCollector() {
        return diseaseCollector;
    }

    public void setDiseaseCollector(UserInfo diseaseCollector) {
        this.diseaseCollector = diseaseCollector;
    }

    public String getDiseaseSource() {
        return diseaseSource;
    }

    public void setDiseaseSource(String diseaseSource) {
        this.diseaseSource = diseaseSource;
    }

    public String getDiseaseDate() {
        return diseaseDate;
    }

    public void setDiseaseDate(String diseaseDate) {
        this.diseaseDate = diseaseDate;
    }

    public String getDiseaseStatus() {
        return diseaseStatus;
    }

    public void setDiseaseStatus(String diseaseStatus) {
        this.diseaseStatus = diseaseStatus;
    }

    public String getDiseaseLength() {
        return diseaseLength;
    }

    public void setDiseaseLength(String diseaseLength) {
        this.diseaseLength = diseaseLength;
    }

    public String getDiseaseWidth() {
        return diseaseWidth;
    }

    public void setDiseaseWidth(String diseaseWidth) {
        this.diseaseWidth = diseaseWidth;
    }

    public String getDiseaseHeight() {
        return diseaseHeight;
    }

    public void setDiseaseHeight(String diseaseHeight) {
        this.diseaseHeight = diseaseHeight;
    }

    public String getDiseaseCount() {
        return diseaseCount;
    }

    public void setDiseaseCount(String diseaseCount) {
        this.diseaseCount = diseaseCount;
    }

    public String getDiseaseDes() {
        return diseaseDes;
    }

    public void setDiseaseDes(String diseaseDes) {
        this.diseaseDes = diseaseDes;
    }

    public List<String> getdImageList() {
        return dImageList;
    }

    public void setdImageList(List<String> dImageList) {
        this.dImageList = dImageList;
    }

    public String getRamp() {
        return ramp;
    }

    public void setRamp(String ramp) {
        this.ramp = ramp;
    }

    public String getPileType() {
        return pileType;
    }

    public void setPileType(String pileType) {
        this.pileType = pileType;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }
}
