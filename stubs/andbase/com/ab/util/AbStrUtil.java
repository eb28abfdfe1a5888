// Stand-in for AndBase (com.ab): AbStrUtil, string helper.
package com.ab.util;

public class AbStrUtil {

    /** null、空串或只有空白都算空 */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
