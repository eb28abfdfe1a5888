/*
 * Mutable holder for one top-up or deposit payment record: order number, payment time, method,
 * amount and status. All values are stored as strings and set field by field through setters.
 */
package com.az.flyelblock.bean;

/**
 * 充值 / 押金记录一行
 */
public class ExpenseRecordBean {

    /** 订单号 */
    private String seqno;
    /** 支付时间 */
    private String paydate;
    /** 支付方式 */
    private String paytype;
    /** 金额 */
    private String payamount;
    /** 支付状态 */
    private String paystatus;

    public String getSeqno() {
        return seqno;
    }

    public void setSeqno(String seqno) {
        this.seqno = seqno;
    }

    public String getPaydate() {
        return paydate;
    }

    public void setPaydate(String paydate) {
        this.paydate = paydate;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    /**
     * The amount stays a string, so any arithmetic needs the caller to parse it first.
     */
    public String getPayamount() {
        return payamount;
    }

    public void setPayamount(String payamount) {
        this.payamount = payamount;
    }

    public void setPaystatus(String paystatus) {
        this.paystatus = paystatus;
    }
}
