/*
 * Gson mapping for the GetDiscountVipCouponInfo reply. @SerializedName binds the capitalised JSON
 * keys Data and Id; keys with no matching field, such as Success, are ignored.
 */
package com.az.flyelblock.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * GetDiscountVipCouponInfo 的回复（Gson）：{"Success":"true","Data":[{"Id":"..."}]}，Id 是抽奖券的类型。
 */
public class GetDiscountVipCouponInfoBean {

    @SerializedName("Data")
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("Id")
        private String id;

        public String getId() {
            return id;
        }
    }
}
