/*
 * Holds one record of seven String fields, id, userid, upordown, creditscore, credittype,
 * createtime and reporttime, each with a plain getter and setter. Nothing is parsed or validated,
 * so creditscore stays text, and a caller adding scores must convert it and handle null first.
 */
package com.az.flyelblock.bean;

public class IntegralBean  {

    private String id;
    private String upordown;
    private String userid;
    /**
     * A String rather than a number: "5" + "3" joins to "53", so totals need parsing before any
     * arithmetic.
     */
    private String creditscore;
    private String createtime;
    private String credittype;
    private String reporttime;

    public String getUpordown() {
        return upordown;
    }

    public void setUpordown(String upordown) {
        this.upordown = upordown;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCreditscore() {
        return creditscore;
    }

    public void setCreditscore(String creditscore) {
        this.creditscore = creditscore;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCredittype() {
        return credittype;
    }

    public void setCredittype(String credittype) {
        this.credittype = credittype;
    }

    public String getReporttime() {
        return reporttime;
    }

    public void setReporttime(String reporttime) {
        this.reporttime = reporttime;
    }
}
