/*
 * Describes one monitored vehicle: its type, a user's name and avatar URL, its current location,
 * and lists of carNO strings, video feeds and users in the car. The name, the avatar and the carNO
 * list can be replaced; the location and the other two lists are read-only here.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;
import java.util.List;

/**
 * 监控车辆
 */
public class MonitorCarsInfo implements Serializable {
    private String carType;
    private String headURL;
    private String userName;
    private LocationInfo location;
    /**
     * The list getters return the stored lists themselves, so changes made through a returned list
     * alter this object; each list stays null until it is set.
     */
    private List<String> carNOList;
    private List<VideoInfo> videoShowList;
    private List<UserInfo> userInCarList;

    public String getCarType() {
        return carType;
    }

    public String getHeadURL() {
        return headURL;
    }

    public void setHeadURL(String headURL) {
        this.headURL = headURL;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public LocationInfo getLocation() {
        return location;
    }

    public List<String> getCarNOList() {
        return carNOList;
    }

    public void setCarNOList(List<String> carNOList) {
        this.carNOList = carNOList;
    }

    public List<VideoInfo> getVideoShowList() {
        return videoShowList;
    }

    public List<UserInfo> getUserInCarList() {
        return userInCarList;
    }
}
