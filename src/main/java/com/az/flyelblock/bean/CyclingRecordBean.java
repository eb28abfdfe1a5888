/*
 * Carries one record made only of String fields, with a getter and setter per field and no logic
 * between them. startlong, startlat, endlong, endlat, usedtime, userMoney and rownum all stay
 * text, so a caller parsing them must handle null, empty or non-numeric values itself. Nothing
 * ties the fields together: the class never checks that a start or end pair is complete or that
 * the fields agree with each other.
 */
package com.az.flyelblock.bean;

public class CyclingRecordBean {

    private String startpoint;
    private String seqno;
    private String deviceno;
    private String endpoint;
    private String createdate;
    private String usedtime;
    private String userid;
    /**
     * Each coordinate is a separate String. Setting startlong without startlat leaves the pair
     * half filled, and the class does not notice.
     */
    private String startlong;
    private String startlat;
    private String endlong;
    private String endlat;
    /**
     * rownum is text, so sorting records by it compares characters: "10" sorts before "9" unless
     * the caller parses it first.
     */
    private String rownum;
    private String equipmentName;
    //订单状态
    private String status;

    /**
     * userMoney is a String stored without rounding or parsing, so the caller gets back whatever
     * decimal form was set.
     */
    private String userMoney;

    public String getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public String getRownum() {
        return rownum;
    }

    public void setRownum(String rownum) {
        this.rownum = rownum;
    }

    public String getStartpoint() {
        return startpoint;
    }

    public void setStartpoint(String startpoint) {
        this.startpoint = startpoint;
    }

    public String getSeqno() {
        return seqno;
    }

    public void setSeqno(String seqno) {
        this.seqno = seqno;
    }

    public String getDeviceno() {
        return deviceno;
    }

    public void setDeviceno(String deviceno) {
        this.deviceno = deviceno;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getUsedtime() {
        return usedtime;
    }

    public void setUsedtime(String usedtime) {
        this.usedtime = usedtime;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getStartlong() {
        return startlong;
    }

    public void setStartlong(String startlong) {
        this.startlong = startlong;
    }

    public String getStartlat() {
        return startlat;
    }

    public void setStartlat(String startlat) {
        this.startlat = startlat;
    }

    public String getEndlong() {
        return endlong;
    }

    public void setEndlong(String endlong) {
        this.endlong = endlong;
    }

    public String getEndlat() {
        return endlat;
    }

    public void setEndlat(String endlat) {
        this.endlat = endlat;
    }
}
