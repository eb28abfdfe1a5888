/*
 * Handles the open-lock reply and broadcasts its result byte as two hex characters.
 */
package com.az.flyelblock.bluetooth.blelibrary.dispose.impl;

import com.az.flyelblock.bluetooth.blelibrary.dispose.BaseHandler;
import com.az.flyelblock.bluetooth.blelibrary.utils.GlobalParameterUtils;

/**
 * 开锁应答 "0502"：第四个字节（字符 6–7）是结果，"00" 为已开锁。
 */
public class OpenLock extends BaseHandler {

    @Override
    protected void handler(String value, int style) {
        // For the reply "05020100" the broadcast data is "00", meaning unlocked.
        GlobalParameterUtils.getInstance().sendBroadcast("com.sunshine.blelibrary.config.open_action", value.substring(6, 8));
    }

    @Override
    protected String action() {
        return "0502";
    }
}
