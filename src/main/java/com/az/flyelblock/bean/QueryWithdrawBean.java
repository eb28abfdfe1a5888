/*
 * Mutable holder for one withdrawal record: order number, bank card number, bank name, amount and
 * time. All values are stored as strings, each with a getter and a setter.
 */
package com.az.flyelblock.bean;

/**
 * 提现记录一行
 */
public class QueryWithdrawBean {

    /** 订单号 */
    private String seqno;
    /** 银行卡号 */
    private String bankcardnumber;
    /** 银行名称 */
    private String bankname;
    /** 提现金额 */
    private String cashmoney;
    /** 提现时间 */
    private String cashdatetime;

    public String getSeqno() {
        return seqno;
    }

    public void setSeqno(String seqno) {
        this.seqno = seqno;
    }

    public String getBankcardnumber() {
        return bankcardnumber;
    }

    public void setBankcardnumber(String bankcardnumber) {
        this.bankcardnumber = bankcardnumber;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    /**
     * The amount stays text, so totals or comparisons need parsing first; as strings, "10" sorts
     * before "9".
     */
    public String getCashmoney() {
        return cashmoney;
    }

    public void setCashmoney(String cashmoney) {
        this.cashmoney = cashmoney;
    }

    public String getCashdatetime() {
        return cashdatetime;
    }

    public void setCashdatetime(String cashdatetime) {
        this.cashdatetime = cashdatetime;
    }
}
