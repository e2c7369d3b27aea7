/*
 * Holds one road-defect record as a plain mutable data object: identifiers, dictionary-style
 * classifications, road and stake positions, measurements, media, and check and collector details.
 * Every getter and setter reads or writes one field with no checks or conversions. No field is
 * derived from another, so a caller reads exactly what was last stored. Unset references stay
 * null, the int id stays 0 and the checked flag stays false. Because the class is Serializable,
 * Java serialization also writes every non-null referenced object, and those objects' types must
 * be serializable as well.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;
import java.util.List;

/**
 * Several facts are stored in more than one form with nothing linking them: a single stake and a
 * stake list, a VoiceInfo and separate voice strings, two status strings, and a string id beside
 * an int id. Whoever updates one form must update the other.
 */
public class OldDiseaseInfo implements Serializable {
    /**
     * Free-form tag string set by the four-argument constructor; nothing here limits its values.
     */
    private String type;

    /**
     * String identifier, kept apart from the int id and from diseaseNO; no setter touches more
     * than one of them.
     */
    private String diseaseId;

    private String iconUrl;

    private String diseaseNO;

    private String problemStatus;

    /**
     * Held as text although it names a count, so arithmetic needs a parse that handles null and
     * non-numeric strings.
     */
    private String nearbyDiseaseCount;

    private TypeInfo diseaseType;
    /**
     * Plain string kept beside the stake objects; setting it does not change diseasePileNO or the
     * stake list.
     */
    private String pileType;

    private TypeInfo diseasePart;

    private RoadInfo diseaseRoad;

    private TypeInfo diseaseLocation;

    private TypeInfo diseaseDirection;

    private String diseaseSource;

    /**
     * Length, width, height and count are stored as strings with no unit or number format
     * enforced, so callers parse them and must handle null or empty text.
     */
    private String diseaseLength;

    private String diseaseWidth;

    private String diseaseHeight;

    private String diseaseCount;

    /**
     * Stored as a TypeInfo entry rather than a fixed set of values, so comparisons go through that
     * object's contents.
     */
    private TypeInfo damageLevel;//轻中重

    private TypeInfo urgency;//紧急程度

    private TypeInfo measuresDic;

    private TypeInfo unitDic;//处治单位

    /**
     * A single stake object, separate from diseasePileNOList and from the pileNOName text; each is
     * set on its own.
     */
    private PileNOInfo diseasePileNO;

    /**
     * The setter keeps the caller's list reference, so later edits to that list show through
     * getdImageList.
     */
    private List<String> dImageList;

    private String diseaseDes;

    /**
     * Defaults to false; exposed through isChecked() and setChecked().
     */
    private boolean isChecked;

    private String ramp;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getDiseaseDes() {
        return diseaseDes;
    }

    public void setDiseaseDes(String diseaseDes) {
        this.diseaseDes = diseaseDes;
    }

    //病害所在列表
    private List<PileNOInfo> diseasePileNOList;

    private DiseaseCheckInfo diseaseCheck;

    private DiseaseCollectorInfo diseaseCollector;
    //病害音频
    private VoiceInfo diseaseVoice;

    /**
     * Primitive, so an object that never had it set reads 0, not null.
     */
    private int id;

    private String diseaseDate; //病害上报时间

    private String pileNOName;// 起止桩号

    /**
     * These two strings sit beside diseaseVoice; writing one form does not fill the other.
     */
    private String voiceTime;// 音频时间

    private String voiceURL;// 音频路径

    /**
     * Independent of problemStatus; nothing here keeps the two in step.
     */
    private String  diseaseStatus;// 病害状态

    public DiseaseCollectorInfo getDiseaseCollector() {
        return diseaseCollector;
    }

    public void setDiseaseCollector(DiseaseCollectorInfo diseaseCollector) {
        this.diseaseCollector = diseaseCollector;
    }

    public DiseaseCheckInfo getDiseaseCheck() {
        return diseaseCheck;
    }

    public void setDiseaseCheck(DiseaseCheckInfo diseaseCheck) {
        this.diseaseCheck = diseaseCheck;
    }

