/*
 * Extracts the token from a token reply, stores it in the shared parameters and broadcasts it as
 * hex.
 */
package com.az.flyelblock.bluetooth.blelibrary.dispose.impl;

import com.az.flyelblock.bluetooth.blelibrary.dispose.BaseHandler;
import com.az.flyelblock.bluetooth.blelibrary.utils.GlobalParameterUtils;
import com.az.flyelblock.bluetooth.sunshinelibrary.utils.ConvertUtils;

/**
 * 令牌应答 "0602"：bytes[2] 是令牌的字节数，令牌从第 6 个十六进制字符开始。
 * 保存下来供开锁命令使用，并广播出去。
 */
public class Token extends BaseHandler {

    @Override
    protected void handler(String value, int style) {
        byte[] bytes = ConvertUtils.hexString2Bytes(value);
        // The length byte counts bytes, so it is doubled into hex characters; for example,
        // bytes[2] = 4 takes value.substring(6, 14).
        String str = value.substring(6, 6 + bytes[2] * 2);
        GlobalParameterUtils.getInstance().setToken(ConvertUtils.hexString2Bytes(str));
        GlobalParameterUtils.getInstance().sendBroadcast("com.sunshine.blelibrary.config.token_action", str);
    }

    @Override
    protected String action() {
        return "0602";
    }
}
