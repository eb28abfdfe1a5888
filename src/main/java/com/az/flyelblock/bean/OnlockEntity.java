/*
 * Models a reply made of a success flag, a code, a message and a list of DataBean entries, each
 * entry carrying one piece of equipment's numbers, names, bike details, location, creation and
 * modification values, int flags and Bluetooth values. The outer class and the static nested
 * DataBean are plain holders: every accessor only reads or writes its own field, and neither class
 * fills in anything itself. A caller reading the reply must check isSuccess and a null getData on
 * its own, since the class sets no defaults beyond false, 0 and null.
 */
package com.az.flyelblock.bean;

import java.util.List;

public class OnlockEntity {

    /**
     * Defaults to false, so an object whose flag was never set reads as a failure through
     * isSuccess.
     */
    private boolean Success;
    private String Code;
    private String Message;
    /**
     * Holds the list reference passed to setData. getData returns that same list, so changes made
     * through either side show in the object, and the list is null until set.
     */
    private List<DataBean> Data;

    public boolean isSuccess() {
        return Success;
    }

    /**
     * The parameter shadows the field of the same capitalized name, so the this. prefix is what
     * makes the assignment reach the field.
     */
    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * Static, so entries can be built without an enclosing OnlockEntity instance, for example when
     * a list of entries is filled on its own before setData.
     */
    public static class DataBean {

        private String id;
        private String EquipmentNo;
        private String EquipmentName;
        private String BikeBrand;
        private String BikeModel;
        private String BikeColor;
        /**
         * BikePrices, BikePurchaseDate, QrCode, the Modify fields and the Bluetooth fields are
         * typed Object and accept any value. Callers must test the runtime type with instanceof
         * before casting, or a ClassCastException follows.
         */
        private Object BikePrices;
        private Object BikePurchaseDate;
        private String BikeSupplier;
        private String BikeContacts;
        private String BikeContactPhone;
        private String BikeProvince;
        private String BikeCity;
        private String BikeCounty;
        private String BikeAddress;
        /**
         * BikeFlag is an int with default 0, so an entry where it was never set cannot be told
         * apart from one set to 0.
         */
        private int BikeFlag;
        private Object QrCode;
        /**
         * CreateDate is a String while ModifyDate is an Object, so the two dates are read
         * differently: one directly as text, the other only after a type check.
         */
        private String CreateDate;
        private String CreateUserId;
        private String CreateUserName;
        private Object ModifyDate;
        private Object ModifyUserId;
        private Object ModifyUserName;
        private String Remark;
        /**
         * QrCodeNum is a String while QrCode is an Object. The two are separate fields, and
         * setting one leaves the other unchanged.
         */
        private String QrCodeNum;
        /**
         * LastRidingTime is a String that the class neither parses nor compares, so ordering
         * entries by it depends on its text format.
         */
        private String LastRidingTime;
        private int IsQingDao;
        /**
         * IsQingDao, IsOnlock, IsBespeak and IsNoElec are ints, not booleans, so any int value is
         * kept as given, and each reads 0 until set.
         */
        private int IsOnlock;
        private int IsBespeak;
        private int IsNoElec;
        /**
         * This field and id are the only ones in DataBean that start lower-case. Its accessors are
         * still getIsBluetoothLock and setIsBluetoothLock, matching the pattern of the capitalized
         * fields.
         */
        private Object isBluetoothLock;
        /**
         * BluetoothUUID, BluetoothMAC and BluetoothKEY are Objects stored as given, with no format
         * check on setting.
         */
        private Object BluetoothUUID;
        private Object BluetoothMAC;
        private Object BluetoothKEY;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getEquipmentNo() {
            return EquipmentNo;
        }

        public void setEquipmentNo(String EquipmentNo) {
            this.EquipmentNo = EquipmentNo;
        }

        public String getEquipmentName() {
            return EquipmentName;
        }

        public void setEquipmentName(String EquipmentName) {
            this.EquipmentName = EquipmentName;
        }

        public String getBikeBrand() {
            return BikeBrand;
        }

        public void setBikeBrand(String BikeBrand) {
            this.BikeBrand = BikeBrand;
        }

        public String getBikeModel() {
            return BikeModel;
        }

        public void setBikeModel(String BikeModel) {
            this.BikeModel = BikeModel;
        }

        public String getBikeColor() {
            return BikeColor;
        }

        public void setBikeColor(String BikeColor) {
            this.BikeColor = BikeColor;
        }

        public Object getBikePrices() {
            return BikePrices;
        }

        public void setBikePrices(Object BikePrices) {
            this.BikePrices = BikePrices;
        }

        public Object getBikePurchaseDate() {
            return BikePurchaseDate;
        }

