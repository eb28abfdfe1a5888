/*
 * Static blank-string check; text made only of whitespace counts as empty.
 */
package com.az.flyelblock.jpush;

/**
 * 推送消息处理用到的工具方法
 */
public class ExampleUtil {

    /** 字符串为 null 或只含空白时为空 */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