    public VoiceInfo getDiseaseVoice() {
        return diseaseVoice;
    }

    public void setDiseaseVoice(VoiceInfo diseaseVoice) {
        this.diseaseVoice = diseaseVoice;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDiseaseDate() {
        return diseaseDate;
    }

    public void setDiseaseDate(String diseaseDate) {
        this.diseaseDate = diseaseDate;
    }

    public String getPileNOName() {
        return pileNOName;
    }

    public void setPileNOName(String pileNOName) {
        this.pileNOName = pileNOName;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(String voiceTime) {
        this.voiceTime = voiceTime;
    }

    public String getVoiceURL() {
        return voiceURL;
    }

    public void setVoiceURL(String voiceURL) {
        this.voiceURL = voiceURL;
    }

    /**
     * Sets only type, diseaseNO, problemStatus and the stake list; every other field keeps its
     * default. The list is stored by reference, not copied.
     */
    public OldDiseaseInfo(String type, String diseaseNO, String problemStatus, List<PileNOInfo> diseasePileNOList) {
        this.type = type;
        this.diseaseNO = diseaseNO;
        this.problemStatus = problemStatus;
        this.diseasePileNOList = diseasePileNOList;
    }

    /**
     * Leaves every field at its default (null, 0 or false), for code that fills the object through
     * setters.
     */
    public OldDiseaseInfo() {
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDiseaseId() {
        return diseaseId;
    }

    public void setDiseaseId(String diseaseId) {
        this.diseaseId = diseaseId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDiseaseNO() {
        return diseaseNO;
    }

    public void setDiseaseNO(String diseaseNO) {
        this.diseaseNO = diseaseNO;
    }

    public String getProblemStatus() {
        return problemStatus;
    }

    public void setProblemStatus(String problemStatus) {
        this.problemStatus = problemStatus;
    }

    public TypeInfo getDiseaseType() {
        return diseaseType;
    }

    public void setDiseaseType(TypeInfo diseaseType) {
        this.diseaseType = diseaseType;
    }

    public RoadInfo getDiseaseRoad() {
        return diseaseRoad;
    }

    public void setDiseaseRoad(RoadInfo diseaseRoad) {
        this.diseaseRoad = diseaseRoad;
    }

    public TypeInfo getDiseaseLocation() {
        return diseaseLocation;
    }

    public void setDiseaseLocation(TypeInfo diseaseLocation) {
        this.diseaseLocation = diseaseLocation;
    }

    public TypeInfo getDiseaseDirection() {
        return diseaseDirection;
    }

    public void setDiseaseDirection(TypeInfo diseaseDirection) {
        this.diseaseDirection = diseaseDirection;
    }

    public String getDiseaseSource() {
        return diseaseSource;
    }

    public void setDiseaseSource(String diseaseSource) {
        this.diseaseSource = diseaseSource;
    }

    public List<PileNOInfo> getDiseasePileNOList() {
        return diseasePileNOList;
    }

    public void setDiseasePileNOList(List<PileNOInfo> diseasePileNOList) {
        this.diseasePileNOList = diseasePileNOList;
    }

    public TypeInfo getDiseasePart() {
        return diseasePart;
    }

    public void setDiseasePart(TypeInfo diseasePart) {
        this.diseasePart = diseasePart;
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

    /**
     * The accessor pair for dImageList is spelled getdImageList and setdImageList, and code that
     * finds properties by accessor name sees that spelling.
     */
    public List<String> getdImageList() {
        return dImageList;
    }

    public void setdImageList(List<String> dImageList) {
        this.dImageList = dImageList;
    }

    public String getDiseaseStatus() {
        return diseaseStatus;
    }

    public void setDiseaseStatus(String diseaseStatus) {
        this.diseaseStatus = diseaseStatus;
    }

    public String getNearbyDiseaseCount() {
        return nearbyDiseaseCount;
    }

    public void setNearbyDiseaseCount(String nearbyDiseaseCount) {
        this.nearbyDiseaseCount = nearbyDiseaseCount;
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
