/*
 * Holds the details of one video device as a serializable bean: the user name and password used to
 * connect to it, its device numbers and name, and the QR code ids and name tied to it. Each field
 * has a plain getter and setter with no checks, so the ints stay 0 and the strings stay null until
 * they are set.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

public class VideoInfo implements Serializable{
    /**
     * The value is fixed so that serialized instances stay readable after compatible changes to
     * the class; changing it makes data serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -4168452688258396035L;
    private int id;//视频设备的ID
    private String username;//视频设备的连接用户名
    /**
     * The password is an ordinary, non-transient field, so it is written out with the rest of the
     * object when the object is serialized.
     */
    private String password;//视频设备的连接密码
    private int nodeid;//设备编号
    private int qrcodeid;//二维码的ID
    private String nodename;//设备名称
    private String equipno;//设备编号
    private int videoQrId;//视频设备对应的二维码的ID
    private String videoQrName;//视频设备对应的二维码名称

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getNodeid() {
        return nodeid;
    }

    public void setNodeid(int nodeid) {
        this.nodeid = nodeid;
    }

    public int getQrcodeid() {
        return qrcodeid;
    }

    public void setQrcodeid(int qrcodeid) {
        this.qrcodeid = qrcodeid;
    }

    public String getNodename() {
        return nodename;
    }

    public void setNodename(String nodename) {
        this.nodename = nodename;
    }

    public String getEquipno() {
        return equipno;
    }

    public void setEquipno(String equipno) {
        this.equipno = equipno;
    }

    public int getVideoQrId() {
        return videoQrId;
    }

    public void setVideoQrId(int videoQrId) {
        this.videoQrId = videoQrId;
    }

    public String getVideoQrName() {
        return videoQrName;
    }

    public void setVideoQrName(String videoQrName) {
        this.videoQrName = videoQrName;
    }
}
