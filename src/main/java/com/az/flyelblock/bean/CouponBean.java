/*
 * Mutable holder for one coupon row. All its string fields are filled through setters.
 */
package com.az.flyelblock.bean;

/**
 * 优惠券 / 礼品券一行
 */
public class CouponBean {

    /** 礼品券里放券名 */
    private String id;
    /** 金额 */
    private String account;
    /** 到期时间 */
    private String endtime;
    /** 礼品券里放详情页地址 */
    private String rownum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The amount is kept as text. CouponAdapter shows it unchanged and substitutes "0" when it is
     * empty.
     */
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getRownum() {
        return rownum;
    }

    public void setRownum(String rownum) {
        this.rownum = rownum;
    }
}
