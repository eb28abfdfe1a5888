/*
 * A subclass with nothing added: the plain and AttributeSet constructors pass straight to
 * SendValidateButton, which supplies all of its behaviour.
 */
package com.az.flyelblock.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 更换手机号页的获取验证码按钮，倒计时同 SendValidateButton。
 */
public class SendValidateButton4 extends SendValidateButton {

    public SendValidateButton4(Context context) {
        super(context);
    }

    public SendValidateButton4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
