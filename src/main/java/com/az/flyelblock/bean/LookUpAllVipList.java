/*
 * Holds a list of VIP card records under data. Each DataBean pairs a private field with a plain
 * getter and setter and carries no checks or logic.
 */
package com.az.flyelblock.bean;

import java.util.List;

public class LookUpAllVipList {

    /**
     * Stays null until setData is called; getData returns whatever was stored and has no
     * empty-list default.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so instances can be created without an outer LookUpAllVipList.
     */
    public static class DataBean {
        private String id;
        private String vipType;
        /**
         * Validity and price are int here, whereas RidingCard keeps the same names as String. A
         * fractional amount can't be held, and values need converting when moving between the two
         * classes.
         */
        private int vipValidity;
        private int vipCardMoney;
        private String entryPerson;
        /**
         * Both flags are stored as raw strings; nothing in this class interprets them.
         */
        private String isEnableFlag;
        private String isValidity;
        /**
         * Kept as text; no date parsing happens here.
         */
        private String createTime;
        private String cardPicture;

        /**
         * The picture fields are plain strings with no format check.
         */
        private String detailPicture;
        private String explainPicture;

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

        public int getVipValidity() {
            return vipValidity;
        }

        public void setVipValidity(int vipValidity) {
            this.vipValidity = vipValidity;
        }

        public int getVipCardMoney() {
            return vipCardMoney;
        }

        public void setVipCardMoney(int vipCardMoney) {
            this.vipCardMoney = vipCardMoney;
        }

        public String getEntryPerson() {
            return entryPerson;
        }

        public void setEntryPerson(String entryPerson) {
            this.entryPerson = entryPerson;
        }

        public String getIsEnableFlag() {
            return isEnableFlag;
        }

        public void setIsEnableFlag(String isEnableFlag) {
            this.isEnableFlag = isEnableFlag;
        }

        public String getIsValidity() {
            return isValidity;
        }

        public void setIsValidity(String isValidity) {
            this.isValidity = isValidity;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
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

        public String getExplainPicture() {
            return explainPicture;
        }

        public void setExplainPicture(String explainPicture) {
            this.explainPicture = explainPicture;
        }
    }
}
