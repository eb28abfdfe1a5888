/*
 * Carries a list of card entries under data, with every DataBean field held as a String behind a
 * getter and setter. DataBean's toString prints all seven fields.
 */
package com.az.flyelblock.bean;

import java.util.List;

/**
 * 骑行卡实体类
 */

public class RidingCard {


    /**
     * Null until setData runs, so callers must handle a missing list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String vipType;
        /**
         * Validity and money are strings here, unlike the int fields in LookUpAllVipList, so
         * callers parse them before doing arithmetic.
         */
        private String vipValidity;
        private String vipCardMoney;
        private String cardPicture;
        private String detailPicture;
        /**
         * signVip exists only in this bean and is not interpreted anywhere in this class.
         */
        private String signVip;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getVipType() {
            return vipType;
        }

        public void setVipType(String vipType) {
            this.vipType = vipType;
        }

        public String getVipValidity() {
            return vipValidity;
        }

        public void setVipValidity(String vipValidity) {
            this.vipValidity = vipValidity;
        }

        public String getVipCardMoney() {
            return vipCardMoney;
        }

        public void setVipCardMoney(String vipCardMoney) {
            this.vipCardMoney = vipCardMoney;
        }

        public String getCardPicture() {
            return cardPicture;
        }

        public void setCardPicture(String cardPicture) {
            this.cardPicture = cardPicture;
        }

        public String getDetailPicture() {
            return detailPicture;
        }

        public void setDetailPicture(String detailPicture) {
            this.detailPicture = detailPicture;
        }

        public String getSignVip() {
            return signVip;
        }

        public void setSignVip(String signVip) {
            this.signVip = signVip;
        }

        @Override
        public String toString() {
            // Each value is wrapped in single quotes and a null field prints as 'null', so id 3
            // with nothing else set gives DataBean{id='3', vipType='null', ...}.
            return "DataBean{" +
                    "id='" + id + '\'' +
                    ", vipType='" + vipType + '\'' +
                    ", vipValidity='" + vipValidity + '\'' +
                    ", vipCardMoney='" + vipCardMoney + '\'' +
                    ", cardPicture='" + cardPicture + '\'' +
                    ", detailPicture='" + detailPicture + '\'' +
                    ", signVip='" + signVip + '\'' +
                    '}';
        }
    }
}
