/*
 * Mutable holder for one message or activity row. KmActivityAdapter reads the title, the detail
 * and the image address; url is set through its setter.
 */
package com.az.flyelblock.bean;

/**
 * 消息 / 活动一行
 */
public class KmActivityBean {

    /** 详情页地址 */
    private String url;
    /** 标题 */
    private String textTitle;
    /** 内容 */
    private String textDetail;
    /** 图片地址 */
    private String bitmap;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTextTitle() {
        return textTitle;
    }

    public void setTextTitle(String textTitle) {
        this.textTitle = textTitle;
    }

    public String getTextDetail() {
        return textDetail;
    }

    public void setTextDetail(String textDetail) {
        this.textDetail = textDetail;
    }

    /**
     * Returns the image address as a string, which KmActivityAdapter hands to BitmapUtils to load.
     */
    public String getBitmap() {
        return bitmap;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }
}
