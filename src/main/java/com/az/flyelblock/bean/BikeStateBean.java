/*
 * Holds one record of seven String fields, each with a plain getter and setter. No setter checks
 * or converts its argument, so every field is null until set, and values such as ordertime and
 * gpsaddress keep exactly the text passed in.
 */
package com.az.flyelblock.bean;

public class BikeStateBean {

    private String pzname;
    private String deviceno;
    private String seqno;
    private String userid;
    private String ordertime;
    private String gpsaddress;
    /**
     * state is text, not an enum or a number, so any value, including null or an empty string, is
     * accepted as given.
     */
    private String state;

    public String getPzname() {
        return pzname;
    }

    public void setPzname(String pzname) {
        this.pzname = pzname;
    }

    public String getDeviceno() {
        return deviceno;
    }

    public void setDeviceno(String deviceno) {
        this.deviceno = deviceno;
    }

    public String getSeqno() {
        return seqno;
    }

    public void setSeqno(String seqno) {
        this.seqno = seqno;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    public String getGpsaddress() {
        return gpsaddress;
    }

    public void setGpsaddress(String gpsaddress) {
        this.gpsaddress = gpsaddress;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
