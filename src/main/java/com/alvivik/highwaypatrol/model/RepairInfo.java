/*
 * Holds one repair task as a plain serializable bean. It covers timing and progress text, location
 * references (road, pile number, lane, direction, toll gates), image and voice evidence, staff and
 * camera lists, project and sub-project quantities, review history and recheck data. Each getter
 * and setter returns or stores the field reference exactly as given, with no validation or
 * defaults, so any field stays null until it is set. Dates and durations are strings, so parsing
 * and formatting are left to the caller. When an instance is serialized, each non-null referenced
 * object must also be serializable.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;
import java.util.List;

/**
 * 维修任务实体
 */

public class RepairInfo implements Serializable {

	 /**
	  * Task identifier kept as a string; the class never generates or checks it, and it is
	  * separate from repairNO below.
	  */
	 private String repairId;
	 private String repairStartDate;                                         //维修开始时间
	 /**
	  * Start and end stay unparsed text, and no ordering between them is enforced here.
	  */
	 private String repairEndDate;                                              //维修结束时间

	 private String repairStatus;                          //任务进度
	 private TypeInfo repairType;                          //维修类型
	 /**
	  * Lane; two accessor pairs, getRoadway/setRoadway and getRoadWay/setRoadWay, read and write
	  * this same field.
	  */
	 private TypeInfo roadWay;                             //车道
	private PileNOInfo pileNO;                            //桩号
	/**
	 * Road segment given as a pile number interval; repairRoad below is a second RoadInfo, and the
	 * class keeps no link between the two.
	 */
	private RoadInfo road;                                //路段名称（桩号区间）

	 private TypeInfo repairDirection;                         //方向

	 /**
	  * One image string per stage (control area, before, during and after repair), each set
	  * independently of the others.
	  */
	 private String controlImage;               //控制区域图片
	 private String willRepairImage;              //待维修图片
	 private String repairingImage;               //维修中图片
	 private String repairedImage;                 //维修后图片

	 private String repairDesc;               //维修描述
	 private VoiceInfo repairVoice; //维修语音
	 /**
	  * Duration as text; nothing here derives it from the start and end dates.
	  */
	 private String repairTime;                           //维修时长

	 private TypeInfo tollGateEntrance;                      //入口
	 /**
	  * Registration times for the entrance and exit toll gates, each paired with the TypeInfo gate
	  * field just above it.
	  */
	 private String entranceDate;                 //登记开始时间
	 private TypeInfo tollGateExit;                              //出口
	 private String exitDate;                        //登记结束时间

	 /**
	  * The setter stores the list reference itself, so later changes the caller makes to that list
	  * also show through this task.
	  */
	 private List<UserInfo> rUserList;                        //桩号管理员
	 /**
	  * Camera IDs as plain strings; the single deviceId below is a separate field, and this class
	  * does not keep it in the list.
	  */
	 private List<String> rDeviceList;                        //摄像头ID
	 private ProjectInfo rProject;                     //服务项目
	 /**
	  * Sub-projects of the service project; each entry carries its own measured dimensions and
	  * quantities.
	  */
	 private List<SubProjectInfo> rSubProjects;

	 private List<DiseaseInfo> diseaseList;                      //病害巡查任务
	 private ContractInfo contract;

	 /**
	  * Template date-time string, stored verbatim.
	  */
	 private String dateStr; //模板日期时间
	 private List<UserInfo> reviewerList;
	private String repairNO;
	private String reviewType;
	private RoadInfo repairRoad;                                  //路段

	/**
	 * Audit history entries, set separately from reviewType and reviewerList; nothing here keeps
	 * them consistent.
	 */
	private List<HistoryListInfo> historyList; //审核历史
	private ReCheckInfo recheck; //复查
	private String deviceId;//摄像头Id
	/**
	 * Project for on-site construction, held beside rProject with no check that the two differ.
	 */
	private ProjectInfo rSecondProject;	//现场施工项目

	private String pileType;		//路面类型

	private String ramp;					//汇匝道
	private String weather;				//天气
	private String equipmentMaterial;			//机具材料
	private String timeliness;			//时效
	/**
	 * Raw contract id kept alongside the full contract object; setting one does not update the
	 * other.
	 */
	private String contractId;					//合同id


	public String getContractId() {
		return contractId;
	}

	public void setContractId(String contractId) {
		this.contractId = contractId;
	}

	public String getRepairId() {
		return repairId;
	}

