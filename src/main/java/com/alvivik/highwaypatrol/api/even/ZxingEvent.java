/*
 * Reports a scan result in one of three forms, chosen by constructor: a UserInfo, a car number
 * string or a list of VideoInfo. The two fields not set stay null, so receivers must read the
 * getter that matches type.
 */
package com.alvivik.highwaypatrol.api.even;

import com.alvivik.highwaypatrol.model.UserInfo;
import com.alvivik.highwaypatrol.model.VideoInfo;

import java.util.List;

/**
 * 扫码结果：人员、车牌或视频设备，type 为扫码时传入的类型
 */
public class ZxingEvent {
    private String type;
    private UserInfo userInfo;
    private String carNo;
    private List<VideoInfo> videoInfos;

    /**
     * A bare null second argument does not compile, because all three overloads accept it; a cast
     * such as (String) null picks one.
     */
    public ZxingEvent(String type, UserInfo userInfo) {
        this.type = type;
        this.userInfo = userInfo;
    }

    public ZxingEvent(String type, String carNo) {
        this.type = type;
        this.carNo = carNo;
    }

    public ZxingEvent(String type, List<VideoInfo> videoInfos) {
        this.type = type;
        this.videoInfos = videoInfos;
    }

    public String getType() {
        return type;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getCarNo() {
        return carNo;
    }

    public List<VideoInfo> getVideoInfos() {
        return videoInfos;
    }
}
