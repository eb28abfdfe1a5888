/*
 * Converts date-time text to epoch milliseconds; each call builds its own SimpleDateFormat, so
 * concurrent callers never share one formatter instance.
 */
package com.az.flyelblock.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间字符串转换
 */
public class TimeStampUtil {

    /**
     * "yyyy-MM-dd HH:mm:ss" 转为毫秒时间戳（本地时区）；无法解析时返回 0。
     */
    public static long getMyStringToDate(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            return sdf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
