/*
 * Offers a static CouponId that starts as null and a method whose body is empty.
 */
package com.az.flyelblock.utils;

import android.content.Context;

/**此类已经停用*/
public class UseVipDiscountVipConponUtil {
    public static String CouponId = null;

    public static void UseVipDiscountVipConpon(final Context context) {
    }
}
