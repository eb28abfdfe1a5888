/*
 * Immutable search result row. Its values are set once in the constructor and read through
 * getters: a place name, an address line and coordinates.
 */
package com.az.flyelblock.bean;

/**
 * 地址搜索结果一行
 */
public class AddressBean {

    /** 地点名称 */
    private String title;
    /** 地址描述 */
    private String text;
    /**
     * The constructor takes latitude before longitude. Swapping the two arguments would silently
     * move the point, because both are plain doubles.
     */
    private double latitude;
    private double longitude;

    public AddressBean(String title, String text, double latitude, double longitude) {
        this.title = title;
        this.text = text;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