	public void setRepairId(String repairId) {
		this.repairId = repairId;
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

	public TypeInfo getRepairType() {
		return repairType;
	}

	public void setRepairType(TypeInfo repairType) {
		this.repairType = repairType;
	}

	/**
	 * Lane accessors under a lower-case w; they share the roadWay field with getRoadWay and
	 * setRoadWay further down.
	 */
	public TypeInfo getRoadway() {
		return roadWay;
	}

	public void setRoadway(TypeInfo roadWay) {
		this.roadWay = roadWay;
	}

	public PileNOInfo getPileNO() {
		return pileNO;
	}

	public void setPileNO(PileNOInfo pileNO) {
		this.pileNO = pileNO;
	}

	public RoadInfo getRoad() {
		return road;
	}

	public void setRoad(RoadInfo road) {
		this.road = road;
	}

	public TypeInfo getRepairDirection() {
		return repairDirection;
	}

	public void setRepairDirection(TypeInfo repairDirection) {
		this.repairDirection = repairDirection;
	}

	public String getControlImage() {
		return controlImage;
	}

	public void setControlImage(String controlImage) {
		this.controlImage = controlImage;
	}

	public String getWillRepairImage() {
		return willRepairImage;
	}

	public void setWillRepairImage(String willRepairImage) {
		this.willRepairImage = willRepairImage;
	}

	public String getRepairingImage() {
		return repairingImage;
	}

	public void setRepairingImage(String repairingImage) {
		this.repairingImage = repairingImage;
	}

	public String getRepairedImage() {
		return repairedImage;
	}

	public void setRepairedImage(String repairedImage) {
		this.repairedImage = repairedImage;
	}

	public String getRepairDesc() {
		return repairDesc;
	}

	public void setRepairDesc(String repairDesc) {
		this.repairDesc = repairDesc;
	}

	public VoiceInfo getRepairVoice() {
		return repairVoice;
	}

	public void setRepairVoice(VoiceInfo repairVoice) {
		this.repairVoice = repairVoice;
	}

	public String getRepairTime() {
		return repairTime;
	}

	public void setRepairTime(String repairTime) {
		this.repairTime = repairTime;
	}

	public TypeInfo getTollGateEntrance() {
		return tollGateEntrance;
	}

	public void setTollGateEntrance(TypeInfo tollGateEntrance) {
		this.tollGateEntrance = tollGateEntrance;
	}

	public String getEntranceDate() {
		return entranceDate;
	}

	public void setEntranceDate(String entranceDate) {
		this.entranceDate = entranceDate;
	}

	public TypeInfo getTollGateExit() {
		return tollGateExit;
	}

	public void setTollGateExit(TypeInfo tollGateExit) {
		this.tollGateExit = tollGateExit;
	}

	public String getExitDate() {
		return exitDate;
	}

	public void setExitDate(String exitDate) {
		this.exitDate = exitDate;
	}

	public List<UserInfo> getrUserList() {
		return rUserList;
	}

	public void setrUserList(List<UserInfo> rUserList) {
		this.rUserList = rUserList;
	}

	public List<String> getrDeviceList() {
		return rDeviceList;
	}

	public void setrDeviceList(List<String> rDeviceList) {
		this.rDeviceList = rDeviceList;
	}

	public ProjectInfo getrProject() {
		return rProject;
	}

	public void setrProject(ProjectInfo rProject) {
		this.rProject = rProject;
	}

	public List<SubProjectInfo> getrSubProjects() {
		return rSubProjects;
	}

	public void setrSubProjects(List<SubProjectInfo> rSubProjects) {
		this.rSubProjects = rSubProjects;
	}

	public List<DiseaseInfo> getDiseaseList() {
		return diseaseList;
	}

	public void setDiseaseList(List<DiseaseInfo> diseaseList) {
		this.diseaseList = diseaseList;
	}

	public ContractInfo getContract() {
		return contract;
	}

	public void setContract(ContractInfo contract) {
		this.contract = contract;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public List<UserInfo> getReviewerList() {
		return reviewerList;
	}

	public void setReviewerList(List<UserInfo> reviewerList) {
		this.reviewerList = reviewerList;
	}

	public String getRepairNO() {
		return repairNO;
	}

	public void setRepairNO(String repairNO) {
		this.repairNO = repairNO;
	}

	public String getReviewType() {
		return reviewType;
	}

	public void setReviewType(String reviewType) {
		this.reviewType = reviewType;
	}

	public RoadInfo getRepairRoad() {
		return repairRoad;
	}

	public void setRepairRoad(RoadInfo repairRoad) {
		this.repairRoad = repairRoad;
	}

	/**
	 * Second accessor pair for roadWay; a value set through either name is returned by both
	 * getters.
	 */
	public TypeInfo getRoadWay() {
		return roadWay;
	}

	public void setRoadWay(TypeInfo roadWay) {
		this.roadWay = roadWay;
	}

	public List<HistoryListInfo> getHistoryList() {
		return historyList;
	}

	public void setHistoryList(List<HistoryListInfo> historyList) {
		this.historyList = historyList;
	}

	public ReCheckInfo getRecheck() {
		return recheck;
	}

	public void setRecheck(ReCheckInfo recheck) {
		this.recheck = recheck;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public ProjectInfo getrSecondProject() {
		return rSecondProject;
	}

	public void setrSecondProject(ProjectInfo rSecondProject) {
		this.rSecondProject = rSecondProject;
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

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getEquipmentMaterial() {
		return equipmentMaterial;
	}

	public void setEquipmentMaterial(String equipmentMaterial) {
		this.equipmentMaterial = equipmentMaterial;
	}

	public String getTimeliness() {
		return timeliness;
	}

	public void setTimeliness(String timeliness) {
		this.timeliness = timeliness;
	}
}
