/*
 * Formats route durations and distances as short Chinese text.
 */
package com.az.flyelblock.amap;

/**
 * 路线距离、时间的显示文字
 */
public class AMapUtil {

    /** 秒数转为 "1小时5分钟" / "5分钟" / "30秒" */
    public static String getFriendlyTime(int second) {
        if (second >= 3600) {
            // Minutes are the remainder after whole hours, so 3900 s gives 1小时5分钟; leftover
            // seconds are dropped.
            return second / 3600 + "小时" + (second % 3600) / 60 + "分钟";
        }
        if (second >= 60) {
            // Seconds under a full minute are dropped: 65 s gives 1分钟.
            return second / 60 + "分钟";
        }
        return second + "秒";
    }

    /** 米数转为 "1.2公里" / "300米" */
    public static String getFriendlyLength(int lenMeter) {
        if (lenMeter >= 1000) {
            // Formatted to one decimal: 1240 m gives 1.2公里.
            return String.format(java.util.Locale.CHINA, "%.1f公里", lenMeter / 1000f);
        }
        return lenMeter + "米";
    }
}
