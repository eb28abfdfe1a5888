/*
 * Button for requesting a verification code; it disables itself and counts down 60 seconds before
 * it can be tapped again.
 */
package com.az.flyelblock.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮：startTickWork() 后不可点击并倒数 60 秒，结束后恢复原来的文字。
 */
public class SendValidateButton extends Button {

    private static final int SECONDS = 60;

    private CharSequence normalText;

    public SendValidateButton(Context context) {
        super(context);
    }

    public SendValidateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 验证码已发送：开始倒计时 */
    public void startTickWork() {
        // Saves the current label so that onFinish can put it back.
        normalText = getText();
        setEnabled(false);
        setText(SECONDS + "秒后重新获取");
        new CountDownTimer(SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so 59,400 ms remaining shows 60 instead of 59, and the first tick
                // matches the starting label.
                setText(((millisUntilFinished + 999) / 1000) + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                setText(normalText);
                setEnabled(true);
            }
        }.start();
    }
}
