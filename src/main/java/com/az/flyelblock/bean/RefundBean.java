package com.az.flyelblock.bean;

public class RefundBean {
    /**
     * Spelled RefundReson like the key of the server's refund reasons; the accessors follow it.
     */
    private String  RefundReson;

    public String getRefundReson() {
        return RefundReson;
    }

    public void setRefundReson(String RefundReson) {
        this.RefundReson = RefundReson;
    }
}
