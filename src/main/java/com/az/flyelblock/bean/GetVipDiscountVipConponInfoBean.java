/*
 * Gson mapping for the GetVipDiscountVipConponInfo reply. It binds the capitalised keys Data, Id,
 * Account, Day, StartTime and EndTime through @SerializedName; Success has no field and is not
 * mapped.
 */
package com.az.flyelblock.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * GetVipDiscountVipConponInfo 的回复（Gson）：
 * {"Success":"true","Data":[{"Id":"...","Account":8,"Day":3,"StartTime":"...","EndTime":"..."}]}
 * Account 是折扣（8 = 8折），Day 是剩余天数。
 */
public class GetVipDiscountVipConponInfoBean {

    @SerializedName("Data")
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("Id")
        private String id;
        /**
         * Account and Day are ints, so Gson needs JSON numbers or numeric strings here; a missing
         * key leaves the field at 0.
         */
        @SerializedName("Account")
        private int account;
        @SerializedName("Day")
        private int day;
        @SerializedName("StartTime")
        private String startTime;
        @SerializedName("EndTime")
        private String endTime;

        public String getId() {
            return id;
        }

        public int getAccount() {
            return account;
        }

        public int getDay() {
            return day;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
