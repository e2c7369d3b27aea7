/*
 * Serializable record of one patrol inspection: its ids, road, type, contract, inspectors, vehicle
 * numbers, begin and end dates, status, weather and track points. Getters hand back the stored
 * objects and lists rather than copies, so changes made through them alter this record.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;
import java.util.List;

/**
 * 巡查（巡检）信息
 */
public class CheckInfo implements Serializable {
    private String checkId;
    private String checkNO;
    private String isChecking;
    private RoadInfo checkRoad;
    private TypeInfo checkType;
    private ContractInfo contract;
    /**
     * Inspectors as full UserInfo objects; null until set.
     */
    private List<UserInfo> cUserList;
    /**
     * Plain vehicle number strings.
     */
    private List<String> carNOList;
    /**
     * Dates are kept as Strings in whatever form they arrive. checkType, the dates, parkTime and
     * trackList have no setters, so only serialization or reflection fills them.
     */
    private String checkBeginDate;
    private String checkEndDate;
    /**
     * 0 when nothing fills it.
     */
    private int parkTime;
    private StatusCheckInfo status;
    /**
     * Same element type that MapLocationManager.addIntoLocationInfoList takes; may be null.
     */
    private List<LocationInfo> trackList;
    private WeatherInfo weather;

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public String getCheckNO() {
        return checkNO;
    }

    public void setCheckNO(String checkNO) {
        this.checkNO = checkNO;
    }

    public String getIsChecking() {
        return isChecking;
    }

    public void setIsChecking(String isChecking) {
        this.isChecking = isChecking;
    }

    public RoadInfo getCheckRoad() {
        return checkRoad;
    }

    public void setCheckRoad(RoadInfo checkRoad) {
        this.checkRoad = checkRoad;
    }

    public TypeInfo getCheckType() {
        return checkType;
    }

    public ContractInfo getContract() {
        return contract;
    }

    public void setContract(ContractInfo contract) {
        this.contract = contract;
    }

    /**
     * getContractInfo/setContractInfo are further names for contract, not a separate contract.
     */
    public ContractInfo getContractInfo() {
        return contract;
    }

    public void setContractInfo(ContractInfo contractInfo) {
        this.contract = contractInfo;
    }

    public List<UserInfo> getcUserList() {
        return cUserList;
    }

    public void setcUserList(List<UserInfo> cUserList) {
        this.cUserList = cUserList;
    }

    public List<String> getCarNOList() {
        return carNOList;
    }

    public void setCarNOList(List<String> carNOList) {
        this.carNOList = carNOList;
    }

    public String getCheckBeginDate() {
        return checkBeginDate;
    }

    public String getCheckEndDate() {
        return checkEndDate;
    }

    public int getParkTime() {
        return parkTime;
    }

    public StatusCheckInfo getStatus() {
        return status;
    }

    public void setStatus(StatusCheckInfo status) {
        this.status = status;
    }

    public List<LocationInfo> getTrackList() {
        return trackList;
    }

    public WeatherInfo getWeather() {
        return weather;
    }

    public void setWeather(WeatherInfo weather) {
        this.weather = weather;
    }
}
