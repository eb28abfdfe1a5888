/*
 * Adds no behaviour of its own: both constructors only forward to SendValidateButton, so every
 * countdown and click rule comes from the parent.
 */
package com.az.flyelblock.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 登录页的获取验证码按钮，倒计时同 SendValidateButton。
 */
public class SendValidateButton2 extends SendValidateButton {

    public SendValidateButton2(Context context) {
        super(context);
    }

    public SendValidateButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
