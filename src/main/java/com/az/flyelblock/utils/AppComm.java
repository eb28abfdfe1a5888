/*
 * Shared string constants for requests, paging and sharing, plus a filter for name input.
 */
package com.az.flyelblock.utils;

/**
 * 应用常量
 */
public class AppComm {

    /** 请求签名时拼在参数串后面的密钥（不发送） */
    public static String Key = "flyelblock";
    /** 短信验证码类型：登录/注册 */
    public static String Type1 = "1";
    /** 分页查询每页条数 */
    public static String ItemNum = "10";
    /** 一次取全部记录时的条数 */
    public static String ItemNumMAX = "100";
    /** 骑行记录查询类型：近30天 */
    public static String queryType30 = "30";
    /** 骑行/消费记录查询类型：全部 */
    public static String queryTypeAll = "0";

    /** 分享的标题和描述 */
    public static String mShareTitle = "扫码骑行，绿色出行";
    public static String mShareContent = "邀请你一起扫码骑车，注册即可使用。";

    /**
     * 过滤姓名输入：只保留汉字（少数民族姓名的间隔号“·”也保留）。
     */
    public static String stringFilter(String str) {
        // Removes every character outside U+4E00–U+9FA5 except the middle dot; for example,
        // "a李·四1" becomes "李·四".
        return str.replaceAll("[^\\u4E00-\\u9FA5·]", "");
    }
}
