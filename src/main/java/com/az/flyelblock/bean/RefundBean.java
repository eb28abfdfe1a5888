package com.az.flyelblock.bean;

public class RefundBean {
    /**
     * Spelled RefundReson, and the accessors follow that spelling, so rename all three together.
     */
    private String  RefundReson;

    public String getRefundReson() {
        return RefundReson;
    }

    public void setRefundReson(String RefundReson) {
        this.RefundReson = RefundReson;
    }
}