        public void setBikePurchaseDate(Object BikePurchaseDate) {
            this.BikePurchaseDate = BikePurchaseDate;
        }

        public String getBikeSupplier() {
            return BikeSupplier;
        }

        public void setBikeSupplier(String BikeSupplier) {
            this.BikeSupplier = BikeSupplier;
        }

        public String getBikeContacts() {
            return BikeContacts;
        }

        public void setBikeContacts(String BikeContacts) {
            this.BikeContacts = BikeContacts;
        }

        public String getBikeContactPhone() {
            return BikeContactPhone;
        }

        public void setBikeContactPhone(String BikeContactPhone) {
            this.BikeContactPhone = BikeContactPhone;
        }

        public String getBikeProvince() {
            return BikeProvince;
        }

        public void setBikeProvince(String BikeProvince) {
            this.BikeProvince = BikeProvince;
        }

        public String getBikeCity() {
            return BikeCity;
        }

        public void setBikeCity(String BikeCity) {
            this.BikeCity = BikeCity;
        }

        public String getBikeCounty() {
            return BikeCounty;
        }

        public void setBikeCounty(String BikeCounty) {
            this.BikeCounty = BikeCounty;
        }

        public String getBikeAddress() {
            return BikeAddress;
        }

        public void setBikeAddress(String BikeAddress) {
            this.BikeAddress = BikeAddress;
        }

        public int getBikeFlag() {
            return BikeFlag;
        }

        public void setBikeFlag(int BikeFlag) {
            this.BikeFlag = BikeFlag;
        }

        public Object getQrCode() {
            return QrCode;
        }

        public void setQrCode(Object QrCode) {
            this.QrCode = QrCode;
        }

        public String getCreateDate() {
            return CreateDate;
        }

        public void setCreateDate(String CreateDate) {
            this.CreateDate = CreateDate;
        }

        public String getCreateUserId() {
            return CreateUserId;
        }

        public void setCreateUserId(String CreateUserId) {
            this.CreateUserId = CreateUserId;
        }

        public String getCreateUserName() {
            return CreateUserName;
        }

        public void setCreateUserName(String CreateUserName) {
            this.CreateUserName = CreateUserName;
        }

        public Object getModifyDate() {
            return ModifyDate;
        }

        public void setModifyDate(Object ModifyDate) {
            this.ModifyDate = ModifyDate;
        }

        public Object getModifyUserId() {
            return ModifyUserId;
        }

        public void setModifyUserId(Object ModifyUserId) {
            this.ModifyUserId = ModifyUserId;
        }

        public Object getModifyUserName() {
            return ModifyUserName;
        }

        public void setModifyUserName(Object ModifyUserName) {
            this.ModifyUserName = ModifyUserName;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }

        public String getQrCodeNum() {
            return QrCodeNum;
        }

        public void setQrCodeNum(String QrCodeNum) {
            this.QrCodeNum = QrCodeNum;
        }

        public String getLastRidingTime() {
            return LastRidingTime;
        }

        public void setLastRidingTime(String LastRidingTime) {
            this.LastRidingTime = LastRidingTime;
        }

        public int getIsQingDao() {
            return IsQingDao;
        }

        public void setIsQingDao(int IsQingDao) {
            this.IsQingDao = IsQingDao;
        }

        public int getIsOnlock() {
            return IsOnlock;
        }

        public void setIsOnlock(int IsOnlock) {
            this.IsOnlock = IsOnlock;
        }

        public int getIsBespeak() {
            return IsBespeak;
        }

        public void setIsBespeak(int IsBespeak) {
            this.IsBespeak = IsBespeak;
        }

        public int getIsNoElec() {
            return IsNoElec;
        }

        public void setIsNoElec(int IsNoElec) {
            this.IsNoElec = IsNoElec;
        }

        public Object getIsBluetoothLock() {
            return isBluetoothLock;
        }

        /**
         * Takes an Object, so a Boolean, a number or a String all compile here, and
         * getIsBluetoothLock returns the value unchanged.
         */
        public void setIsBluetoothLock(Object isBluetoothLock) {
            this.isBluetoothLock = isBluetoothLock;
        }

        public Object getBluetoothUUID() {
            return BluetoothUUID;
        }

        public void setBluetoothUUID(Object BluetoothUUID) {
            this.BluetoothUUID = BluetoothUUID;
        }

        public Object getBluetoothMAC() {
            return BluetoothMAC;
        }

        public void setBluetoothMAC(Object BluetoothMAC) {
            this.BluetoothMAC = BluetoothMAC;
        }

        public Object getBluetoothKEY() {
            return BluetoothKEY;
        }

        public void setBluetoothKEY(Object BluetoothKEY) {
            this.BluetoothKEY = BluetoothKEY;
        }
    }
}
